/*
 * Shows a dialog asking the user to confirm their email address. It displays either an address
 * passed in or the logged-in user's address, and offers to close, edit the profile, open the
 * tickets screen, or resend the validation email. The resend action sends a request through
 * ProfileApiServer while a loading dialog from BaseDialogFragment is shown, then reports the
 * outcome in a toast. On failure it parses the error body with trimMessage to recognise an address
 * that is already validated. A checkbox writes the don't-show preference on every toggle, and
 * onDismiss records an analytics event if the checkbox is left checked.
 */
package com.alterio.ui.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.profile.EditProfileActivity;
import com.alterio.ui.tickets.TicketsActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateEmailDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ValidateEmailDialogFragment";
    private static final String ERROR_EMAIL_ALREADY_VALIDATED = "User email is already validated";
    /**
     * Arguments key formed by appending a suffix to the string form of this class's Package
     * object, so the key is namespaced by the package.
     */
    private static final String ARGS_EMAIL =  ValidateEmailDialogFragment.class.getPackage() + "ARGS_EMAIL";

    private CheckBox mCheckBoxDontShowAnymore;

    /**
     * Factory for a caller that knows which address to show. The address goes into the arguments
     * so it survives fragment recreation, and setCancelable(false) stops back presses and outside
     * touches from closing the dialog.
     */
    public static ValidateEmailDialogFragment newInstance(String emailText) {
        ValidateEmailDialogFragment fragment = new ValidateEmailDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_EMAIL, emailText);
        fragment.setArguments(args);

        fragment.setCancelable(Boolean.FALSE);
        return fragment;
    }

    /**
     * Factory with no arguments and a cancelable dialog. onViewCreated then falls back to the
     * logged-in user's email.
     */
    public static ValidateEmailDialogFragment newInstance() {
        ValidateEmailDialogFragment fragment = new ValidateEmailDialogFragment();

        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    public ValidateEmailDialogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_validate_email_dialog, container,false);
        // Removes the dialog's title bar. requestFeature has to run before the dialog window gets
        // its content, which DialogFragment sets after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView emailInfo = (TextView) view.findViewById(R.id.email_info);

        // getArguments is null when the no-argument factory is used. A null email from either
        // source leads to the logged-in user's address.
        String emailText = getArguments() != null ? getArguments().getString(ARGS_EMAIL) : null;
        if (emailText == null) emailText = UserLogged.getUserLogged().getEmail();
        emailInfo.setText(emailText);

        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                GATracker.trackEvent(getContext(), "popup_validate_email_close", new HashMap<String, String>());
                dismiss();
            }
        });

        view.findViewById(R.id.layout_edit_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                GATracker.trackEvent(getContext(), "popup_validate_email_edit", new HashMap<String, String>());
                Intent intent = new Intent(getActivity() ,EditProfileActivity.class);
                startActivity(intent);
                dismiss();
            }
        });

        view.findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                GATracker.trackEvent(getContext(), "popup_validate_email_contact", new HashMap<String, String>());
                Intent intent = new Intent(getActivity() , TicketsActivity.class);
                startActivity(intent);
                dismiss();
            }
        });

        mCheckBoxDontShowAnymore = (CheckBox) view.findViewById(R.id.checkbox_never_validate_email);

        mCheckBoxDontShowAnymore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Persists the checkbox state on every change, so closing the dialog by any route
                // keeps the latest choice.
                AppPreferences.setPopUpValidateEmail(isChecked);
            }
        });

        view.findViewById(R.id.relativelayout_send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               ViewHelper.blockViewShortTime(v);
                // The loading dialog is shown before the request, and both callbacks remove it
                // while the fragment is still attached.
                showDialog(getString(R.string.loading), false);

                ProfileApiServer.resendEmailValidation(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley may deliver the response after the fragment has been detached.
                        // getContext and getString can't be used then, so the callback stops here.
                        if (!isAdded()) return;
                        GATracker.trackEvent(getContext(), "popup_validate_forward", new HashMap<String, String>());

                        dismissDialog();

                        Toast.makeText(getContext(),getString(R.string.validate_email_resend_confirmation_ok), Toast.LENGTH_SHORT).show();

                        dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is reported before the attachment check, so it is logged even
                        // when the fragment is gone.
                        Crashlytics.logException(error);
                        if (!isAdded()) return;
                        dismissDialog();

                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null){
                            // The error body is decoded with the platform default charset and is
                            // expected to be a JSON object whose "data" field carries the message.
                            String err = new String(networkResponse.data);
                            String errDetail = trimMessage(err, "data");
                            if (errDetail != null){
                                // Only an exact match with ERROR_EMAIL_ALREADY_VALIDATED closes
                                // the dialog. Any other message, a non-JSON body, or no network
                                // response at all shows the generic error toast and leaves the
                                // dialog open for another attempt.
                                if (errDetail.equals(ERROR_EMAIL_ALREADY_VALIDATED)){
                                    Toast.makeText(getContext(),getString(R.string.validate_email_resend_confirmation_already_validated), Toast.LENGTH_SHORT).show();
                                    dismiss();
                                }else{
                                    Toast.makeText(getContext(),getString(R.string.validate_email_resend_confirmation_error), Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getContext(),getString(R.string.validate_email_resend_confirmation_error), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getContext(),getString(R.string.validate_email_resend_confirmation_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, TAG);

            }
        });
    }

    /**
     * Parses json as a JSON object and returns the string stored under key. It returns null when
     * the text is not a JSON object or has no such key, because getString throws JSONException for
     * a missing key. Example: {"data":"User email is already validated"} with key "data" yields
     * the text that matches ERROR_EMAIL_ALREADY_VALIDATED.
     */
    public String trimMessage(String json, String key){
        String trimmedString = null;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }

        return trimmedString;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The checkbox is null if the dialog is dismissed before onViewCreated ran, and getContext
        // is null once the fragment is detached. Both are checked before tracking.
        if (mCheckBoxDontShowAnymore != null && mCheckBoxDontShowAnymore.isChecked() && getContext() != null){
            GATracker.trackEvent(getContext(), "popup_validate_email_dont_show_anymore", new HashMap<String, String>());
        }

        super.onDismiss(dialog);

    }
}
