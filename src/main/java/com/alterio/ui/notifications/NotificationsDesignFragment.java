/*
 * Shows the user's notifications in a pull-to-refresh list loaded through NotificationsManager,
 * and inserts up to two locally built prompts at the top (sync an app, re-login to services)
 * before handing the list to the adapter. Taps on rows come back through the adapter's listener
 * callbacks. Sync prompts restart MainActivity on its sync tab. Global race comments fetch the
 * race and open its details or a web view. Duel proposals fetch the duel's current status and
 * route to its details, a rejected dialog, or an accept/decline dialog whose server errors are
 * mapped to specific dialogs. The adapter sits in a static field so the static setItemPosition can
 * refresh one row; initialize sets it and onDestroyView clears it.
 */
package com.alterio.ui.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.DuelsApiServer;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.manager.NotificationsManager;
import com.alterio.manager.newdesign.RunningServiceManagerV2;
import com.alterio.models.Notification;
import com.alterio.models.NotificationForgotPasswordService;
import com.alterio.models.SyncAppNotification;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.groups.Group;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.models.timeline.ForgotPasswordNotification;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.duels.DuelAcceptDeclineDialogFragment;
import com.alterio.ui.dialogs.duels.DuelActivedDialogFragment;
import com.alterio.ui.dialogs.duels.DuelRejectedDialogFragment;
import com.alterio.ui.dialogs.duels.DuelThrownIncompatible;
import com.alterio.ui.dialogs.duels.WithOutPreferencesDialogFragment;
import com.alterio.ui.duels.ActiveDuelsFragment;
import com.alterio.ui.duels.DuelDetailActivity;
import com.alterio.ui.duels.DuelDetailsFragment;
import com.alterio.ui.duels.PreferencesDuelsActivity;
import com.alterio.ui.globalraces.GlobalRaceDetailsActivity;
import com.alterio.ui.globalraces.WebViewVirtualRaceActivity;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.sync.SyncScreenFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the swipe layout's refresh listener and as the adapter's NotificationListener, so both
 * pull gestures and row taps are handled here; the layout comes from getLayoutResource.
 */
