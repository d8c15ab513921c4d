/*
 * Shows a cancelable confirmation dialog whose message is parsed as HTML. The message comes from
 * the text passed to newInstance, or from a default string resource when that text is null. The
 * discard button dismisses the dialog and then calls onClose on the listener, if one has been set.
 * The cancel button only dismisses.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

/**
 * Muestra un dialogo con la confirmacion de realizar un
 * boton o no
 */
public class DialogWhowChangesFragment extends DialogFragment {

    public static final String TAG = "DialogWhowChangesFragment";
    /**
     * Bundle key under which newInstance stores the message text and onViewCreated reads it back.
     */
    private static final String ARG_DELETE_TEXT = DialogWhowChangesFragment.class.getPackage() + "ARG_LOGOUT_TEXT";

    OnCloseActivityWriteStatus mListener;

    /**
     * A null delete_text is allowed; onViewCreated then falls back to the default status dialog
     * string.
     */
    public static DialogWhowChangesFragment newInstance(String delete_text) {
        DialogWhowChangesFragment logOutFragment = new DialogWhowChangesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DELETE_TEXT, delete_text);
        logOutFragment.setArguments(args);
        logOutFragment.setCancelable(Boolean.TRUE);
        return logOutFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_whow_changes, container, false);
        // The title bar is removed while the view is being created.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Text Msg */
        TextView mText = view.findViewById(R.id.textview_message_edittext_empty);
        // The text is parsed as HTML, so the passed text or the string resource may contain markup.
        String text = getArguments() != null ? getArguments().getString(ARG_DELETE_TEXT) : null;
        mText.setText(Html.fromHtml(text != null ? text : getString(R.string.status_dialog_text)));

        /* Events */
        View mButtonCloseActivity = view.findViewById(R.id.button_discard_status);
        mButtonCloseActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first and only then is the listener told to close, so
                // onClose runs after the dismissal request.
                dismiss();
                if(mListener != null){
                    // Skipped when no listener was set; the discard button then only closes the
                    // dialog.
                    mListener.onClose();
                }
            }
        });

        View mButtonCancelCloseActivity = view.findViewById(R.id.button_cancel_status);
        mButtonCancelCloseActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel never calls the listener.
                dismiss();
            }
        });
    }




    /**
     * Capturamos el evento que se enviará si queremos cerrar la actividad
     */
    public interface OnCloseActivityWriteStatus {
        /**
         * Called only from the discard button.
         */
        void onClose();
    }

    public void setListener(OnCloseActivityWriteStatus listener){
        this.mListener = listener;
    }

}
