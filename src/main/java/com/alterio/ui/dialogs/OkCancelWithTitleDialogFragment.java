/*
 * Confirm dialog with a title, a message, and OK and cancel buttons, with all texts passed through
 * the arguments bundle by one of two factory methods. onViewCreated sets the title and message,
 * and it replaces a button label only when a non-empty text was given. It wires both buttons to
 * dismiss the dialog and then notify the optional listener. Unlike the other confirm dialogs here,
 * dismissal comes before the callback.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alterio.R;

public class OkCancelWithTitleDialogFragment extends DialogFragment {

    public final static String TAG = "OkCancelWithTitleDialogFragment";

    /**
     * Argument keys share the package's string form as a prefix, with a distinct suffix each, so
     * the four values do not collide in one bundle.
     */
    private final static String ARG_LOGOUT_TITLE = OkCancelWithTitleDialogFragment.class.getPackage() + "ARG_LOGOUT_TITLE";
    private final static String ARG_LOGOUT_TEXT = OkCancelWithTitleDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";
    private final static String ARG_TEXT_BUTTON_CANCEL = OkCancelWithTitleDialogFragment.class.getPackage() + "ARG_TEXT_BUTTON_CANCEL";
    private final static String ARG_TEXT_BUTTON_OK = OkCancelWithTitleDialogFragment.class.getPackage() + "ARG_TEXT_BUTTON_OK";

    /**
     * Optional callback held only in this field; while it is null, both buttons still dismiss.
     */
    private OnLogoutDialogListener mListener;

    /**
     * No button texts are stored, so both buttons keep the labels from the layout.
     */
    public static OkCancelWithTitleDialogFragment newInstance(String title, String message) {

        OkCancelWithTitleDialogFragment fragment = new OkCancelWithTitleDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LOGOUT_TITLE, title);
        args.putString(ARG_LOGOUT_TEXT, message);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    /**
     * textCancel and textOk may be null or empty to keep the layout's label for that button.
     */
    public static OkCancelWithTitleDialogFragment newInstance(String title, String message, String textCancel, String textOk) {

        OkCancelWithTitleDialogFragment fragment = new OkCancelWithTitleDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LOGOUT_TITLE, title);
        args.putString(ARG_LOGOUT_TEXT, message);
        args.putString(ARG_TEXT_BUTTON_CANCEL, textCancel);
        args.putString(ARG_TEXT_BUTTON_OK, textOk);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_alert_ok_cancel_title, container,false);

        // set the flag before loading
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String logoutTitle = getArguments().getString(ARG_LOGOUT_TITLE);
        String logoutMessage = getArguments().getString(ARG_LOGOUT_TEXT);
        String cancelButton = getArguments().getString(ARG_TEXT_BUTTON_CANCEL);
        // Both reads of each button key yield the same stored value, so cancelButton and okButton
        // end up holding the given text or null.
        cancelButton = getArguments().getString(ARG_TEXT_BUTTON_CANCEL)!=null? getArguments().getString(ARG_TEXT_BUTTON_CANCEL) : null;
        String okButton = getArguments().getString(ARG_TEXT_BUTTON_OK);
        okButton = getArguments().getString(ARG_TEXT_BUTTON_OK)!=null? getArguments().getString(ARG_TEXT_BUTTON_OK) : null;

        // set the message and the title
        ((TextView)view.findViewById(R.id.textview_message)).setText(logoutMessage);
        ((TextView)view.findViewById(R.id.textview_title)).setText(logoutTitle);

        // Null and empty texts both leave the layout's own label; for example, newInstance(t, m,
        // "", "Leave") changes only the OK button.
        if(cancelButton != null) {
            if (!cancelButton.isEmpty())
                ((Button) view.findViewById(R.id.button_cancel)).setText(cancelButton);
        }

        if(okButton != null) {
            if (!okButton.isEmpty())
                ((Button) view.findViewById(R.id.button_ok)).setText(okButton);
        }

        // click ok button
        view.findViewById(R.id.button_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() runs first, so the dialog is already closing when onAccept or
                        // onCancel is called; the cancel button below uses the same order.
                        dismiss();
                        if (mListener != null) {
                            mListener.onAccept();
                        }
                    }
                });

        // click cancel button
        view.findViewById(R.id.button_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                });
    }

    public void setListener(OnLogoutDialogListener mListener) {
        this.mListener = mListener;
    }

    public interface OnLogoutDialogListener{
        void onAccept();
        void onCancel();
    }
}
