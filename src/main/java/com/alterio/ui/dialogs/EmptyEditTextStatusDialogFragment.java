/*
 * Shows a dialog with a formatted message and two buttons, discard and cancel. Discard closes the
 * dialog and then calls the optional onClose listener, while cancel only closes it. The class
 * extends the framework DialogFragment rather than the support one, so it has to be shown through
 * the framework fragment manager.
 */
package com.alterio.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

public class EmptyEditTextStatusDialogFragment extends DialogFragment {

    private static final String TAG = "EmptyEditTextStatusDialogFragment";
    /**
     * The key is the package's string form plus a suffix, and newInstance stores its text under
     * it. onViewCreated shows a fixed string resource instead of reading this argument.
     */
    private static final String ARG_DELETE_TEXT = EmptyEditTextStatusDialogFragment.class.getPackage() + "ARG_LOGOUT_TEXT";
    OnCloseActivityWriteStatus mListener;

    public static EmptyEditTextStatusDialogFragment newInstance(String textView) {
        EmptyEditTextStatusDialogFragment fragment = new EmptyEditTextStatusDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_DELETE_TEXT, textView);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edittext_empty_status, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView text = (TextView) view.findViewById(R.id.textview_message_edittext_empty);
        // The string resource contains HTML markup, which is rendered into styled text.
        text.setText(Html.fromHtml(getString(R.string.status_dialog_text)));

        view.findViewById(R.id.button_discard_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so onClose cannot reach the
                // dialog's views.
                EmptyEditTextStatusDialogFragment.this.dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        view.findViewById(R.id.button_cancel_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and does not call the listener.
                EmptyEditTextStatusDialogFragment.this.dismiss();
            }
        });
    }

    public void setListener(OnCloseActivityWriteStatus listener) {
        mListener = listener;
    }

    public interface OnCloseActivityWriteStatus {
        void onClose();
    }
}
