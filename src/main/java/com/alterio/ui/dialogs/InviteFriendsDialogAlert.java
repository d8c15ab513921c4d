/*
 * Inflates a title-less layout with an invite button and a dismiss button. Invite passes
 * getShareText to ShareHelper.shareCard with null as its third argument and then dismisses. A
 * subclass changes the shared text by overriding getShareText, which is package-private, so only
 * classes in this package can override it.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alterio.R;
import com.alterio.helper.ShareHelper;

/**
 * Dialog that invites friends to the app through the system share sheet
 */
public class InviteFriendsDialogAlert extends DialogFragment {

    public static final String TAG = "InviteFriendsDialogAlert";

    /**
     * No arguments are set and setCancelable is not called, so the dialog keeps DialogFragment's
     * default and can be cancelled.
     */
    public static InviteFriendsDialogAlert newInstance() {
        return new InviteFriendsDialogAlert();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_invite_friends, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.button_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getShareText is read at click time, so an override can use the subclass's
                // arguments.
                ShareHelper.shareCard(getActivity(), getShareText(), null);
                dismiss();
            }
        });

        view.findViewById(R.id.button_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /** The text the share sheet gets. */
    String getShareText() {
        return getString(R.string.invite_friends_text);
    }
}
