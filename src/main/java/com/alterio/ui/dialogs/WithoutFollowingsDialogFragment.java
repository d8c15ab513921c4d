/*
 * Shows a non-cancelable dialog with a caller-supplied message and two buttons. One closes the
 * dialog and opens ContentAlterioActivity; the other only closes it. The message travels in the
 * arguments bundle, so newInstance is the way to build the dialog.
 */
package com.alterio.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.ui.runators.ContentAlterioActivity;

/**
 * Non-cancelable dialog with a message and two choices: open ContentAlterioActivity, or just
 * close.
 */
public class WithoutFollowingsDialogFragment extends DialogFragment {

    public static final String TAG = "WithoutFollowingsDialogFragment";
    /**
     * Key built from the string form of the class's Package object plus a suffix. It is only used
     * to store and read the message inside this class.
     */
    private static final String ARG_FOLLOW_TEXT = WithoutFollowingsDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";

    public static WithoutFollowingsDialogFragment newInstance(String followText) {
        WithoutFollowingsDialogFragment fragment = new WithoutFollowingsDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_FOLLOW_TEXT, followText);
        fragment.setArguments(args);

        // With cancel disabled, back presses and outside touches are ignored, so the user must
        // pick one of the two buttons.
        fragment.setCancelable(Boolean.FALSE);

        return fragment;
    }

    public WithoutFollowingsDialogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_without_followings_dialog, container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // getArguments is null when the fragment is created through the empty constructor, so this
        // line relies on newInstance having been used.
        String followText = getArguments().getString(ARG_FOLLOW_TEXT);

        ((TextView)view.findViewById(R.id.textview_message)).setText(followText);

        View followAlterioButton = view.findViewById(R.id.button_follow_runators);
        followAlterioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity starts. getActivity is still usable
                // here because the removal transaction from dismiss is committed to run later.
                dismiss();
                Intent intent = new Intent(getActivity(), ContentAlterioActivity.class);
                startActivity(intent);
            }
        });

        View noFollowButton = view.findViewById(R.id.button_cancel);
        noFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
