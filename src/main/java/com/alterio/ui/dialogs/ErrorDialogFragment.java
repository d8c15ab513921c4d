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

/**
 * Dialog to show an error message
 */
public class ErrorDialogFragment extends DialogFragment {

    public static final String TAG = "ErrorDialogFragment";
    private static final String ARG_ERROR_TEXT = ErrorDialogFragment.class.getPackage() + "ARG_ERROR_TEXT";

    /*
     * Listener Interface
     */
    public interface onCloseDialog {
        void onClose();
    }

    /**
     * Optional. Runs whenever the dialog closes. It is set through a setter, so it is not restored
     * if the fragment is recreated.
     */
    onCloseDialog mListener;
    public void setListener(onCloseDialog listener) {
        mListener = listener;
    }

    /**
     * Not cancelable: the button is the only way out.
     */
    public static ErrorDialogFragment newInstance(String errorText) {
        return newInstance(errorText, false);
    }

    /**
     * With cancelable true, back and a touch outside also close the dialog.
     */
    public static ErrorDialogFragment newInstance(String errorText, boolean cancelable) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_ERROR_TEXT, errorText);
        fragment.setArguments(args);

        fragment.setCancelable(cancelable);
        return fragment;
    }

    public ErrorDialogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_alert_warning, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String errorMessage = getArguments().getString(ARG_ERROR_TEXT);

        ((TextView) view.findViewById(R.id.textview_message)).setText(errorMessage);

        view.findViewById(R.id.button_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onClose();
        }
    }
}
