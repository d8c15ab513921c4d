/*
 * Shows a confirmation dialog with a caller-supplied message and two buttons, and reports the
 * choice through OnDeactivateDialogListener. With a listener set, every close produces one call:
 * onAccept or onCancel from the buttons, or onCancel from onDismiss when the dialog closes any
 * other way, such as back or a tap outside.
 */
package com.alterio.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

public class DeactivateAppDialogFragment extends DialogFragment {

    public static final String TAG = "DeactivateAppDialogFragment";

    /**
     * The key joins the string form of the class's package with a suffix, keeping it apart from
     * other keys in the bundle.
     */
    private static final String ARG_DEACTIVATE_TEXT = DeactivateAppDialogFragment.class.getPackage() + "ARG_DEACTIVATE_TEXT";

    OnDeactivateDialogListener mListener;

    /**
     * Marks that a button has already reported to the listener, so onDismiss does not send a
     * second onCancel.
     */
    private boolean mRemoving = false;

    public static DeactivateAppDialogFragment newInstance(String logoutMessageText) {
        DeactivateAppDialogFragment fragment = new DeactivateAppDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEACTIVATE_TEXT, logoutMessageText);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_alert_deactivate_app, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String text = getArguments().getString(ARG_DEACTIVATE_TEXT);
        TextView message = (TextView) view.findViewById(R.id.textview_message);
        message.setText(text);

        view.findViewById(R.id.button_unfollow_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Set before the callback and dismiss, because the onDismiss that dismiss
                    // triggers checks this flag.
                    mRemoving = true;
                    mListener.onAccept();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.button_unfollow_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mRemoving = true;
                    mListener.onCancel();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Covers closes that bypass both buttons, since the dialog is cancelable; a button press
        // has already set mRemoving and is skipped here.
        if (!mRemoving && mListener != null)
            mListener.onCancel();
    }

    public void setListener(OnDeactivateDialogListener listener) {
        mListener = listener;
    }

    public interface OnDeactivateDialogListener {
        void onAccept();

        void onCancel();
    }

}
