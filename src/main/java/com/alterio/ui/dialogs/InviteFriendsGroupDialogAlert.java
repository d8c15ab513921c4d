package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.helper.ShareHelper;

/**
 * Dialog that invites friends to a group through the system share sheet.
 */
public class InviteFriendsGroupDialogAlert extends DialogFragment {

    public static final String TAG = "InviteFriendsGroupDialogAlert";

    private static final String ARGS_NAME_GROUP = InviteFriendsGroupDialogAlert.class.getCanonicalName() + "#ARGS_NAME_GROUP";

    public static InviteFriendsGroupDialogAlert newInstance(String nameGroup) {
        InviteFriendsGroupDialogAlert fragment = new InviteFriendsGroupDialogAlert();
        Bundle args = new Bundle();
        args.putString(ARGS_NAME_GROUP, nameGroup);
        fragment.setArguments(args);
        return fragment;
    }

    public InviteFriendsGroupDialogAlert() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_invite_friends_group, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String nameGroup = getArguments().getString(ARGS_NAME_GROUP, "");
        ((TextView) view.findViewById(R.id.textview_message)).setText(getString(R.string.invite_friends_group_title, nameGroup));

        view.findViewById(R.id.button_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareCard(getActivity(), getString(R.string.invite_friends_group_text, nameGroup), null);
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
}
