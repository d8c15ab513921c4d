/*
 * Shows a dialog where the user edits an existing comment, with the old text pre-filled in a
 * multi-line field and a prompt shown above it. newInstance stores the prompt and the current text
 * in the arguments, and onViewCreated reads them back and wires the two buttons. Save passes the
 * new text to the listener and closes only when it differs from the original. Cancel tells the
 * listener and closes. The listener is optional and must be set with setListener before the user
 * taps a button.
 */
package com.alterio.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomButton;

public class EditCommentDialogFragment extends DialogFragment {
    public static final String TAG = "EditCommentDialogFragment";

    /**
     * The key is the package's string form followed by a suffix, which keeps the two argument keys
     * distinct.
     */
    private static final String ARG_TEXT_TITLE = EditCommentDialogFragment.class.getPackage() + "ARG_TEXT_TITLE";
    private static final String ARG_TEXT_MESSAGE = EditCommentDialogFragment.class.getPackage() + "ARG_TEXT_MESSAGE";
    private OnEditCommentDialogFragment mListener;

    public void setListener(OnEditCommentDialogFragment listener) {
        mListener = listener;
    }

    public static EditCommentDialogFragment newInstance(String textTitle, String textMessage) {
        EditCommentDialogFragment fragment = new EditCommentDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TEXT_TITLE, textTitle);
        args.putString(ARG_TEXT_MESSAGE, textMessage);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses another dialog layout and adapts it in onViewCreated: the yes button becomes Save
        // and the email field becomes the comment field.
        View view = inflater.inflate(R.layout.forgot_pass_dialog_alert, container, false);
        // The title feature has to be requested before the dialog's content is set, so it is done
        // here while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Opens the soft keyboard with the dialog so the user can start typing right away.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CustomButton buttonSave = (CustomButton) view.findViewById(R.id.button_yes);
        buttonSave.setText(getString(R.string.save));

        final EditText editTextMessage = (EditText) view.findViewById(R.id.edittext_email);
        // Overrides the reused layout's sizing and single-line setup so the field grows up to five
        // lines.
        editTextMessage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        editTextMessage.setInputType(InputType.TYPE_CLASS_TEXT);
        editTextMessage.setSingleLine(false);
        editTextMessage.setMaxLines(5);

        // The title argument fills the message text view, so it appears as the prompt above the
        // field.
        String textMessage = getArguments().getString(ARG_TEXT_TITLE);
        TextView textViewMessage = (TextView) view.findViewById(R.id.textview_message);
        textViewMessage.setText(textMessage);

        final String message = getArguments().getString(ARG_TEXT_MESSAGE);
        editTextMessage.setText(message);
        // With a null original the field stays empty and the cursor is left alone; otherwise the
        // cursor goes after the last character.
        if (message != null) {
            editTextMessage.setSelection(message.length());
            editTextMessage.performClick();
        }

        view.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                EditCommentDialogFragment.this.dismiss();
            }
        });

        view.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unchanged text shows a toast and keeps the dialog open. For example, an
                // original of "hi" saved as "hi" does nothing else, while "hi!" reaches onEdit and
                // closes the dialog.
                if (!isSameMessageAndShowAlert(getContext(), editTextMessage.getText(), message)) {
                    if (mListener != null) {
                        mListener.onEdit(editTextMessage.getText().toString());
                    }
                    EditCommentDialogFragment.this.dismiss();
                }
            }
        });
    }

    /**
     * Returns true and shows the toast only when the field's text equals the original exactly. A
     * null original never matches, so saving an empty field then still calls onEdit with "".
     */
    private boolean isSameMessageAndShowAlert(Context context, Editable text, String message) {
        if (text != null && text.toString().equals(message)) {
            Toast.makeText(context, getString(R.string.comment_edit_same_message), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public interface OnEditCommentDialogFragment {
        void onEdit(String newMessage);

        void onCancel();
    }
}
