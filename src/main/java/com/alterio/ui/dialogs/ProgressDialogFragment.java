/*
 * Shows a platform progress dialog with a message chosen at creation time, either a string
 * resource id or a literal string, both stored under one argument key. onCreateDialog prefers a
 * stored string and otherwise resolves the stored int as a resource. It then applies the shared
 * indeterminate setting.
 */
package com.alterio.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.alterio.R;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "ProgressDialogFragment";

    private static final String ARG_MESSAGE = "message";

    /**
     * Static and mutable, so a change here affects every later newInstance call that does not pass
     * its own flag. DIALOG_INDETERMINATE is likewise read each time a dialog is built.
     */
    public static boolean DIALOG_CANCELABLE = false;
    public static boolean DIALOG_INDETERMINATE = true;

    public static ProgressDialogFragment newInstance() {
        return ProgressDialogFragment.newInstance(R.string.loading);
    }

    public static ProgressDialogFragment newInstance(int message) {
        return ProgressDialogFragment.newInstance(message, DIALOG_CANCELABLE);
    }

    public static ProgressDialogFragment newInstance(int message, boolean isCancelable) {

        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, message);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);

        return fragment;
    }

    public static ProgressDialogFragment newInstance(String message, boolean isCancelable) {

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String message;

        Bundle args = getArguments();
        // getString returns null when the key holds an int rather than a string, which is how the
        // resource-id path below is chosen.
        message = args.getString(ARG_MESSAGE, null);

        if(message == null) {
            message = getString(args.getInt(ARG_MESSAGE));

            if (message == null) {
                message = getString(R.string.loading);
            }
        }

        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage(message);
        progress.setIndeterminate(DIALOG_INDETERMINATE);

        return progress;
    }
}
