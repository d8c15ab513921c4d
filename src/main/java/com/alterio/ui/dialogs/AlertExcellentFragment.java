/*
 * Shows a cancelable upsell dialog whose message, analytics payload and button labels come from
 * the arguments packed by one of the newInstance factories. onViewCreated reads those arguments
 * and works out whether the trial offer applies: it must be requested, and the logged-in user must
 * not have had a trial yet. It then sends one popup analytics event shaped by origin and trial,
 * and fills in the texts. Both buttons report through the listener given to setListener and
 * dismiss the dialog only when a listener is present, so setListener must be called before either
 * button can close it.
 */
package com.alterio.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.alterio.models.UserLogged;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;

import java.util.HashMap;

public class AlertExcellentFragment extends DialogFragment {
    public static final String TAG = "AlertExcellentFragment";
    /**
     * Each key is the class's Package text plus a suffix, which keeps these keys apart from other
     * entries in the Bundle.
     */
    private static final String ARG_ERROR_TEXT = AlertExcellentFragment.class.getPackage() + "ARG_ERROR_TEXT";
    private static final String ARGS_ORIGIN_AMPLITUDE = AlertExcellentFragment.class.getPackage() + "ARGS_ORIGIN_AMPLITUDE";
    private static final String ARGS_TRIAL_EXCELLENCE = AlertExcellentFragment.class.getPackage() + "ARGS_TRIAL_EXCELLENCE";
    /**
     * This is not stored in the arguments, so after the fragment is recreated it is null until
     * setListener is called again, and button taps then do nothing.
     */
    private OnPremiumDialogListener mListener;
    /**
     * Computed once in onViewCreated and read later by the text setup and by the get-button
     * handler.
     */
    private boolean mTrialExcellence;

    /**
     * Stores only the custom message, so the origin is absent and the trial flag falls back to
     * false when read.
     */
    public static AlertExcellentFragment newInstance(String errorText){
        AlertExcellentFragment fragment = new AlertExcellentFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ERROR_TEXT, errorText);
        fragment.setArguments(arguments);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    /**
     * With empty arguments the layout's default message stays and the bare popup event is sent.
     */
    public static AlertExcellentFragment newInstance(){
        AlertExcellentFragment fragment = new AlertExcellentFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    public static AlertExcellentFragment newInstance(String errorText, String originAmplitude){
        AlertExcellentFragment fragment = new AlertExcellentFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ERROR_TEXT, errorText);
        arguments.putString(ARGS_ORIGIN_AMPLITUDE, originAmplitude);
        fragment.setArguments(arguments);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    /**
     * trialExcellence is only a request; onViewCreated ignores it when the logged-in user already
     * had a trial.
     */
    public static AlertExcellentFragment newInstance(String errorText, String originAmplitude, boolean trialExcellence){
        AlertExcellentFragment fragment = new AlertExcellentFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ERROR_TEXT, errorText);
        arguments.putString(ARGS_ORIGIN_AMPLITUDE, originAmplitude);
        arguments.putBoolean(ARGS_TRIAL_EXCELLENCE, trialExcellence);
        fragment.setArguments(arguments);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    public void setListener(OnPremiumDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_premium, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested here, before the dialog's content view is set, because
        // window features must be requested before then.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: trialExcellence true with alreadyGetTrial() returning true gives false, so the
        // regular texts and event are used.
        mTrialExcellence = getArguments().getBoolean(ARGS_TRIAL_EXCELLENCE, false) && !UserLogged.getUserLogged().alreadyGetTrial();

        // Four event shapes: origin and trial gives a map with origin and trial "true"; origin
        // only passes the origin string; trial only gives a map with just trial; neither sends the
        // bare event.
        if(getArguments() != null && getArguments().getString(ARGS_ORIGIN_AMPLITUDE) != null) {
            if (mTrialExcellence) {
                HashMap<String, String> param = new HashMap<>();
                param.put("origin", getArguments().getString(ARGS_ORIGIN_AMPLITUDE));
                param.put("trial", String.valueOf(true));
                AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_POPUP, param);
            } else
                AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_POPUP, getArguments().getString(ARGS_ORIGIN_AMPLITUDE));
        } else if (mTrialExcellence){
            HashMap<String, String> param = new HashMap<>();
            param.put("trial", String.valueOf(true));
            AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_POPUP, param);
        } else
            AmplitudeTracker.trackEventExcellence(AmplitudeConstants.EXCELLENCE_POPUP);

        GATracker.trackScreen(getActivity(), "OB_How_To_Get_Excellence");
        String errorText = getArguments().getString(ARG_ERROR_TEXT);
        // A non-empty custom message replaces the layout text, but when the trial applies the
        // block below overwrites it with the trial message.
        if(errorText != null && !TextUtils.isEmpty(errorText))
            ((TextView) view.findViewById(R.id.message_alert_excellence)).setText(errorText);

        if(mTrialExcellence) {
            ((TextView) view.findViewById(R.id.message_alert_excellence)).setText(R.string.message_trial_excellence_sync_more_apps);
            ((TextView) view.findViewById(R.id.button_get_excellence)).setText(R.string.message_button_trial_excellence);
        }

        // Passes the computed trial flag so the listener can tell the trial offer from the regular
        // one; a trial click is also recorded as its own analytics event before the callback.
        view.findViewById(R.id.button_get_excellence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    if (mTrialExcellence) {
                        GATracker.trackEvent(AlertExcellentFragment.this.getContext(), "trial_excellence_sync_app", new HashMap<String, String>());
                    }
                    mListener.onGetPremium(mTrialExcellence);
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.button_close_popup_excellence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClose();
                    dismiss();
                }
            }
        });
    }

    public interface OnPremiumDialogListener {
        void onGetPremium(boolean trial);
        void onClose();
    }
}
