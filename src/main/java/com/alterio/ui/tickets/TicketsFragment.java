/*
 * Builds a support-ticket form with an issue spinner, a services spinner shown for two of the
 * issues, a free-text field and the user's photo, and sends the ticket through UsersApiServer,
 * opening a thank-you screen on success. The arguments from newInstance can preselect an issue and
 * a service, and initialize reads them once the views are bound in onViewCreated. The selection
 * listeners store the chosen texts in fields. The send button's listener checks these fields with
 * checkIfOptionSelect and passes them on to sendTicket. The issue text is rewritten just before
 * sending and is read back from the spinner if the request fails.
 */
package com.alterio.ui.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class TicketsFragment extends BaseFragment {

    public static final String TAG = "TicketsFragment";

    @BindView(R.id.spinner_issue)
    Spinner mSpinnerIssue;
    @BindView(R.id.spinner_option)
    Spinner mSpinnerServices;
    @BindView(R.id.edittext_ticket_more_info)
    EditText mEditTextMoreInfo;
    @BindView(R.id.imageview_user_photo)
    CircleImageView mImageViewUser;
    @BindView(R.id.button_send_ticket)
    Button mButtonSendTicket;
    @BindView(R.id.title_services_tickets)
    TextView mTextViewTitleServices;

    /**
     * Text of the chosen issue; after checkIfAddService it may carry the chosen service as a
     * suffix, and this is the value sent to the server.
     */
    private String mStringOptionSpinner;
    private String mStringServiceSpinner;
    /**
     * Chosen item of the app-not-listed list, read only by checkIfOptionSelect during validation.
     */
    private String mStringNoServiceSpinner;
    private User mUser;
    private String mStringMoreInfo;
    private String mStringServiceName;
    /**
     * Set by initializeDefaultTicket and cleared by the issue listener's next event, which then
     * only records the option.
     */
    private boolean mBooleanDefaultService;
    private boolean mFromOnBoarding;

    /**
     * Stores the service name and onboarding flag under TicketsActivity's argument keys; a null or
     * empty name leaves the form with no preselected service.
     */
    public static TicketsFragment newInstance(String serviceName, boolean fromOnBoarding) {
        final TicketsFragment f = new TicketsFragment();

        final Bundle args = new Bundle();
        args.putString(TicketsActivity.ARGS_SERVICE_NAME, serviceName);
        args.putBoolean(TicketsActivity.ARGS_FROM_ONBOARDING, fromOnBoarding);
        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tickets;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.page_title_support));
        // Runs after super so the bound view fields are available to initialize.
        initialize();
    }

    private void initialize() {

        if (getArguments() != null) {
            mStringServiceName = getArguments().getString(TicketsActivity.ARGS_SERVICE_NAME);
            mFromOnBoarding = getArguments().getBoolean(TicketsActivity.ARGS_FROM_ONBOARDING);
        }

        ViewHelper.hideKeyboard(getActivity());
        // The logged user must be read before setImage, which takes the photo from it.
        mUser = UserLogged.getUserLogged();
        initializeSpinnerIssue();
        initializeSpinnerServices();
        // Runs after initializeSpinnerServices and replaces both its adapter and its listener, so
        // until an issue event says otherwise the services spinner holds the not-listed list.
        initializeSpinnerNoServices();
        setImage();

        mButtonSendTicket.setOnClickListener(mButtonSendTicketListener);

        mEditTextMoreInfo.setSelection(0);

        // The preselection happens last, after the normal adapters and listeners are in place, so
        // it can override them.
        if (!TextUtils.isEmpty(mStringServiceName)) {
            initializeDefaultTicket();
        }
    }

    private void initializeSpinnerIssue() {
        // Each spinner takes its items from a string-array resource; the chosen item's text, not
        // its position, is what the listeners store.
        ArrayAdapter<CharSequence> myAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_ticket, R.layout.custom_textview_sppiner_ticket);

        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerIssue.setAdapter(myAdapter);
        mSpinnerIssue.setOnItemSelectedListener(mSelectedIssueListener);
    }

    private void initializeSpinnerServices() {
        ArrayAdapter<CharSequence> myAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_services, R.layout.custom_textview_sppiner_ticket);

        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerServices.setAdapter(myAdapter);
        mSpinnerServices.setOnItemSelectedListener(mSelectedServicesListener);
    }

    private void initializeSpinnerNoServices() {
        ArrayAdapter<CharSequence> myAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_not_services, R.layout.custom_textview_sppiner_ticket);

        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerServices.setAdapter(myAdapter);
        mSpinnerServices.setOnItemSelectedListener(mNoSelectedServicesListener);
    }

    private void setImage() {
        ImageManager.loadImagePlaceHolderProfileFeed(mUser.getPhotoThumb(), mImageViewUser);
    }

    private void checkIfAddService() {
        //si la opción esta es "Problema al sincronizar una App", buscamos la App seleccionada y se la agregamos para enviar al servidor
        if (mStringOptionSpinner != null && mStringOptionSpinner.equals(getString(R.string.ticket_syn_app))) {
            // Example: when the issue text equals ticket_syn_app and the chosen service is S, the
            // sent option becomes that text followed by " - S".
            mStringOptionSpinner = mStringOptionSpinner + " - " + mStringServiceSpinner;
        }
    }

    private void openScreenThanks() {
        startActivity(new Intent(getActivity(), TicketsActivitySend.class));
        // Finishing the activity stops the back button from returning to a form whose ticket was
        // already sent.
        getActivity().finish();
    }

    View.OnClickListener mButtonSendTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a valid network the listener stops here, so nothing is validated or sent.
            if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                return;
            }

            // Briefly blocks the button so quick repeated taps do not send duplicate tickets.
            ViewHelper.blockViewShortTime(v);

            mStringMoreInfo = mEditTextMoreInfo.getText().toString();
            // Validation compares the unmodified issue text, so the service suffix is added only
            // afterwards, just before the request.
            if (checkIfOptionSelect(mStringOptionSpinner, mStringServiceSpinner, mStringNoServiceSpinner)) {
                showDialog(getString(R.string.send_ticket_alert), false);
                checkIfAddService();
                sendTicket();
            }
        }
    };

    /**
     * When a default ticket was set up, the first selection event only records the option and
     * clears the flag. This keeps the preselected service list from being replaced. Later selections show
     * the services spinner only for the sync-app and app-not-listed options, each with its own
     * list.
     */
    AdapterView.OnItemSelectedListener mSelectedIssueListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!mBooleanDefaultService) {
                mStringOptionSpinner = mSpinnerIssue.getSelectedItem().toString();
                if (mStringOptionSpinner.equals(getString(R.string.ticket_syn_app)) || mStringOptionSpinner.equals(getString(R.string.ticket_app_no_list))) {
                    if (mStringOptionSpinner.equals(getString(R.string.ticket_syn_app))) {
                        mSpinnerServices.setVisibility(View.VISIBLE);
                        mTextViewTitleServices.setVisibility(View.VISIBLE);
                        initializeSpinnerServices();
                    } else {
                        mSpinnerServices.setVisibility(View.VISIBLE);
                        mTextViewTitleServices.setVisibility(View.VISIBLE);
                        initializeSpinnerNoServices();
                    }
                } else {
                    mSpinnerServices.setVisibility(View.GONE);
                    mTextViewTitleServices.setVisibility(View.GONE);
                }
            } else {
                mStringOptionSpinner = mSpinnerIssue.getSelectedItem().toString();
                mBooleanDefaultService = false;
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Installed with the sync-app list; whichever adapter is on the services spinner decides
     * whether this listener or the not-listed one receives its events.
     */
    AdapterView.OnItemSelectedListener mSelectedServicesListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mStringServiceSpinner = mSpinnerServices.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Reads the same spinner as the services listener, but stores into the separate not-listed
     * field.
     */
    AdapterView.OnItemSelectedListener mNoSelectedServicesListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mStringNoServiceSpinner = mSpinnerServices.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Returns true when the issue is not the placeholder and, for the sync-app or app-not-listed
     * issue, the matching service text is not the placeholder either; otherwise it shows a toast
     * and returns false. For example, when the option is ticket_app_no_list and noService equals
     * ticket_default_option, it shows the service toast and returns false, while any other
     * non-placeholder issue returns true without looking at a service.
     */
    private boolean checkIfOptionSelect(String option, String service, String noService) {
        if (!TextUtils.equals(option, getString(R.string.ticket_default_option))) {
            if (TextUtils.equals(option, getString(R.string.ticket_syn_app))) {
                if (!TextUtils.equals(service, getString(R.string.ticket_default_option))) {
                    return true;
                } else {
                    showEmptyServiceError();
                    return false;
                }
            } else if (TextUtils.equals(option, getString(R.string.ticket_app_no_list))) {
                if (!TextUtils.equals(noService, getString(R.string.ticket_default_option))) {
                    return true;
                } else {
                    showEmptyServiceError();
                    return false;
                }
            } else {
                return true;
            }
        } else {
            showEmptyOptionError();
            return false;
        }
    }

    private void showEmptyOptionError() {
        Toast.makeText(getActivity(), getString(R.string.ticket_select_option), Toast.LENGTH_SHORT).show();
    }

    private void showEmptyServiceError() {
        Toast.makeText(getActivity(), getString(R.string.ticket_select_option), Toast.LENGTH_SHORT).show();
    }

    private void initializeDefaultTicket() {
        // The flag is set before the selection change so that the listener event it triggers
        // records the option without replacing the services adapter installed below.
        mBooleanDefaultService = true;
        mSpinnerIssue.setSelection(1);
        // Puts back the sync-app list and its listener in place of the not-listed list that
        // initialize installed last.
        initializeSpinnerServices();
        mSpinnerServices.setSelection(getPositionService());
    }

    /**
     * Maps the service-name argument to a position in the services array; a name with no matching
     * case falls back to 1, the same as the first case. It is reached only with a non-empty name,
     * since a switch on a null String throws.
     */
    private int getPositionService() {

        int valueReturn = 1;

        switch (mStringServiceName) {
            case "Nike +":
                valueReturn = 1;
                break;
            case "MapMyRun":
                valueReturn = 2;
                break;
            case "Runkeeper":
                valueReturn = 3;
                break;
            case "Endomondo":
                valueReturn = 4;
                break;
            case "Runtastic":
                valueReturn = 5;
                break;
            case "Garmin":
                valueReturn = 6;
                break;
            case "Polar":
                valueReturn = 7;
                break;
            case "Strava":
                valueReturn = 8;
                break;
            case "Sports Tracker":
                valueReturn = 9;
                break;
            case "SHealth":
                valueReturn = 10;
                break;
            case "TomTom":
                valueReturn = 11;
                break;
        }
        return valueReturn;
    }

    private void sendTicket() {
        String appVersion = Utils.getAppVersion(getActivity());

        // Both callbacks may run after the user has left the screen, so each checks isAdded before
        // touching views.
        UsersApiServer.sendUserTicket(mUser, mStringOptionSpinner, mStringMoreInfo, appVersion, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.LOGD(TAG,  "Ticket completed");
                        if (!isAdded()) {
                            return;
                        }
                        mEditTextMoreInfo.setText("");
                        // The static new-user flag decides whether the success is tracked under
                        // the onboarding or the tutorial category and screen name.
                        if (WalkthrowActivity.isNewUser) {
                            GATracker.trackEvent(getContext(), "OnBoarding", "report_send_success", "screen_info");
                            GATracker.trackScreen(getActivity(), "OB_Screen_Ticket_Sent");
                        } else {
                            GATracker.trackEvent(getContext(), "Tutorial", "report_send_success", "screen_info");
                            GATracker.trackScreen(getActivity(), "TU_Screen_Ticket_Sent");
                        }
                        // The progress dialog opened in the click listener is closed before
                        // leaving for the thank-you screen.
                        dismissDialog();
                        openScreenThanks();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG,  "Ticket incompleted", error);
                        Crashlytics.logException(error);

                        // Failure analytics are recorded only when the screen was opened from
                        // onboarding, and before the isAdded check, so they are logged even when
                        // the fragment is detached.
                        if(mFromOnBoarding){
                            if (WalkthrowActivity.isNewUser) {
                                GATracker.trackEvent(getContext(), "OnBoarding", "report_send_fail", "screen_info");
                            } else {
                                GATracker.trackEvent(getContext(), "Tutorial", "report_send_fail", "screen_info");
                            }
                        }

                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        // Rereads the issue text from the spinner, dropping the " - service"
                        // suffix so that a retry does not append it a second time.
                        mStringOptionSpinner = mSpinnerIssue.getSelectedItem().toString();
                        Snackbar.make(getView(), getResources().getString(R.string.send_ticket_error), Snackbar.LENGTH_LONG).show();
                    }
                }
                , TAG);
    }

}
