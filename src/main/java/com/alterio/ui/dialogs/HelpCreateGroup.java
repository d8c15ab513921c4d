/*
 * Builds a plain AlertDialog in onCreateDialog with the app's custom dialog style, a title, the
 * help text and one OK button that dismisses it. Because newInstance makes it cancelable, back and
 * a touch outside also close it.
 */
package com.alterio.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.alterio.R;
import com.alterio.ui.BaseDialogFragment;

/**
 * Explains the kinds of group (public, private, secret) and the group code, for the create and
 * edit group screens.
 */
public class HelpCreateGroup extends BaseDialogFragment {

    public static final String TAG = HelpCreateGroup.class.getSimpleName();

    /**
     * The public no-argument constructor lets the system recreate the fragment after a
     * configuration change or process restart.
     */
    public HelpCreateGroup() {
    }

    public static HelpCreateGroup newInstance() {
        HelpCreateGroup helpCreateGroup = new HelpCreateGroup();
        helpCreateGroup.setCancelable(Boolean.TRUE);
        return helpCreateGroup;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework supplies the title, message and button views, so this dialog needs no
        // layout of its own.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
                .setTitle(R.string.help_create_group_title)
                .setMessage(R.string.help_create_group_text)
                .setPositiveButton(R.string.help_create_group_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
