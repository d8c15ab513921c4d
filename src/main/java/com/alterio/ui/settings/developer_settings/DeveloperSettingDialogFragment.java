/*
 * Lets a developer enter, test, save or clear a custom API base URL, which is kept in
 * AppPreferences as the staging URL. The text field starts with the stored value. Save adds an
 * http scheme when needed, stores the URL and calls onSave. Restore clears it and calls onRestore.
 * Test parses the host and port, probes the port with PortScan and, if it is open, saves the URL
 * just long enough to call the user endpoint, then puts the previous preference back. Calls to
 * NukeSSLCerts.nuke and desnuke go along with these preference changes, and toasts report each
 * outcome.
 */
package com.alterio.ui.settings.developer_settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.NukeSSLCerts;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.UserLogged;
import com.alterio.ui.BaseDialogFragment;
import com.stealthcopter.networktools.PortScan;

import java.util.ArrayList;

public class DeveloperSettingDialogFragment extends BaseDialogFragment {

    public static final String TAG = DeveloperSettingDialogFragment.class.getSimpleName();

    private EditText mInputIp;
    private Button mButtonRestoreIp;
    private Button mButtonSaveIp;
    private Button mButtonTestIp;

    /**
     * Optional host callback. Both click handlers check it for null, so a dialog shown without
     * setListener still saves or restores but notifies no one.
     */
    private OnDeveloperSettingsListener mListener;

    /**
     * Called after the dialog has dismissed itself and the preference has changed, so the host can
     * refresh whatever shows the stored URL.
     */
    public interface OnDeveloperSettingsListener {

        void onRestore();

        void onSave();

    }

    public void setListener(OnDeveloperSettingsListener l) {
        this.mListener = l;
    }

    /**
     * A cancelable dialog can be closed with back without calling either listener method, which
     * leaves the stored URL unchanged.
     */
    public static DeveloperSettingDialogFragment newInstance() {
        DeveloperSettingDialogFragment dialog = new DeveloperSettingDialogFragment();
        dialog.setCancelable(Boolean.TRUE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_developer_setting_dialog,
                container, false);

        // The title bar is removed here because window features must be requested before the
        // dialog's content is set, and that happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInputIp = (EditText) view.findViewById(R.id.input_ip);
        mButtonRestoreIp = (Button) view.findViewById(R.id.button_restore_ip);
        mButtonSaveIp = (Button) view.findViewById(R.id.button_save_ip);
        mButtonTestIp = (Button) view.findViewById(R.id.button_test_ip);

        // Fills the field with the stored URL so it can be edited or tested again. With none
        // stored, the field keeps its layout default.
        if(AppPreferences.getUrlApiStaging() != null) {
            mInputIp.setText(AppPreferences.getUrlApiStaging());
        }

        mButtonRestoreIp.setOnClickListener(onClickRestoreIp);
        mButtonSaveIp.setOnClickListener(onClickSaveIp);
        mButtonTestIp.setOnClickListener(onClickTestIp);
    }

    /**
     * Validates the text, blocks the button briefly against repeat taps, then passes the raw text
     * to checkIfIsRecheable, which adds the scheme itself. The isAdded guard skips clicks that
     * arrive after the fragment has left its activity, when getContext would return null.
     */
    View.OnClickListener onClickTestIp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if(!inputIsFilled(mInputIp.getText().toString())) {
                    return;
                }

                ViewHelper.blockViewShortTime(v);