public class NotificationsDesignFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        NotificationsDesignAdapter.NotificationListener {
    /**
     * Its spinner is switched on before each request and off in both response callbacks or when
     * the network check fails.
     */
    @BindView(R.id.swiperefreshlayout_notifications)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The empty view is attached only in the response callbacks, so it is linked only after the
     * first load finishes.
     */
    @BindView(R.id.recyclerview_notifications)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.emptyViewNotifications)
    LinearLayout mEmptyView;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static so the static setItemPosition can reach it. It holds the adapter of the most recently
     * initialized instance and is null until initialize runs or after that instance's view is destroyed.
     */
    private static NotificationsDesignAdapter sNotificationsDesignAdapter;

    /**
     * Used as the Volley request tag for the duel calls and as the log tag.
     */
    public static final String TAG = NotificationsDesignFragment.class.getSimpleName();

    /**
     * Only reloadNotifications sets this to true and nothing resets it, so from then on every
     * successful load scrolls the list back to the top.
     */
    private boolean mScrollToFirstNotification = false;
    /**
     * Request code passed to startActivityForResult for GetExcellenceActivity and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 1234 + 4321;

    /**
     * Takes no arguments; all state is built in onViewCreated.
     */
    public static NotificationsDesignFragment newInstance() {
        return new NotificationsDesignFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Track all sources for entering this screen
        GATracker.trackScreen(getActivity(), "Notifications");
        MPTracker.trackEvent(getActivity(), "Notifications");
        AmplitudeTracker.trackEvent("Notifications");

        // Sets up the list and starts the first load straight away.
        initialize();
    }

    /**
     * Creates a new adapter on every view creation and stores it in the static field, replacing
     * any adapter left by an earlier instance.
     */
    private void initialize() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mEmptyRecyclerView.setLayoutManager(mLayoutManager);
        // Not fixed size because each load can change the number of rows.
        mEmptyRecyclerView.setHasFixedSize(false);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        sNotificationsDesignAdapter = new NotificationsDesignAdapter(getActivity());
        // The fragment is the adapter's listener, so row taps arrive at onSyncApps,
        // onSyncAppsForgotPassword, onClickCommentGlobalRace and onDuelProposal.
        sNotificationsDesignAdapter.setListener(this);
        mEmptyRecyclerView.setAdapter(sNotificationsDesignAdapter);
        getNotifications();
    }

    @Override
    public void onDestroyView() {
        // Clears the static field only when it still holds this view's adapter, so destroying an
        // older view does not null the adapter of a newer instance.
        if (sNotificationsDesignAdapter == mEmptyRecyclerView.getAdapter()) {
            sNotificationsDesignAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        getNotifications();
    }

    /**
     * When the network check fails the spinner is turned off and no request is sent, so a pull
     * gesture never leaves it spinning; otherwise the spinner turns on and the result arrives in
     * onNotificationsListener.
     */
    private void getNotifications() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(Boolean.TRUE);
        NotificationsManager.getInstance(getActivity())
                .requestNotifications(onNotificationsListener);

    }

    /**
     * Public entry to force a reload that also scrolls to the first row; the isAdded guard keeps
     * it from touching views when the fragment is not attached.
     */
    public void reloadNotifications() {
        if (isAdded()) {
            mScrollToFirstNotification = true;
            getNotifications();
        }
    }

    /**
     * Both callbacks check isAdded first because the response can arrive after the fragment has
     * been detached and its views are gone.
     */
    private NotificationsManager.OnNotificationsListener onNotificationsListener = new NotificationsManager.OnNotificationsListener() {
        @Override
        public void onNotificationsSuccess(ArrayList<Notification> notifications) {
            if (isAdded()) {
                mEmptyRecyclerView.setEmptyView(mEmptyView);
                // Clears the notifications that OneSignal posted to the system tray once the list
                // has loaded.
                OneSignal.clearOneSignalNotifications();
                //add notifications external
                int position = 0;
                if (UserLogged.getUserLogged().shouldViewsAddFavoriteApps()) {
                    // The server list passed in is changed in place, and that same list goes to
                    // the adapter.
                    notifications.add(position, getNotificationSyncApp());
                    position++;
                }
                if (new NotificationForgotPasswordService().mustIncreaseBadge()) {
                    notifications.add(position, getNotificationForgotPasswordService());
                }
                sNotificationsDesignAdapter.setData(notifications);
                // Everything is marked read only after it has been put into the adapter.
                NotificationsManager.getInstance(getActivity()).markAllNotificationsAsRead();
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                if (mScrollToFirstNotification) {
                    mEmptyRecyclerView.smoothScrollToPosition(0);
                }
            }
        }

        // The error message is not shown; rows from an earlier load stay in the adapter and only
        // the spinner and empty view are updated.
        @Override
        public void onNotificationsFailed(String errorMessage) {
            if (isAdded()) {
                mEmptyRecyclerView.setEmptyView(mEmptyView);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }
        }
    };

    /**
     * Static so code without a reference to the fragment can refresh one row. It does nothing when
     * no view holds an adapter or the list is empty. Any exception from notifyItemChanged is
     * printed and reported to Crashlytics rather than thrown.
     */
    public static void setItemPosition(int position) {
        try {
            if (sNotificationsDesignAdapter != null && sNotificationsDesignAdapter.getItemCount() > 0) {
                sNotificationsDesignAdapter.notifyItemChanged(position);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    /**
     * Get the Notification for Sync
     */
    private Notification getNotificationSyncApp() {

        // The text depends on how many favorite apps are known, and service stays null unless
        // there is exactly one.
        String text;
        String service = null;

        if (UserLogged.getUserLogged().haveFavoriteAppsKnowledge()) {
            if (UserLogged.getUserLogged().getCountFavoriteApps() == 1) {
                // With exactly one favorite app, its trimmed name is looked up so the prompt can
                // name that service.
                service = User.getUserLogged().getFavoriteApps().get(0).trim();
                RunningServiceInfo serviceInfo = RunningServiceInfo.getServiceAppInfo(service);
                text = getString(R.string.popup_alert_add_one_app, serviceInfo.getName());
            } else {// if there are more than one favorite apps
                text = getString(R.string.popup_alert_add_more_app);
            }
        } else {// if there are not favoriteApps
            text = getString(R.string.popup_alert_add_more_app);
        }

        // Built from an empty JSON object and then filled by setters, because it has no server
        // data behind it.
        SyncAppNotification notification = new SyncAppNotification(new JSONObject());
        notification.setService(service);
        notification.setTextHtml(text);
        // Stamped with the current UTC time so it looks like a fresh entry.
        notification.setUpdated_at(DateHelper.getDateNowUTC("yyyy-MM-dd HH:mm:ss"));

        return notification;
    }

    /**
     * Get the Notification for Forgot Password ServiceApp
     */
    private Notification getNotificationForgotPasswordService() {

        String text;

        // Returned even when no data is set: if the preference is missing, the parse gives null,
        // or every service is already logged in, it comes back without services, text or
        // timestamp.
        ForgotPasswordNotification notification = new ForgotPasswordNotification(new JSONObject());

        if (AppPreferences.getNotificationForgotPasswordSyncApp() != null) {
            NotificationForgotPasswordService notificationFP = NotificationForgotPasswordService.buildFromString();

            if (notificationFP != null) {

                ArrayList<String> services = notificationFP.getServices();
                if (services.size() > 0) {
                    //Drop the services that are already logged in
                    ArrayList<ServiceAppRunning> servicesList = UserLogged.getUserLogged().getServicesList();
                    // Removes logged-in services in place; the decrement undoes the loop's
                    // increment so the item that shifts into the removed slot is still checked.
                    // Example: with [a, b, c] and a logged in, a is removed at 0, i drops to -1
                    // and then goes back to 0, so b is checked next.
                    for (int i = 0; i < services.size(); i++) {
                        boolean isLogged = RunningServiceManagerV2.isServiceLoggedIn(services.get(i), servicesList);
                        if (isLogged) {
                            services.remove(i);
                            i--;
                        }
                    }

                    if (services.size() > 0) {
                        //Compute the Message
                        if (services.size() == 1) {
                            RunningServiceInfo serviceInfo = RunningServiceInfo.getServiceAppInfo(services.get(0));
                            text = getString(R.string.push_notification_forgot_password_service_one_app, serviceInfo.getName());
                        } else {// if there are more than one services
                            text = getString(R.string.push_notification_forgot_password_service_more_than_one_app);
                        }
                        notification.setServices(services);
                        notification.setTextHtml(text);
                        notification.setUpdated_at(DateHelper.getDateNowUTC("yyyy-MM-dd HH:mm:ss"));
                    }
                }
            }
        }

        return notification;
    }

    /**
     * A non-empty service is turned into its RunningServiceInfo so the sync tab opens with that
     * app preselected; a null info opens the sync tab with no app chosen.
     */
    @Override
    public void onSyncApps(String service) {
        RunningServiceInfo info = null;
        if (!TextUtils.isEmpty(service)) {
            info = RunningServiceInfo.getServiceAppInfo(service);
            addApp(info, SyncScreenFragment.SyncFromTypes.FROM_NOTIFICATION);
        } else {
            addApp(info, SyncScreenFragment.SyncFromTypes.FROM_NOTIFICATION);
        }
    }

    @Override
    public void onSyncAppsForgotPassword(ArrayList<String> services) {
        // Only a single service is preselected; a null list or several services open the sync tab
        // with no app chosen.
        if (services != null && services.size() == 1) {
            RunningServiceInfo info = RunningServiceInfo.getServiceAppInfo(services.get(0));
            addApp(info, SyncScreenFragment.SyncFromTypes.FROM_NOTIFICATION_FORGOT_PASSWORD_APP);
        } else {
            addApp(null, SyncScreenFragment.SyncFromTypes.FROM_NOTIFICATION_FORGOT_PASSWORD_APP);
        }
    }

    @Override
    public void onClickCommentGlobalRace(Group group, boolean isPass, boolean isNotificationChat) {
        // Without a group id nothing can be fetched, so only an error toast is shown.
        if (group.idGroup == null) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        } else {
            if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
                return;
            }
            // The loading dialog opened here is dismissed on every path: success, parse failure
            // and network error.
            showDialog(getString(R.string.loading), true);
            GlobalRacesApiServer.getGlobalRace(group.idGroup,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                dismissDialog();
                                JSONObject globalRace = new JSONObject(response);
                                // The race object is read from the response's data field; a
                                // missing field throws and goes to the catch below.
                                JSONObject jsonGlobalRace = globalRace.getJSONObject("data");

                                Group group = JacksonMapper.objectOrThrow(jsonGlobalRace.toString(), Group.class);
                                if (group != null) {
                                    // A value of 1 in userInGroup opens the race details and
                                    // passes through the pass and chat flags; any other value
                                    // opens the race web view with the "new" type.
                                    if (group.userInGroup == 1) {
                                        Intent intent = new Intent(getContext(), GlobalRaceDetailsActivity.class);
                                        intent.putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, group);
                                        intent.putExtra(GlobalRaceDetailsActivity.EXTRA_IS_PASS, isPass);
                                        intent.putExtra(GlobalRaceDetailsActivity.EXTRA_NOTIFICATION_CHAT, isNotificationChat);
                                        startActivityForResult(intent, 0);
                                    } else {
                                        Intent intent = new Intent(getContext(), WebViewVirtualRaceActivity.class);
                                        intent.putExtra("group", group);
                                        intent.putExtra("typeVirtualRace", "new");
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                Crashlytics.logException(exception);
                                if (isAdded()) {
                                    dismissDialog();
                                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Crashlytics.logException(error);
                            // The error is reported even after the fragment has been detached, but
                            // the UI is touched only while it is attached.
                            if (!isAdded()) {
                                return;
                            }
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    },
                    NotificationsDesignFragment.TAG);
        }

    }

    /**
     * Fetches the latest copy of the duel instead of trusting the tapped row, because its status
     * decides where the user goes. No loading dialog is shown for this call.
     */
    @Override
    public void onDuelProposal(Duel duel) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        DuelsApiServer.getDataDuel(duel.getIdDuel(),
                new Response.Listener<BaseModel<Duel>>() {
                    @Override
                    public void onResponse(BaseModel<Duel> DuelBaseModel) {
                        try {
                            if (DuelBaseModel != null && DuelBaseModel.data != null) {
                                String status = DuelBaseModel.data.getStatus();
                                // A null status makes this switch throw, and the catch below
                                // reports it.
                                switch (status) {
                                    // Running or finished duels open their details by id.
                                    case "active":
                                    case "accepted":
                                    case "archived":
                                    case "resolved":
                                        goToDuel(DuelBaseModel.data.getIdDuel());
                                        break;
                                    // Expired and rejected duels only show the rejected dialog.
                                    case "expired":
                                    case "rejected":
                                        goToDuelRejected(DuelBaseModel.data);
                                        break;
                                    // Only a duel still waiting for an answer offers accept or
                                    // decline.
                                    case "waiting":
                                        showPopUpDuelProposal(DuelBaseModel.data);
                                        break;
                                    // Any other status is ignored, so the tap does nothing.
                                    default:
                                        break;
                                }

                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            Crashlytics.logException(exception);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        LogUtils.LOGD("error", "get duel proposal");
                    }
                },
                TAG);
    }

    /**
     * Opens details by id, so the details screen loads the duel itself, and marks that it was
     * opened from a notification.
     */
    private void goToDuel(String idDuel) {
        Intent intent = new Intent(getContext(), DuelDetailActivity.class);
        intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, idDuel);
        intent.putExtra(DuelDetailsFragment.ARGS_DUEL_FROM_NOTIFICATION, Boolean.TRUE);
        startActivity(intent);
    }

    /**
     * Opens details with a parsed Duel object instead of an id, also marked as opened from a
     * notification.
     */
    private void goToDuel(Duel duel) {
        Intent intent = new Intent(getContext(), DuelDetailActivity.class);
        intent.putExtra(DuelDetailActivity.EXTRA_DUEL, duel);
        intent.putExtra(DuelDetailsFragment.ARGS_DUEL_FROM_NOTIFICATION, Boolean.TRUE);
        startActivity(intent);
    }

    /**
     * Casts the context to AppCompatActivity to reach the support FragmentManager, so the host
     * must be one.
     */
    private void showPopUpDuelProposal(Duel duel) {
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        try {
            DuelAcceptDeclineDialogFragment dialog = DuelAcceptDeclineDialogFragment.newInstance(duel);
            dialog.setListener(new DuelAcceptDeclineDialogFragment.onWaitingDuel() {
                @Override
                public void onAccept(Duel duel) {
                    if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
                        return;
                    }
                    showDialogLoading();
                    // Sends the duel's id and current status; on success the duel returned by the
                    // server is used instead of the local one.
                    DuelsApiServer.acceptDuel(duel.getIdDuel(), duel.getStatus(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String JSONResponse) {
                                    try {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        dismissDialog();

                                        // The active duels list is refreshed before the response
                                        // is parsed, so it updates even if parsing fails later.
                                        ActiveDuelsFragment.Companion.updateDuels(getActivity());

                                        JSONObject response = new JSONObject(JSONResponse);
                                        JSONObject duelSelected = response.getJSONObject("data");
                                        Duel duel = JacksonMapper.objectOrThrow(duelSelected.toString(), Duel.class);
                                        goToDuel(duel);
                                        // The toast names the challenger from the duel that the
                                        // server returned.
                                        Toast.makeText(getContext(), getString(R.string.duel_propossal_accepted) + " " + duel.getChallenger().getName(),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (Exception exception) {
                                        Crashlytics.logException(exception);
                                        exception.printStackTrace();
                                        if (!isAdded()) {
                                            return;
                                        }
                                        dismissDialog();
                                        Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Crashlytics.logException(error);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    dismissDialog();
                                    // Server errors on accept are sorted by their message into
                                    // dedicated dialogs, using the duel from the popup.
                                    checkErrorServerDuel(error, duel);
                                }
                            },
                            TAG);
                }

                @Override
                public void onDecline(Duel duel) {
                    if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
                        return;
                    }
                    showDialogLoading();
                    // Mirrors accept but does not navigate; errors on decline only show a generic
                    // toast.
                    DuelsApiServer.declineDuel(duel.getIdDuel(), duel.getStatus(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String JSONResponse) {
                                    try {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        dismissDialog();

                                        ActiveDuelsFragment.Companion.updateDuels(getActivity());
                                        JSONObject response = new JSONObject(JSONResponse);
                                        JSONObject duelSelected = response.getJSONObject("data");
                                        Duel duel = JacksonMapper.objectOrThrow(duelSelected.toString(), Duel.class);
                                        Toast.makeText(getContext(), getString(R.string.duel_propossal_decline) + " " + duel.getChallenger().getName(),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (Exception exception) {
                                        Crashlytics.logException(exception);
                                        exception.printStackTrace();
                                        if (!isAdded()) {
                                            return;
                                        }
                                        dismissDialog();
                                        Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Crashlytics.logException(error);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    dismissDialog();
                                    Toast.makeText(getContext(), getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            },
                            TAG);
                }
            });
            dialog.show(fm, DuelAcceptDeclineDialogFragment.TAG);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            exception.printStackTrace();
        }
    }

    private void goToDuelRejected(Duel duel) {
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        try {
            DuelRejectedDialogFragment.newInstance(duel).show(fm, DuelRejectedDialogFragment.TAG);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Finishes the current activity and then starts MainActivity with CLEAR_TOP and extras that
     * select the sync tab, the service to preselect (may be null) and the source used for
     * analytics.
     */
    private void addApp(RunningServiceInfo info, SyncScreenFragment.SyncFromTypes analyticScreenFrom) {
        getActivity().finish();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SETUP_VIEW_PAGER", true);
        intent.putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_SYNC);
        intent.putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_SERVICE_TO_SYNC", info);
        intent.putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_ANALYTIC_SCREEN_FROM", analyticScreenFrom);
        startActivity(intent);
    }

    /**
     * Does nothing for a null error. The response body is passed to trimMessage with the key
     * "data", and the result is compared with the ConstantsApp tags. A missing body or message
     * falls to the generic error dialog at the end.
     */
    private void checkErrorServerDuel(VolleyError error, Duel duel) {
        if (error != null) {
            NetworkResponse networkResponse = error.networkResponse;
            String errorMessage = networkResponse != null && networkResponse.data != null
                    ? trimMessage(new String(networkResponse.data), "data") : null;
            if (errorMessage != null) {
                if (errorMessage.equals(ConstantsApp.TAG_PREMIUM_WITHOUT_PREFERENCES)) {
                    LogUtils.LOGE(TAG, "Error thrown duel profile user", error);
                    showPopUpWithoutPreferences();
                } else if (errorMessage.equals(ConstantsApp.TAG_PREMIUM_3_WAIT) ||
                        errorMessage.equals(ConstantsApp.TAG_PREMIUM_3_WAIT_OTHER)) {
                    showPremium(getResources().getString(R.string.duel_limit_excellence_wait));
                } else if (errorMessage.equals(ConstantsApp.TAG_PREMIUM_1_ACTIVE) ||
                        errorMessage.equals(ConstantsApp.TAG_PREMIUM_1_ACTIVE_OTHER)) {
                    showPremium(getResources().getString(R.string.duel_limit_excellence_active));
                } else if (errorMessage.equals(ConstantsApp.TAG_PREMIUM_IS_THROWN) ||
                        errorMessage.equals(ConstantsApp.TAG_PREMIUM_IS_ALREADY_THROWN)) {
                    showPopUpActivedDuel(duel);
                } else if (errorMessage.equals(ConstantsApp.TAG_PREMIUM_DUEL_EXPIRED)) {
                    try {
                        DuelRejectedDialogFragment.newInstance(duel).show(getFragmentManager(), DuelRejectedDialogFragment.TAG);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                    }
                } else {
                    // The dialog names the other party: the challenged user when the current user
                    // issued the challenge, otherwise the challenger.
                    DuelThrownIncompatible mDuelAlert = null;
                    if (duel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
                        mDuelAlert = DuelThrownIncompatible.newInstance(duel.getChallenged());
                        mDuelAlert.show(getActivity().getSupportFragmentManager(), DuelThrownIncompatible.TAG);
                    } else {
                        mDuelAlert = DuelThrownIncompatible.newInstance(duel.getChallenger());
                        mDuelAlert.show(getActivity().getSupportFragmentManager(), DuelThrownIncompatible.TAG);
                    }
                    final DuelThrownIncompatible dialogFragment = mDuelAlert;
                    // The close listener is attached after show and only dismisses the dialog.
                    mDuelAlert.setListener(new DuelThrownIncompatible.onCloseDialog() {
                        @Override
                        public void onClose() {
                            dialogFragment.dismiss();
                        }
                    });
                    Crashlytics.logException(error);
                    LogUtils.LOGE(TAG, "Error thrown duel profile user", error);
                }
            } else {
                ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                errorDialogFragment.show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.TAG);
                // The close listener is empty, so closing only dismisses the dialog.
                errorDialogFragment.setListener(new ErrorDialogFragment.onCloseDialog() {
                    @Override
                    public void onClose() {

                    }
                });
                LogUtils.LOGE(TAG, "Error thrown duel", error);
                Crashlytics.logException(error);
            }
        }
    }

    /**
     * Shows who the duel is active with, picked by the same challenger/challenged rule as the
     * incompatible dialog, and offers a button that opens the duel's details.
     */
    private void showPopUpActivedDuel(Duel duel) {
        DuelActivedDialogFragment fragmentDelay = null;
        if (duel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
            fragmentDelay = DuelActivedDialogFragment.newInstance(duel.getChallenged());
        } else {
            fragmentDelay = DuelActivedDialogFragment.newInstance(duel.getChallenger());
        }
        fragmentDelay.show(getActivity().getSupportFragmentManager(), DuelActivedDialogFragment.TAG);
        final DuelActivedDialogFragment dialogFragment = fragmentDelay;
        // Going to the duel dismisses the dialog first, then opens details with the local duel
        // object and no notification flag.
        fragmentDelay.setListener(new DuelActivedDialogFragment.onGoDuelDialogDialog() {
            @Override
            public void onGoDuel() {
                dialogFragment.dismiss();
                Intent intent = new Intent(getContext(), DuelDetailActivity.class);
                intent.putExtra(DuelDetailActivity.EXTRA_DUEL, duel);
                startActivity(intent);
            }
        });
    }

    /**
     * Offers to open the duel preferences screen; this dialog is shown with the activity's
     * framework FragmentManager rather than the support one used by the other dialogs.
     */
    private void showPopUpWithoutPreferences() {
        WithOutPreferencesDialogFragment fragmentWithoutPreferences = WithOutPreferencesDialogFragment.newInstance();
        final WithOutPreferencesDialogFragment dialogFragment = fragmentWithoutPreferences;
        fragmentWithoutPreferences.setListener(new WithOutPreferencesDialogFragment.OnGoPreferencesDuels() {
            @Override
            public void onGoPreferences() {
                dialogFragment.dismiss();

                Intent intent = new Intent(getContext(), PreferencesDuelsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                dialogFragment.dismiss();
            }
        });
        fragmentWithoutPreferences.show(getActivity().getFragmentManager(), WithOutPreferencesDialogFragment.TAG);
    }

    /**
     * Shows a premium upsell with the given limit message; accepting or closing is tracked under
     * the same event category.
     */
    private void showPremium(String text) {
        AlertExcellentFragment excellentFragment = AlertExcellentFragment.newInstance(text);
        final AlertExcellentFragment dialogFragment = excellentFragment;
        excellentFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
            @Override
            public void onGetPremium(boolean goToPremium) {
                dialogFragment.dismiss();
                GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_accept");
                // Opens the premium screen for a result, which onActivityResult checks.
                loadWebViewExcellence();
            }

            @Override
            public void onClose() {
                dialogFragment.dismiss();
                GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_close");
            }
        });
        excellentFragment.show(getActivity().getSupportFragmentManager(), AlertExcellentFragment.TAG);
    }

    private void loadWebViewExcellence() {
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        startActivityForResult(intent, REQUEST_CODE_GET_EXCELLENCE);
    }

    /**
     * Logs completion only when the premium screen returns RESULT_OK and the logged user now
     * reports premium; other request codes and results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_EXCELLENCE) {
            if (resultCode == Activity.RESULT_OK) {
                if (UserLogged.getUserLogged().isPremium()) {
                    GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_complete");
                }
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_notifications_design;
    }
}
