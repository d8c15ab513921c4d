/*
 * Asks the user to confirm deleting a run, using the framework DialogFragment rather than the
 * support one. Accept goes through only after a network check passes, while cancel always reports
 * and closes. Only the two buttons call the listener, so closing by back or a tap outside sends
 * nothing.
 */
package com.alterio.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;

public class DeleteRunDialogFragment extends DialogFragment {

    public static final String TAG = "DeleteRunDialogFragment";

    private static final String ARG_DELETE_TEXT = DeleteRunDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";

    OnDeleteDialogListener mListener;

    public static DeleteRunDialogFragment newInstance(String logoutMessageText) {
        DeleteRunDialogFragment fragment = new DeleteRunDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DELETE_TEXT, logoutMessageText);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delete_run_dialog, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String text = getArguments().getString(ARG_DELETE_TEXT);
        // A null or empty message falls back to the message_confirm_deleterun string resource.
        if (text == null || text.equals("")) {
            TextView message = (TextView) view.findViewById(R.id.textview_message_deleterun);
            message.setText(R.string.message_confirm_deleterun);
        } else {
            TextView message = (TextView) view.findViewById(R.id.textview_message_deleterun);
            message.setText(text);
        }

        view.findViewById(R.id.button_delete_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network check fails, the handler returns before onAccept and dismiss,
                // so the dialog stays open for a retry or a cancel; the root view of the message
                // is passed to the check.
                if (!ViewHelper.checkNetworkValidAndShowAlert(view.findViewById(R.id.textview_message_deleterun).getRootView())) {
                    return;
                }
                // onAccept runs before dismiss, while the dialog is still showing.
                if (mListener != null) {
                    mListener.onAccept();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.button_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel needs no network check and always closes the dialog after notifying the
                // listener.
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setListener(OnDeleteDialogListener listener) {
        mListener = listener;
    }

    public interface OnDeleteDialogListener {
        void onAccept();

        void onCancel();
    }

}
