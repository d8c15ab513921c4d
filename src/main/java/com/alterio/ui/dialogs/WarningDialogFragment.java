/*
 * Shows a non-cancelable dialog with a message taken from its arguments and a single button. The
 * button calls the optional OnWarningDialogListener and then closes the dialog. Back presses and
 * outside touches are disabled, so the button is how the user leaves.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

/**
 * Dialog to show a warning message
 */
public class WarningDialogFragment extends DialogFragment {

    public static final String TAG = "WarningDialogFragment";
    private static final String ARG_ERROR_TEXT = WarningDialogFragment.class.getPackage() + "ARG_ERROR_TEXT";

    /*
     * Listener Interface
     */
    public interface OnWarningDialogListener {
        void onAccept();
    }

    /**
     * Kept in a plain field rather than the arguments. It must be set again after each recreation
     * of the fragment; otherwise the button just closes the dialog.
     */
    OnWarningDialogListener mListener;
    public void setListener(OnWarningDialogListener listener) {
        mListener = listener;
    }

    public static WarningDialogFragment newInstance(String errorText) {
        WarningDialogFragment fragment = new WarningDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_ERROR_TEXT, errorText);
        fragment.setArguments(args);

        fragment.setCancelable(Boolean.FALSE);
        return fragment;
    }

    public WarningDialogFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_alert_warning, container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments is expected to be non-null, so the fragment must be built through
        // newInstance.
        String warningMessage = getArguments().getString(ARG_ERROR_TEXT);

        ((TextView)view.findViewById(R.id.textview_message)).setText(warningMessage);

        View accept = view.findViewById(R.id.button_dismiss);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, while the dialog is still showing.
                if (mListener != null) {
                    mListener.onAccept();
                }
                dismiss();
            }
        });

    }
}
