/*
 * Shows a two-button alert whose title, message and button labels come from the arguments Bundle
 * filled by newInstance, and reports the pressed button to an optional OnAlertDialogListener.
 * onCreateDialog inflates a custom layout, hides the title or message view when its text is empty,
 * and builds an AlertDialog whose buttons call the listener and then dismiss.
 */
package com.alterio.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alterio.R;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;

public class AlertDialogInfo extends BaseDialogFragment {

    public static final String TAG = AlertDialogInfo.class.getSimpleName();

    /**
     * Keys are the package's string form plus a suffix; they only need to match between
     * newInstance and onCreateDialog.
     */
    private static final String ARGS_TITLE = AlertDialogInfo.class.getPackage() + "ARGS_TITLE";
    private static final String ARGS_MESSAGE = AlertDialogInfo.class.getPackage() + "ARGS_MESSAGE";
    private static final String ARGS_TEXT_POSITIVE_BUTTON = AlertDialogInfo.class.getPackage() + "ARGS_TEXT_POSITIVE_BUTTON";
    private static final String ARGS_TEXT_NEGATIVE_BUTTON = AlertDialogInfo.class.getPackage() + "ARGS_TEXT_NEGATIVE_BUTTON";

    /**
     * Not kept in the arguments, so it is null after the fragment is recreated until setListener
     * is called again.
     */
    private OnAlertDialogListener mCallback;

    /**
     * The framework recreates fragments through a public no-argument constructor, so data must
     * travel in the arguments.
     */
    public AlertDialogInfo() {
    }

    public static AlertDialogInfo newInstance(String title, String message, String textPositiveButton, String textNegativeButton) {
        AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_TEXT_POSITIVE_BUTTON, textPositiveButton);
        args.putString(ARGS_TEXT_NEGATIVE_BUTTON, textNegativeButton);
        alertDialogInfo.setArguments(args);
        alertDialogInfo.setCancelable(Boolean.TRUE);
        return alertDialogInfo;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments the dialog dismisses itself and returns null instead of building
        // anything.
        if (getArguments() == null) {
            dismiss();
            return null;
        }

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_info_alert, null);

        final CustomTextView mTextViewTitle = (CustomTextView) view.findViewById(R.id.title_alert);
        final CustomTextView mTextViewMessage = (CustomTextView) view.findViewById(R.id.message_alert);

        // getString with a default yields "" when a key is missing or holds null, so a null passed
        // to newInstance becomes "" and the isEmpty checks below cannot fail on null.
        final String mTextTitle = getArguments().getString(ARGS_TITLE, "");
        final String mTextMessage = getArguments().getString(ARGS_MESSAGE, "");
        final String mTextPositiveButton = getArguments().getString(ARGS_TEXT_POSITIVE_BUTTON, "");
        final String mTextNegativeButton = getArguments().getString(ARGS_TEXT_NEGATIVE_BUTTON, "");

        // An empty title or message hides its view entirely rather than leaving a blank line.
        mTextViewTitle.setVisibility(mTextTitle.isEmpty() ? View.GONE : View.VISIBLE);
        mTextViewTitle.setText(mTextTitle);

        mTextViewMessage.setVisibility(mTextMessage.isEmpty() ? View.GONE : View.VISIBLE);
        mTextViewMessage.setText(mTextMessage);

        // Each button calls the listener first, if one is set, then dismisses the dialog.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
                .setView(view)
                .setPositiveButton(mTextPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onAccept();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mTextNegativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onCancel();
                        }
                        dialog.dismiss();
                    }
                })
                .create();

    }

    public void setListener(OnAlertDialogListener listener) {
        this.mCallback = listener;
    }

    public interface OnAlertDialogListener {
        void onAccept();

        void onCancel();
    }

}
