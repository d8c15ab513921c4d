/*
 * Generic confirm dialog that shows a message with OK and cancel buttons, whose labels can be
 * supplied or left to string resource defaults. Both factory methods put their texts in the
 * arguments bundle. onViewCreated reads them back, fills the message and both button labels, and
 * wires each button to notify the optional listener before dismissing. The window is requested
 * without a title while the view is created.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

public class OkCancelDialogFragment extends DialogFragment {

    private final static String ARG_LOGOUT_TEXT = OkCancelDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";
    private final static String ARG_TEXT_BUTTON_CANCEL = OkCancelDialogFragment.class.getPackage() + "ARG_TEXT_BUTTON_CANCEL";
    private final static String ARG_TEXT_BUTTON_OK = OkCancelDialogFragment.class.getPackage() + "ARG_TEXT_BUTTON_OK";

    public final static String TAG = "OkCancelDialogFragment";

    /**
     * Set through setListener and held only in this field; when it is null, both buttons just
     * dismiss.
     */
    OnLogoutDialogListener mListener;

    /**
     * Only the message is stored, so onViewCreated finds no button texts and uses the default
     * labels.
     */
    public static OkCancelDialogFragment newInstance(String message) {

        OkCancelDialogFragment fragment = new OkCancelDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LOGOUT_TEXT, message);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    /**
     * A null or empty cancelText or okText also falls back to the default label for that button.
     */
    public static OkCancelDialogFragment newInstance(String message, String cancelText, String okText) {

        OkCancelDialogFragment fragment = new OkCancelDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_LOGOUT_TEXT, message);
        args.putString(ARG_TEXT_BUTTON_CANCEL, cancelText);
        args.putString(ARG_TEXT_BUTTON_OK, okText);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_alert_ok_cancel, container,false);

        // set the flag before loading
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String message = getArguments().getString(ARG_LOGOUT_TEXT);
        // Bundle returns the "" default both when the key is absent (one-argument factory) and
        // when it holds null. TextUtils.isEmpty treats null and "" alike, so either case reaches
        // the default branch.
        String textCancelButton = getArguments().getString(ARG_TEXT_BUTTON_CANCEL, "");
        String textOkButton = getArguments().getString(ARG_TEXT_BUTTON_OK, "");

        // Example: newInstance("Delete?", "", "Delete") gives a cancel button reading
        // R.string.cancel and an OK button reading Delete.
        if(!TextUtils.isEmpty(textCancelButton)) {
            ((TextView) view.findViewById(R.id.button_cancel)).setText(textCancelButton);
        }
        else{
            ((TextView) view.findViewById(R.id.button_cancel)).setText(getString(R.string.cancel));
        }

        if(!TextUtils.isEmpty(textOkButton)) {
            ((TextView) view.findViewById(R.id.button_ok)).setText(textOkButton);
        }
        else{
            ((TextView) view.findViewById(R.id.button_ok)).setText(getString(R.string.yes_option_location));
        }

        ((TextView)view.findViewById(R.id.textview_message)).setText(message);

        view.findViewById(R.id.button_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accept is reported first and the dialog closes after it; the cancel
                        // button below does the same with onCancel.
                        if (mListener != null) {
                            mListener.onAccept();
                        }
                        dismiss();
                    }
                });

        view.findViewById(R.id.button_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                        dismiss();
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
