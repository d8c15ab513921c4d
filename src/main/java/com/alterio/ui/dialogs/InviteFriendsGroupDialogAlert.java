/*
 * Keeps the parent's layout and buttons, and adds the group name both to the message shown and,
 * through the getShareText override, to the text sent to the share sheet.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alterio.R;

/**
 * Dialog that invites friends to a group through the system share sheet.
 */
public class InviteFriendsGroupDialogAlert extends InviteFriendsDialogAlert {

    /**
     * Adding the canonical class name keeps this key from clashing with other keys in the
     * arguments Bundle.
     */
    private static final String ARGS_NAME_GROUP = InviteFriendsGroupDialogAlert.class.getCanonicalName() + "#ARGS_NAME_GROUP";

    public static InviteFriendsGroupDialogAlert newInstance(String nameGroup) {
        InviteFriendsGroupDialogAlert fragment = new InviteFriendsGroupDialogAlert();
        Bundle args = new Bundle();
        args.putString(ARGS_NAME_GROUP, nameGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so both buttons get their listeners; the line below then replaces the
        // message text.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.textview_message)).setText(getString(R.string.invite_friends_group_title, getArguments().getString(ARGS_NAME_GROUP, "")));
    }

    @Override
    String getShareText() {
        // If no name was stored, the default "" fills the placeholder, so the format call still
        // gets its argument.
        return getString(R.string.invite_friends_group_text, getArguments().getString(ARGS_NAME_GROUP, ""));
    }
}
