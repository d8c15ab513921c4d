/*
 * Shows the title passed to newInstance above an e-mail field with yes and no buttons; no only
 * dismisses. Yes trims the input and checks it with Utils.checkEmailWellFormed. Only when that
 * passes does it call forgotUserPassword, hide the keyboard, show a toast naming the address and
 * dismiss. The title is stored in the fragment arguments, so it is still there if the fragment is
 * recreated.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;

/**
 * Asks for the account's e-mail and sends it to user/forgot_password, so the server mails the
 * steps to reset the password. A malformed e-mail keeps the dialog open.
 */
public class ForgotPassDialogAlert extends DialogFragment {

    public static final String TAG = "ForgotPassDialogAlert";

    /**
     * The key starts with the class's package so it does not clash with other keys in the same
     * arguments Bundle.
     */
    private static final String ARG_TEXT_TITLE = ForgotPassDialogAlert.class.getPackage() + "ARG_TEXT_TITLE";

    public static ForgotPassDialogAlert newInstance(String title) {
        ForgotPassDialogAlert fragment = new ForgotPassDialogAlert();

        Bundle args = new Bundle();
        args.putString(ARG_TEXT_TITLE, title);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_pass_dialog_alert, container, false);
        // The no-title feature is requested here, before the dialog's content view is set, because
        // a window rejects feature requests after its content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.textview_message)).setText(getArguments().getString(ARG_TEXT_TITLE));
        final EditText editTextEmail = (EditText) view.findViewById(R.id.edittext_email);

        view.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs on every tap, before the check, so it applies whether or not the
                // address turns out to be valid.
                ViewHelper.blockViewShortTime(v);
                String email = editTextEmail.getText().toString().trim();
                if (Utils.checkEmailWellFormed(getContext(), email)) {
                    // No result from this call is checked; the dialog confirms and closes right
                    // after it, without waiting for a reply.
                    AlterioApiHandler.getInstance(getContext()).forgotUserPassword(email);
                    ViewHelper.hideKeyboard(getActivity());
                    Toast.makeText(getContext(), getString(R.string.forgot_password_sent, email), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
    }
}
