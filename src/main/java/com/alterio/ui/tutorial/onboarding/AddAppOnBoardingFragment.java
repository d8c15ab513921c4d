/*
 * Shows the list of syncable apps during onboarding or the tutorial and lets the user connect
 * them. setData fetches the services from the server, filters them in orderArrayServices and fills
 * AddAppAdapter. A tap on a row enters onNotAddedServiceSelected, which routes by service key: a
 * help page, the in-app SHealthApi flow with this fragment as its listener, or
 * ServiceLoginActivity for a result. A success from either path lands in successAddedService,
 * which refreshes the list. Each tapped key is collected in mServicesKnowledge; for new users the
 * Next button sends them to the server as a comma-joined string before the activity finishes.
 */
package com.alterio.ui.tutorial.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ServicesApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.UserService;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.dialogs.OkCancelWithTitleDialogFragment;
import com.alterio.ui.dialogs.SyncAppDialog.AlertSamsungHealth;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.settings.HelpActivity;
import com.alterio.ui.sync.SHealthApi;
import com.alterio.ui.sync.ServiceLoginActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddAppOnBoardingFragment extends BaseFragment implements AddAppAdapter.onAppClickListener, SHealthApi.onShealthListener {

    private static final String TAG = "AddAppOnBoardingFragment";
    /**
     * Passed to startActivityForResult for ServiceLoginActivity; onActivityResult only handles
     * results that carry this code.
     */
    private static final int REQUEST_CODE_ADD_SERVICE = 5554;

    @BindView(R.id.recyclerview_apps)
    EmptyRecyclerView mRecyclerViewApps;

    @BindView(R.id.textview_empty)
    CustomTextView mEmptyView;

    private AddAppAdapter mAddAppAdapter;
    private RunningServiceInfo mRunningServiceInfo;

    /**
     * Distinct service keys the user tapped, whether or not the connection succeeded, in tap
     * order; joined and sent by updateKnowledgeUser.
     */
    ArrayList<String> mServicesKnowledge;

    public static AddAppOnBoardingFragment newInstance() {
        return new AddAppOnBoardingFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener that onNotAddedServiceSelected registers with
        // SHealthApi.setListener(this), so later SHealthApi callbacks no longer reach this
        // fragment.
        SHealthApi.removeListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same screen is tracked as "OB_" for new users and "TU_" otherwise; the same split
        // recurs in every tracking call below.
        if (WalkthrowActivity.isNewUser) {
            GATracker.trackScreen(getActivity(), "OB_Screen_Sync_Apps");
            AmplitudeTracker.trackEvent("OB_Screen_Sync_Apps");
        }else{
            GATracker.trackScreen(getActivity(), "TU_Screen_Sync_Apps");
            AmplitudeTracker.trackEvent("TU_Screen_Sync_Apps");
        }
        // initialize must run first: setData writes to mEmptyView's text and fills the adapter
        // created here.
        initialize();
        setData();
    }

    private void initialize() {
        mRecyclerViewApps.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewApps.setHasFixedSize(false);
        // The recycler shows mEmptyView while the adapter is empty, so the loading and error texts
        // that setData writes are visible until data arrives.
        mRecyclerViewApps.setEmptyView(mEmptyView);
        mAddAppAdapter = new AddAppAdapter(this);
        mRecyclerViewApps.setAdapter(mAddAppAdapter);
        mServicesKnowledge = new ArrayList<>();
    }

    private void goHelpSyncApp() {
        Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
        helpIntent.putExtra(HelpActivity.EXTRA_BOOLEAN_HIDE_ICON_SUPPORT, true);
        startActivity(helpIntent);
    }

    /**
     * Runs on view creation and again after every successful add, so the list reflects services
     * that became active.
     */
    private void setData() {
        if (!isAdded()) return;

        // Without a network connection no request is made and the empty view keeps the network
        // error text.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mEmptyView.setText(getString(R.string.error_network));
            return;
        }

        mEmptyView.setText(getString(R.string.loading));
        showDialog(getString(R.string.loading), true);
        ServicesApiServer.getServices(
                new Response.Listener<ArrayList<UserService>>() {
                    @Override
                    public void onResponse(final ArrayList<UserService> servicesList) {
                        // The response can arrive after the fragment is detached; the guard stops
                        // it from touching views or getString then.
                        if (!isAdded()) return;
                        dismissDialog();
                        orderArrayServices(servicesList);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged before the isAdded guard, so it is recorded even
                        // when the fragment is already gone.
                        Crashlytics.logException(error);
                        if (!isAdded()) return;
                        mEmptyView.setText(getString(R.string.error_network));
                        dismissDialog();
                    }
                },
                TAG
        );
    }

    /**
     * Clears the adapter, drops inactive services whose key is in the excluded list, and shows the
     * rest; active services are kept even if excluded.
     */
    private void orderArrayServices(ArrayList<UserService> services) {
        mAddAppAdapter.removeAllItems();
        for (int i = 0; i < services.size(); i++) {
            if (!services.get(i).isActive()) {
                if (RunningServiceInfo.getListServicesExcluded().contains(services.get(i).getService())) {
                    // Removing shifts later items left, so i is stepped back to re-check the same
                    // index. Example: [A active, B inactive excluded, C inactive] keeps A at 0,
                    // removes B at 1, i returns to 0, then C is checked at 1, giving [A, C].
                    services.remove(i);
                    i--;
                }
            }
        }
        // The list passed in is modified in place before it is handed to the adapter.
        mAddAppAdapter.addData(services);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_SERVICE) {
            if (isAdded()) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // ServiceLoginActivity returns the new user service as a JSON string; a
                        // parse or lookup failure is only logged and no toast or refresh follows.
                        JSONObject userServiceNew = new JSONObject(data.getStringExtra(ServiceLoginActivity.ARGS_OK_MESSAGE));
                        successAddedService(userServiceNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED){
                    // A cancel with no Intent shows nothing; one with an Intent shows its error
                    // text or, if empty, the generic unknown error.
                    if (data!=null){
                        String errorMessage = data.getStringExtra(ServiceLoginActivity.ARGS_ERROR_MESSAGE);
                        if (!TextUtils.isEmpty(errorMessage)){
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared end point for both add paths: the login activity result and the SHealthApi
     * onAddedServiceToAlterio callback.
     */
    private void successAddedService(JSONObject userServiceNew) {
        // The user model is updated before the JSON is inspected, so it changes even if the toast
        // step below fails.
        UserLogged.addUserServiceFromJSON(userServiceNew);

        if (userServiceNew != null) {
            try {
                if (!userServiceNew.isNull("service")) {
                    String labelService = userServiceNew.getString("service");
                    // Set only when the reply carries a non-null "service" field.
                    AppPreferences.setHaveServicesActives(true);
                    // The "shealth" key is replaced by a display name in the toast; any other key
                    // is shown as it is.
                    if (labelService != null && labelService.equals("shealth")) {
                        Toast.makeText(getContext(), getString(R.string.app_syncing) + " Samsung Health " + getString(R.string.app_syncing2), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(getContext(), getString(R.string.app_syncing) + " " + labelService + " " + getString(R.string.app_syncing2), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                LogUtils.LOGD("error add service dialog listener", e + "");

            }

        }

        // Posted to the UI thread because this can be reached from an SHealthApi callback; setData
        // touches views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tutorial_on_boarding_app;
    }

    @Override
    public void onClickApp(UserService service, boolean isAdded) {
        // Adapter click callback; isAdded here is the row's already-connected flag, not
        // Fragment.isAdded().
        onNotAddedServiceSelected(service, isAdded);
    }


    @OnClick(R.id.textview_next)
    void onNextButtonClicked(View v) {
        // blockViewShortTime guards the button against rapid repeat taps.
        ViewHelper.blockViewShortTime(v);
        // Only a new, logged-in user with no connected services is asked to confirm; everyone else
        // proceeds at once.
        if (WalkthrowActivity.isNewUser && UserLogged.hasUserLogged() && UserLogged.getUserLogged().getServicesCount() <= 0) {
            final OkCancelWithTitleDialogFragment confirmDialog = OkCancelWithTitleDialogFragment.newInstance(
                    getString(R.string.dialog_alert_dont_added_app_title),
                    getString(R.string.dialog_alert_dont_added_app_message),
                    getString(R.string.dialog_alert_dont_added_app_button_cancel),
                    getString(R.string.dialog_alert_dont_added_app_button_ok));
            confirmDialog.setListener(new OkCancelWithTitleDialogFragment.OnLogoutDialogListener() {
                @Override
                public void onAccept() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    // The cancel action is the one that skips ahead without adding an app.
                    goToFollowActivity();
                }
            });
            confirmDialog.show(getFragmentManager(), OkCancelDialogFragment.TAG);
        } else {
            goToFollowActivity();
        }
    }

    /**
     * ForceToFollowActivity is started first; a new user's activity finishes only after the
     * knowledge update replies, while anyone else's finishes immediately.
     */
    private void goToFollowActivity() {
        startActivity(new Intent(getActivity(), ForceToFollowActivity.class));
        if (WalkthrowActivity.isNewUser) {
            updateKnowledgeUser();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Joins mServicesKnowledge with commas: taps on "a" then "b" give "a,b"; with no taps the
     * empty string is sent. The activity finishes on both success and error.
     */
    private void updateKnowledgeUser() {
        sendGoogleAnalytics();

        String arrayKnowledge = "";

        // The first item starts the string and each later one is appended after a comma, so there
        // is no leading or trailing separator.
        if (mServicesKnowledge != null && mServicesKnowledge.size() > 0) {
            for (String service : mServicesKnowledge) {
                if (TextUtils.isEmpty(arrayKnowledge)) {
                    arrayKnowledge = service;
                } else arrayKnowledge+=","+service;
            }
        }
        UsersApiServer.updateKnowledge(arrayKnowledge, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getActivity().finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkHelper.showAppDev(TAG, error);
                Crashlytics.logException(error);
                getActivity().finish();
            }
        }, TAG);
    }

    /**
     * One GATracker event per tapped service, labelled with the name from RunningServiceInfo; any
     * failure in the loop is caught so the knowledge update still runs.
     */
    private void sendGoogleAnalytics() {
        try {
            if (mServicesKnowledge != null && mServicesKnowledge.size() > 0)
                for (String arrayService : mServicesKnowledge) {
                    RunningServiceInfo appService = RunningServiceInfo.getServiceAppInfo(arrayService);
                    GATracker.trackEvent(getContext(), "OnBoarding", "sync_app_check", appService.name);
                }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @OnClick(R.id.imageview_help_sync)
    void onHelpSyncAppButtonClicked(View v) {
        ViewHelper.blockViewShortTime(v);
        goHelpSyncApp();
    }

    /**
     * Already-connected rows only show a toast. Otherwise the key is recorded in
     * mServicesKnowledge and dispatched: "suunto" opens a help page, "shealth" starts the in-app
     * SHealthApi flow, and any other key opens ServiceLoginActivity for a result.
     */
    public void onNotAddedServiceSelected(final UserService service, boolean isAdded) {

        if (isAdded){
            Toast.makeText(getContext(), R.string.service_already_added, Toast.LENGTH_LONG).show();
            return;
        }

        // Stops here when offline, so nothing is tracked or recorded for that tap.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) return;

        // Kept in a field because the default branch passes it to ServiceLoginActivity and
        // onErrorShealth checks its name later.
        mRunningServiceInfo = RunningServiceInfo.getServiceAppInfo(service.getService());

        // Recorded before any outcome is known, so a failed or abandoned attempt still counts.
        addServiceToArray(service.getService());
        if (WalkthrowActivity.isNewUser) {
            GATracker.trackEvent(getContext(), "OnBoarding", "sync_app_button_press", service.getName());
        } else {
            GATracker.trackEvent(getContext(), "Tutorial", "sync_app_button_press", service.getName());
        }
        switch (service.getService()) {
            case "suunto":
                if (WalkthrowActivity.isNewUser) {
                    GATracker.trackEvent(getContext(), "OnBoarding", "sync_app_button_press", "Suunto");
                } else {
                    GATracker.trackEvent(getContext(), "Tutorial", "sync_app_button_press", "Suunto");
                }
                String urlSuunto = getString(R.string.url_help_suunto);
                // Uses the service's own help URL in Spanish or English by device language,
                // falling back to the url_help_suunto resource when the service has no URL.
                goToHelpSync(service.getUrl()!=null?(Utils.languageMobileIsSpanish() ? service.getUrl().getUrlEs() : service.getUrl().getUrlEn()):urlSuunto);
                break;
            case "shealth":
                // canAddService gates both connect paths; when it is false the excellence upsell
                // dialog is shown instead.
                if (UserLogged.getUserLogged().canAddService()) {
                    if (SHealthApi.isSHealtInstalled(getContext())) {
                        // The listener is registered before initSamsungHealth, so every SHealthApi
                        // callback of this run reaches this fragment.
                        SHealthApi.setListener(this);
                        SHealthApi.initSamsungHealth(getActivity());
                        if (WalkthrowActivity.isNewUser) {
                            GATracker.trackScreen(getActivity(), "OB_Screen_Sync_App_Login_Other");
                        }else{
                            GATracker.trackScreen(getActivity(), "TU_Screen_Sync_App_Login_Other");
                        }
                    } else {
                        // A missing app is routed through onErrorShealth with the install text,
                        // which matches the "install_app" alert branch there.
                        onErrorShealth(getString(R.string.shealth_install_app), true);
                    }
                }else{
                    showAlertExcellence();
                }
                break;
            default:
                if (UserLogged.getUserLogged().canAddService()) {
                    Intent intentLoginService = new Intent(getContext(), ServiceLoginActivity.class);
                    intentLoginService.putExtra(ServiceLoginActivity.ARGS_RUNNING_SERVICE, mRunningServiceInfo);
                    String email = service.getData().getUsername();
                    // Pre-fills the login email with the service's stored username, or the
                    // logged-in user's email when that is empty.
                    intentLoginService.putExtra(ServiceLoginActivity.ARGS_EMAIL_DEFAULT, TextUtils.isEmpty(email) ? UserLogged.getUserLogged().getEmail() : email);
                    intentLoginService.putExtra(ServiceLoginActivity.ARGS_LOGO_SERVICE, service.getLogo());
                    intentLoginService.putExtra(ServiceLoginActivity.ARGS_COLOR_SERVICE, service.getColor());
                    intentLoginService.putExtra(ServiceLoginActivity.ARGS_ARRAY_URL_MATCHERS, service.getArrayUrlMatchers());
                    intentLoginService.putExtra(ServiceLoginActivity.ARGS_FROM_ONBOARDING, true);
                    // The result comes back to onActivityResult under REQUEST_CODE_ADD_SERVICE.
                    startActivityForResult(intentLoginService, REQUEST_CODE_ADD_SERVICE);
                }else{
                    showAlertExcellence();
                }
        }
    }

    /**
     * Any exception while building or showing the dialog is only logged.
     */
    private void showAlertExcellence() {
        try {
            final AlertExcellentFragment alertExcellentFragment = AlertExcellentFragment.newInstance(getString(R.string.text_excellence_sync_more_than_one_app), AmplitudeConstants.EXCELLENCE_SYNC_APP, true);
            alertExcellentFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                @Override
                public void onGetPremium(boolean isTrial) {
                    // The dialog closes before GetExcellenceActivity opens, and the trial choice
                    // is passed on to it.
                    alertExcellentFragment.dismiss();
                    loadWebViewExcellence(isTrial);
                }

                @Override
                public void onClose() {
                    alertExcellentFragment.dismiss();
                }
            });
            alertExcellentFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    private void loadWebViewExcellence(boolean isTrial) {
        Intent intentGetExcellence = new Intent(getContext(), GetExcellenceActivity.class);
        intentGetExcellence.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_SYNC_APP);
        intentGetExcellence.putExtra(GetExcellenceActivity.EXTRA_TRIAL_EXCELLENCE, isTrial);
        startActivity(intentGetExcellence);
    }


    private void goToHelpSync(String urlService) {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra(HelpActivity.EXTRA_URL_HELP, urlService);
        startActivity(intent);
    }

    /**
     * A permission grant starts the server-side add. The loading dialog stays up until
     * onAddedServiceToAlterio or one of the error callbacks dismisses it.
     */
    @Override
    public void onPermissionsAllowed(boolean forcedOnError) {
        showDialog(getString(R.string.loading), true);
        SHealthApi.addSHealtServiceToAlterio();
    }

    @Override
    public void onPermissionsDeclined(boolean forcedOnError) {
        // The declined text matches none of the four alert texts in onErrorShealth, so it ends in
        // that method's final toast branch.
        onErrorShealth(getString(R.string.shealth_permissions_declined), forcedOnError);
    }

    @Override
    public void onAddedServiceToAlterio(final JSONObject serviceJSON, boolean forcedOnError) {
        // Closes the loading dialog opened in onPermissionsAllowed.
        dismissDialog();
        if (isAdded()) {
            // Tracking is skipped when detached, but successAddedService below still runs.
            if (WalkthrowActivity.isNewUser) {
                GATracker.trackEvent(getContext(), "OnBoarding", "sync_other_app_success", "Samsung Health");
            } else {
                GATracker.trackEvent(getContext(), "Tutorial", "sync_other_app_success", "Samsung Health");
            }
        }
        successAddedService(serviceJSON);
        SHealthApi.getExercises(true, getContext(), false);
    }

    @Override
    public void onAddedServiceToAlterioError(boolean forcedOnError) {
        dismissDialog();
        // The toast is shown even when the fragment is detached; only the tracking is guarded.
        Toast.makeText(getContext(), getString(R.string.shealth_error_add), Toast.LENGTH_SHORT).show();
        if (isAdded()) {
            if (WalkthrowActivity.isNewUser) {
                GATracker.trackEvent(getContext(), "OnBoarding", "sync_other_app_fail", "shealth");
            } else {
                GATracker.trackEvent(getContext(), "Tutorial", "sync_other_app_fail", "shealth");
            }
        }
    }

    @Override
    public void onError(String error, boolean forcedOnError) {
        // Both general error callbacks close the loading dialog and show a generic toast; the
        // error text passed in is not shown.
        dismissDialog();
        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorNetwork(boolean forcedOnError) {
        dismissDialog();
        Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the alert by comparing the error text with string resources: old version gives
     * "update", not installed "install_app", platform disabled "disabled", policy error
     * "agreement". Each alert offers opening the app, the store page, or cancel, which closes the
     * loading dialog.
     */
    @Override
    public void onErrorShealth(final String error, boolean forcedOnError) {
        // Checked before posting because the Runnable calls getActivity() and getString.
        if (!isAdded()) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("error shealth", error + "");

                if (error != null) {
                    if (error.equals(getString(R.string.shealth_version_old))) {
                        AlertSamsungHealth alertSamsungHealth = AlertSamsungHealth.newInstance("update");
                        alertSamsungHealth.setListener(new AlertSamsungHealth.OnOptionClicked() {

                            @Override
                            public void onGoApp() {
                                SHealthApi.openApp(getContext());
                            }

                            @Override
                            public void onGoPlayStore() {
                                SHealthApi.goToPlayStore(getContext());
                            }

                            @Override
                            public void onCancel() {
                                dismissDialog();
                            }
                        });
                        alertSamsungHealth.show(getFragmentManager(), AlertSamsungHealth.TAG);

                    } else if (error.equals(getString(R.string.shealth_install_app))) {
                        AlertSamsungHealth alertSamsungHealth = AlertSamsungHealth.newInstance("install_app");
                        alertSamsungHealth.setListener(new AlertSamsungHealth.OnOptionClicked() {

                            @Override
                            public void onGoApp() {
                                SHealthApi.openApp(getContext());
                            }

                            @Override
                            public void onGoPlayStore() {
                                SHealthApi.goToPlayStore(getContext());
                            }

                            @Override
                            public void onCancel() {
                                dismissDialog();
                            }
                        });
                        alertSamsungHealth.show(getFragmentManager(), AlertSamsungHealth.TAG);

                    } else if (error.equals(getString(R.string.shealth_platform_disabled))) {
                        AlertSamsungHealth alertSamsungHealth = AlertSamsungHealth.newInstance("disabled");
                        alertSamsungHealth.setListener(new AlertSamsungHealth.OnOptionClicked() {

                            @Override
                            public void onGoApp() {
                                SHealthApi.openApp(getContext());
                            }

                            @Override
                            public void onGoPlayStore() {
                                SHealthApi.goToPlayStore(getContext());
                            }

                            @Override
                            public void onCancel() {
                                dismissDialog();
                            }
                        });
                        alertSamsungHealth.show(getFragmentManager(), AlertSamsungHealth.TAG);


                    } else if (error.equals(getString(R.string.shealth_error_policy))) {
                        AlertSamsungHealth alertSamsungHealth = AlertSamsungHealth.newInstance("agreement");
                        alertSamsungHealth.setListener(new AlertSamsungHealth.OnOptionClicked() {

                            @Override
                            public void onGoApp() {
                                SHealthApi.openApp(getContext());
                            }

                            @Override
                            public void onGoPlayStore() {
                                SHealthApi.goToPlayStore(getContext());
                            }

                            @Override
                            public void onCancel() {
                                dismissDialog();
                            }
                        });
                        alertSamsungHealth.show(getFragmentManager(), AlertSamsungHealth.TAG);
                    } else if (mRunningServiceInfo != null && mRunningServiceInfo.getName().equals("Samsung Health")) {
                        Toast.makeText(AlterioApplication.getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The application context is used so the toast does not depend on the
                    // fragment's activity.
                    Toast.makeText(AlterioApplication.getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Empty keys are ignored, the list is created if missing, and duplicates are skipped, so
     * tapping the same app twice records it once.
     */
    private void addServiceToArray(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) return;
        if (mServicesKnowledge == null) {
            mServicesKnowledge = new ArrayList<>();
        }
        if (!mServicesKnowledge.contains(serviceName)) mServicesKnowledge.add(serviceName);
    }
}