                checkIfIsRecheable(mInputIp.getText().toString());
            }
        }
    };

    View.OnClickListener onClickSaveIp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if(!inputIsFilled(mInputIp.getText().toString())) {
                    return;
                }

                ViewHelper.blockViewShortTime(v);

                // Called before the URL is stored. It is the same call checkIfIsRecheable makes
                // once a port answers.
                NukeSSLCerts.nuke();

                String urlIp = mInputIp.getText().toString();
                if(!urlIp.contains("http://") && !urlIp.contains("https://")) {
                    urlIp = "http://" + urlIp;
                }

                saveIpAndPortPreferences(urlIp);
                // Dismissing before onSave lets the listener refresh the settings screen after the
                // dialog is gone.
                dismiss();
                if (mListener != null) {
                    mListener.onSave();
                }
            }
        }
    };

    /**
     * Accepts only text of five or more characters and shows a toast for any rejection. Lengths 0
     * and 1 have their own cases. Lengths 2 to 4, such as 1.2., fall to the default branch, which
     * rechecks the field's current length; callers pass the field's own text, so both lengths
     * agree.
     */
    private boolean inputIsFilled(String text) {
        switch (text.length()) {
            case 0:
                Toast.makeText(getContext(), "Inserta una dirección", Toast.LENGTH_SHORT).show();
                return false;
            case 1:
                Toast.makeText(getContext(), "Inserta una dirección más larga", Toast.LENGTH_SHORT).show();
                return false;
            default:
                if (mInputIp.getText().length() < 5) {
                    Toast.makeText(getContext(), "Inserta una dirección más larga", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
        }
    }

    /**
     * Drops the stored URL so the settings screen shows Default again, calls desnuke, shows a
     * fixed address in a toast, dismisses and calls onRestore. The null check only avoids writing
     * null over null.
     */
    View.OnClickListener onClickRestoreIp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if (AppPreferences.getUrlApiStaging() != null) {
                    AppPreferences.setUrlApiStaging(null);
                }
                NukeSSLCerts.desnuke();
                Toast.makeText(getContext(), "http://staging.example/app_dev.php",
                        Toast.LENGTH_SHORT).show();
                dismiss();

                if (mListener != null) {
                    mListener.onRestore();
                }
            }
        }
    };



    /**
     * Normalizes the address, splits it into host and port, and probes that port with a 1000 ms
     * timeout; an open port leads on to testGetUserEndpoint. Any exception, including a port that
     * is not a number as in host:8080/api, lands in the catch, which shows a failure toast, calls
     * desnuke and reports to Crashlytics.
     */
    public void checkIfIsRecheable(String ipPort) {
        try {

            //Allow run in UIThread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            if (!ipPort.contains("http://") && !ipPort.contains("https://")) {
                ipPort = "http://" + ipPort;
            }

            String ip;
            int port;

            // scheme, host and optional port
            String[] ipPortTemp = ipPort.split(":", 3);

            if (ipPortTemp == null || ipPortTemp.length < 2) {
                showToast("Ping to " + mInputIp.getText().toString() + " fail", Toast.LENGTH_SHORT);
                NukeSSLCerts.desnuke();
                return;
            }

            ip = ipPortTemp[1].replace("//", "");
            if (ipPortTemp.length != 2 && ipPortTemp[2] != null && !ipPortTemp[2].isEmpty()) {
                port = Integer.valueOf(ipPortTemp[2]);
            } else {
                port = 80;
            }

            // Final copies let the anonymous listener read the port and the normalized URL.
            final int finalPort = port;
            final String finalIpPort = ipPort;
            PortScan.onAddress(ip).setTimeOutMillis(1000).setPort(port).doScan(new PortScan.PortListener() {
                @Override
                public void onResult(int portNo, boolean open) {
                    // An open result for the requested port calls NukeSSLCerts.nuke, shows a
                    // success toast and starts the endpoint test with the normalized URL. Any
                    // other result only shows a failure toast.
                    if (portNo == finalPort && open) {
                        NukeSSLCerts.nuke();
                        showToast("Ping to " + mInputIp.getText().toString() + " ok", Toast.LENGTH_SHORT);
                        testGetUserEndpoint(finalIpPort);
                    } else {
                        showToast("Ping to " + mInputIp.getText().toString() + " fail", Toast.LENGTH_SHORT);
                    }
                }

                // Left empty because the single-port result is already handled in onResult.
                @Override
                public void onFinished(ArrayList<Integer> openPorts) {

                }
            });
        } catch (Exception e) {
            showToast("Ping to " + mInputIp.getText().toString() + " fail", Toast.LENGTH_SHORT);
            NukeSSLCerts.desnuke();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Puts the tested URL into preferences for one request. It captures the current value first,
     * saves the tested URL, then sends getUserJson for the logged-in user's id. The success and
     * error callbacks both restore the captured value, or clear it and call desnuke when none was
     * stored. Once a callback has run, the stored value is as it was before the test.
     */
    private void testGetUserEndpoint(final String finalIpPort) {
        // Holds the stored URL, or null when none is stored, so both callbacks can restore it.
        final String finalIpPorrt = AppPreferences.getUrlApiStaging() != null ? AppPreferences.getUrlApiStaging() : null;
        saveIpAndPortPreferences(finalIpPort);
        UsersApiServer.getUserJson(UserLogged.getUserLogged().idUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showToast("Ping get user ok", Toast.LENGTH_SHORT);

                if(finalIpPorrt != null) {
                    AppPreferences.setUrlApiStaging(finalIpPorrt);
                } else {
                    AppPreferences.setUrlApiStaging(null);
                    NukeSSLCerts.desnuke();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkHelper.showAppDev(TAG, error);

                // Uses the response body as text when the error carries one; otherwise the toast
                // says no data info.
                String errorString =  error != null
                        && error.networkResponse != null
                        && error.networkResponse.data != null ? new String(error.networkResponse.data) : "no data info";
                showToast("Ping get user fail. Error" + ": \n" + errorString, Toast.LENGTH_LONG);

                if(finalIpPorrt != null) {
                    AppPreferences.setUrlApiStaging(finalIpPorrt);
                } else {
                    AppPreferences.setUrlApiStaging(null);
                    NukeSSLCerts.desnuke();
                }
            }
        }, TAG);
    }

    private void saveIpAndPortPreferences(String ipPort) {
        AppPreferences.setUrlApiStaging(ipPort);
    }

    /**
     * Posts the toast to the UI thread, so callers such as the port scan callbacks need not run
     * there. Returns silently once the fragment has no activity.
     */
    private void showToast(final String text, final int time) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() { public void run() {
            Toast.makeText(activity, text, time).show();
        }});
    }
}
