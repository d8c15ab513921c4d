/*
 * Drives the screen that lists the user's connected and not-yet-connected tracking services and
 * lets the user start a run sync. Services fetched from the server are split by orderArrayServices
 * into an active adapter and a disabled adapter, each led by a header marker object. A swipeable
 * upsell card is shown to non-premium users who have an active service. The sync button routes
 * either to a server-side schedule-runs request or to the SHealthApi flow, whose results come back
 * through the listener methods near the end. Syncing state is shared with MainActivity through its
 * static sIsSyncing flag and with AppPreferences through the stored last-sync and card-hidden
 * dates.
 */
package com.alterio.ui.sync;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ServicesApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.manager.NotificationsManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.models.services.UserService;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.DeactivateAppDialogFragment;
import com.alterio.ui.dialogs.SyncAppDialog.AlertSamsungHealth;
import com.alterio.ui.dialogs.SyncAppDialog.SyncServicesDialogFragment;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.profile.myruns.UserRunsActivity;
import com.alterio.ui.settings.HelpActivity;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.sticky_library.ui.StickyScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both service adapters, the upsell card adapter and SHealthApi.
 * SHealthApi keeps the listener it is given until onDestroy calls removeListener.
 */
public class SyncScreenFragment extends BaseFragment implements CardExcellenceSyncAdapter.OnCardExcellenceListener, ServiceEnableAdapter.OnServiceEnableAdapterListener, ServiceDisableAdapter.OnServiceDisableAdapterListener, SHealthApi.onShealthListener {

    /**
     * Besides logging, TAG is passed as the request tag to the user, services and deactivate
     * requests.
     */
    public final static String TAG = SyncScreenFragment.class.getSimpleName();

    /**
     * Request codes let onActivityResult tell the started activities apart. Only
     * REQUEST_CODE_ADD_SERVICE gets result-specific handling. Any other request code, whatever its
     * result, ends in a refresh.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE_CARD = 5553;
    private static final int REQUEST_CODE_ADD_SERVICE = 5554;
    private static final int REQUEST_CODE_GET_EXCELLENCE_SYNC_RUNS = 5555;
    /**
     * A result code the add-service request may return. It carries the added service's display
     * name under RESULT_CODE_WEBVIEW_ADD_SERVICE_NAME so the next list rebuild can announce that
     * service.
     */
    public static final int RESULT_CODE_WEBVIEW_ADD_SERVICE = 5556;
    /**
     * Extra key for that name, namespaced with this class's canonical name so it cannot clash with
     * other extras.
     */
    public final static String RESULT_CODE_WEBVIEW_ADD_SERVICE_NAME = SyncScreenFragment.class.getCanonicalName() + "#RESULT_CODE_WEBVIEW_ADD_SERVICE_NAME";
    /**
     * These are the exact msg strings the schedule-runs response is matched against in
     * scheduleRunsSuccessListener. Any other text, including a missing msg, falls to the generic
     * server error.
     */
    public final static String MSG_SCHEDULE_RUNS_ERROR = "Schedule Sync runs job not allowed";
    public final static String MSG_SCHEDULE_RUNS_NOT_ALLOWED_AT_THE_MOMENT = "Schedule Sync runs job not allowed at the moment";
    public final static String MSG_SCHEDULE_RUNS_SUCCESS = "Sync runs job scheduled";

    @BindView(R.id.recycler_view_apps_deactive)
    EmptyRecyclerView mListViewAppsDeactive;
    @BindView(R.id.recycler_view_apps_active)
    EmptyRecyclerView mListViewAppsActive;
    @BindView(R.id.button_sync)
    CustomTextView mButtonSync;
    @BindView(R.id.empty_view_apps_active)
    LinearLayout mLayoutEmptyAppsActive;
    @BindView(R.id.empty_recycler_view_card_excellence)
    EmptyRecyclerView mContainerCardExcellence;
    @BindView(R.id.scrollView_sync_apps)
    StickyScrollView mScrollView;
    @BindView(R.id.layout_container_apps_deactive)
    RelativeLayout mLayoutAppsDisabled;
    @BindView(R.id.text_last_sync)
    CustomTextView mTextLastSync;
    @BindView(R.id.layout_button_sync)
    RelativeLayout mLayoutButtonSync;

    @BindView(R.id.image_arrow_syncing)
    ImageView mImageArrowsSyncing;
    @BindView(R.id.layout_button_syncing)
    LinearLayout mButtonSyncing;

    /**
     * Infinite rotation for the syncing arrows. It is created in initViews, so setStatusButtonSync
     * expects initViews to have run before it.
     */
    private Animation mAnimationSplash;

    /**
     * The active adapter holds a HeaderAppsActive at position 0 whenever it holds any service. Its
     * item count is therefore either 0 or the number of active services plus one, and the count
     * checks throughout depend on this.
     */
    private ServiceEnableAdapter mAdapterAppsActived;
    private CardExcellenceSyncAdapter mAdapterCardExcellence;
    private ServiceDisableAdapter mAdapterServicesDisabled;

    /**
     * Every fetched service keyed by its id, cleared and rebuilt on each fetch. showSyncScreen
     * looks services up here to prefill login extras and help links.
     */
    private HashMap<String, UserService> mLisServicesUser = new HashMap<>();

    /**
     * Set when the service fetch is skipped offline or fails. The next time the screen becomes
     * visible, onRefresh runs to retry.
     */
    private boolean hasFailedRequestData = false;
    private RunningServiceInfo mRunningService;
    /**
     * Display name of the service last chosen. goSupport forwards it, and onErrorShealth only
     * toasts unrecognized errors when it equals the literal compared there.
     */
    private String mStringServiceName;
    /**
     * Origin of the current add-service flow, read only to pick the analytics event in
     * sendAnalyticsAddApp. It is cleared when the screen is hidden.
     */
    private SyncFromTypes mTypeSyncFrom;
    /**
     * When true, a sync skips the non-premium daily limit and tracks different events. It is also
     * cleared when the screen is hidden.
     */
    private boolean mFromPendingTasks;
    /**
     * An empty value means nothing is pending. Otherwise orderArrayServices shows a one-time toast
     * when an active service with exactly this name arrives, then resets it to empty.
     */
    private String mNameServiceCheckIfIsAddedFromAddServiceWeb = "";


    public static SyncScreenFragment newInstance() {
        return new SyncScreenFragment();
    }

    /**
     * Returns the button to idle with a scroll to top, then reloads the user so the active rows
     * can rebind. It does nothing while the fragment is not attached.
     */
    public void resetViews() {
        if (isAdded()) {
            setButtonSync(false, true);
            updateHeaderTotalCountRuns();
        }
    }

    private void updateHeaderTotalCountRuns() {
        // Fetches the logged user and stores the fresh copy both persistently and as the in-memory
        // instance. It then rebinds every active row so they read the updated user.
        UsersApiServer.getUserJson(UserLogged.getUserLogged().idUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment is detached, and the adapter must not
                // be touched then.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject dataObject = mainObject.getJSONObject("data");
                    UserLogged userUpdated = UserLogged.persistLoggedUser(dataObject);
                    User.setInstanceUserLogged(userUpdated);
                    if (mAdapterAppsActived != null) {
                        // Every row, header included, is notified with payload 0. That payload
                        // reaches onBindViewHolder, so the adapter can do a partial rebind.
                        for (int i = 0; i < mAdapterAppsActived.getItemCount(); i++) {
                            mAdapterAppsActived.notifyItemChanged(i, 0);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or persist failure is logged and leaves the current user and rows
                    // as they were.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before initViews, which starts the first service fetch.
        UserLogged.updateUserLoggedDatabase();

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SHealthApi.removeListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible, it restores the syncing state, warns if notifications are off and
        // re-evaluates the upsell card. It retries the service fetch only when the last one
        // failed.
        if (isVisibleToUser) {
            setButtonSyncing();

            if (!Utils.areNotificationsEnabled(getContext())){
              showNotificationsDisableAlert();
            }

            setCardExcellence();
            if (hasFailedRequestData) {
                onRefresh();
            }
        } else {
            // Leaving the screen drops the origin and pending-task flags, so a later manual sync
            // is treated as an ordinary one.
            if (mTypeSyncFrom != null) {
                mTypeSyncFrom = null;
            }
            mFromPendingTasks = false;
        }
    }

    private void onRefresh() {
        // Full refresh: reloads the stored user, then updates the card, the unread count and the
        // service list. Only this path shows the updating dialog for the fetch.
        UserLogged.updateUserLoggedDatabase();
        if (isAdded()) {
            setCardExcellence();
            requestNotificationsCount();
            requestData(true);
        }
    }

    // Notifications count request listeners
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Reads data.notifications and hands it to NotificationsManager. A missing key throws
            // JSONException, which is logged, and the stored count is not updated.
            LogUtils.LOGD(TAG, response);
            try {
                JSONObject jsonResponse = new JSONObject(response);
                JSONObject data = jsonResponse.getJSONObject("data");

                int notifications = data.getInt("notifications");
                if (getActivity() != null) {
                    NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(notifications);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.LOGE(TAG, "Error requesting count notifications ", error);
            Crashlytics.logException(error);
        }
    };

    private void requestNotificationsCount() {
        // The count arrives in successListener, and failures are only logged by errorListener.
        AlterioApiHandler.getInstance().getNotificationsCount(successListener, errorListener);
    }

    private void initViews() {

        // The rotation repeats forever and restarts from the beginning each cycle.
        // setStatusButtonSync cancels it when syncing ends.
        mAnimationSplash = AnimationUtils.loadAnimation(getContext(),
                R.anim.animation_rotate_infinite_arrows_sync);
        mAnimationSplash.setRepeatCount(Animation.INFINITE);
        mAnimationSplash.setRepeatMode(Animation.RESTART);


        mAdapterAppsActived = new ServiceEnableAdapter(this, getContext());
        mAdapterServicesDisabled = new ServiceDisableAdapter(getContext(), this);

        mAdapterCardExcellence = new CardExcellenceSyncAdapter();
        mAdapterCardExcellence.setListener(this);

        mContainerCardExcellence.setLayoutManager(new LinearLayoutManager(getContext()));
        mContainerCardExcellence.setAdapter(mAdapterCardExcellence);
        mContainerCardExcellence.setHasFixedSize(false);

        // A swipe in either direction dismisses the upsell card. Dragging is disabled because
        // onMove returns false.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Stores today's date as dd/MM/yyyy, so canShowCardExcellence keeps the card
                // hidden for the rest of the day. For example, a swipe at any hour today hides it
                // until the formatted date differs, on the next calendar day.
                AppPreferences.setDateWhenCardExcellenceSyncWasHidden(DateHelper.getTodayFormat("dd/MM/yyyy"));
                GATracker.trackEvent(getContext(), "sync_get_excellence_discard", new HashMap<String, String>());
                mAdapterCardExcellence.removeItem(viewHolder.getAdapterPosition());
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mContainerCardExcellence);

        mListViewAppsActive.setLayoutManager(new LinearLayoutManager(getContext()));
        mListViewAppsActive.setAdapter(mAdapterAppsActived);
        // The empty layout stands in while the list has no items. Since the header is only added
        // alongside services, that means no service is active.
        mListViewAppsActive.setEmptyView(mLayoutEmptyAppsActive);
        mListViewAppsActive.setHasFixedSize(false);

        mListViewAppsDeactive.setLayoutManager(new LinearLayoutManager(getContext()));
        mListViewAppsDeactive.setHasFixedSize(false);
        mListViewAppsDeactive.setAdapter(mAdapterServicesDisabled);
        // The button is set from the static syncing flag before the first fetch, so a sync started
        // earlier still shows as running.
        mButtonSync.setOnClickListener(onClickSyncButton);
        //check if is syncing
        setButtonSyncing();

        //get services
        requestData(false);
    }

    /**
     * Removes the top margin of the disabled-services block and is called whenever the sync button
     * layout is hidden. The cast requires that block's parent to be a LinearLayout, otherwise it
     * throws ClassCastException.
     */
    private void invalidMarginsLayoutsAppsDisabled() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutAppsDisabled.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mLayoutAppsDisabled.setLayoutParams(layoutParams);
    }

    /**
     * Restores the top margin from R.dimen.margin_layout_apps_disabled, converted to whole pixels
     * by getDimensionPixelSize. It is paired with showing the sync button layout.
     */
    private void applyMarginsLayoutAppsDisabled() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutAppsDisabled.getLayoutParams();
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_layout_apps_disabled);
        layoutParams.setMargins(0, margin, 0, 0);
        mLayoutAppsDisabled.setLayoutParams(layoutParams);
    }


    /**
     * Fetches the user's services and rebuilds both lists through orderArrayServices. showDialog
     * only controls the updating dialog: initViews passes false and onRefresh passes true.
     */
    private void requestData(boolean showDialog) {
        // Without a network no request is sent. Marking it failed makes the next visibility change
        // retry it.
        if (!NetworkHelper.isNetworkAvailable(getContext())) {
            hasFailedRequestData = true;
            mLayoutButtonSync.setVisibility(View.GONE);
            invalidMarginsLayoutsAppsDisabled();
            return;
        }

        if (showDialog) {
            showDialog(getString(R.string.updating), true);
        }

        ServicesApiServer.getServices(new Response.Listener<ArrayList<UserService>>() {
            @Override
            public void onResponse(ArrayList<UserService> response) {
                // A detached fragment ignores the result, and hasFailedRequestData keeps its
                // previous value.
                if (!isAdded()) {
                    return;
                }
                hasFailedRequestData = false;
                dismissDialog();
                orderArrayServices(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged before the attachment check, so errors are recorded even after the
                // fragment is gone.
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                hasFailedRequestData = true;
                dismissDialog();
                mLayoutButtonSync.setVisibility(View.GONE);
                invalidMarginsLayoutsAppsDisabled();
            }
        }, TAG);
    }

    public void scrollToPosition(int y) {
        if (mScrollView != null) {
            // The same value is passed as both x and y. Callers here pass 0, which scrolls to the
            // top-left corner.
            mScrollView.smoothScrollTo(y, y);
        }
    }

    /**
     * *********************************************************************************************
     * Apps actived
     * *********************************************************************************************
     */

    class HeaderAppsActive {
    }

    /**
     * Marker placed at position 0 of the disabled list. withOutActive is true exactly when no
     * service is active, because the active adapter count is then 0 and otherwise at least 2.
     */
    class HeaderAppsDisable {
        private boolean withOutActive = false;

        HeaderAppsDisable(boolean isWithOutActive) {
            this.withOutActive = isWithOutActive;
        }

        boolean isWithOutActive() {
            return withOutActive;
        }
    }

    /**
     * Scans every active row for the service code shealth, skipping the header because it is not a
     * UserService. An empty list returns false.
     */
    private boolean haveSamsungHealthInServicesEnabled() {
        if (mAdapterAppsActived.getItemCount() > 0) {
            for (int i = 0; i < mAdapterAppsActived.getItemCount(); i++) {
                if (mAdapterAppsActived.getItem(i) instanceof UserService && ((UserService) mAdapterAppsActived.getItem(i)).getService().equals("shealth")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The header is only inserted alongside at least one service, so a non-zero count means at
     * least one active service.
     */
    private boolean canEnableSyncButton() {
        if (mAdapterAppsActived.getItemCount() != 0) {
            return true;
        } else {
            return false;
        }
    }

    private void showDialogConfirmationApps() {
        if (!isAdded()) {
            return;
        }
        // Shown when several services are active and the shealth path is usable, so the user picks
        // which sync to start. Each choice runs the same method the single-service case would.
        SyncServicesDialogFragment dialogFragment = SyncServicesDialogFragment.newInstance();
        dialogFragment.setListener(new SyncServicesDialogFragment.OnClickSync() {

            @Override
            public void onSyncapps() {
                syncApps();
            }

            @Override
            public void onSyncShealth() {
                syncShealth();
            }
        });
        dialogFragment.show(getFragmentManager(), SyncServicesDialogFragment.TAG);
    }

    private void syncApps() {
        // Starts a server-side sync of the connected services. The analytics event differs by
        // origin, and a missing network stops here with a toast. A count above 1 means at least
        // one service besides the header; otherwise nothing happens.
        if (mFromPendingTasks) {
            GATracker.trackEvent(getContext(), "SYNC_RUNS_GR", new HashMap<String, String>());
            MPTracker.trackEvent(getContext(), "SYNC_RUNS_GR");
        } else {
            GATracker.trackEvent(getContext(), "sync_button", new HashMap<String, String>());
            MPTracker.trackEvent(getContext(), "sync_button");
        }


        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }

        if (mAdapterAppsActived.getItemCount() > 1) {

            // Non-premium users outside a pending task are limited. When AppPreferences reports
            // that today's schedule was already used, the upsell alert appears instead of a
            // request. The date is only recorded on a success response.
            if ((!UserLogged.getUserLogged().isPremium()) && (!mFromPendingTasks)) {
                if (AppPreferences.isTodayLastDayScheduleRuns()) {
                    showAlertPremium();
                } else {

                    if (!iHaveSomeUnsupportedService()) {
                        // The button switches to syncing before the request, which hides the
                        // tappable button. The response listeners return it to idle unless the
                        // server reports success.
                        setButtonSync(true, true);
                        AlterioApiHandler.getInstance().scheduleRuns(scheduleRunsSuccessListener, scheduleRunsErrorListener);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.sync_service_not_supported), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Premium users and pending-task syncs skip the daily check but still reject the
                // unsupported single-service case.
                if (!iHaveSomeUnsupportedService()) {
                    setButtonSync(true, true);
                    AlterioApiHandler.getInstance().scheduleRuns(scheduleRunsSuccessListener, scheduleRunsErrorListener);
                } else {
                    Toast.makeText(getContext(), getString(R.string.sync_service_not_supported), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * True when the active list holds exactly two items and one of them is the "health" service,
     * which can't be synced through the schedule runs request.
     */
    private boolean iHaveSomeUnsupportedService() {
        // A count of 2 means the header plus exactly one service, so the loop can only match that
        // one service.
        if (mAdapterAppsActived.getItemCount() == 2) {
            for (int i = 0; i < mAdapterAppsActived.getItemCount(); i++) {
                if (mAdapterAppsActived.getItem(i) instanceof UserService && ((UserService) mAdapterAppsActived.getItem(i)).getService().equals("health")) {
                    return true;
                }
            }
        }
        return false;
    }

    //region Schedule Run event listeners
    Response.Listener<String> scheduleRunsSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // The data value is read as a string and parsed again, which works whether the
                // server sends an object or a JSON-encoded string. Without data or msg, keyMessage
                // stays empty and reaches the default error case.
                JSONObject jsonResponse = new JSONObject(response);
                LogUtils.LOGD(TAG, "Request Response: " + jsonResponse.toString());
                String keyMessage = "";
                if (jsonResponse.has("data")) {
                    JSONObject data = new JSONObject(jsonResponse.getString("data"));
                    if (data.has("msg")) {
                        keyMessage = data.getString("msg");
                    }
                }
                // A success is still recorded when the fragment has detached, so the daily limit
                // applies. Every other outcome needs the views and is dropped when detached.
                if (!isAdded() && !MSG_SCHEDULE_RUNS_SUCCESS.equals(keyMessage)) {
                    return;
                }

                switch (keyMessage) {
                    case MSG_SCHEDULE_RUNS_ERROR:
                        setButtonSync(false);
                        showAlertPremium();
                        break;
                    case MSG_SCHEDULE_RUNS_SUCCESS:
                        //keep status isSyncing = true
                        AppPreferences.setLastDayScheduleRuns();
                        break;
                    case MSG_SCHEDULE_RUNS_NOT_ALLOWED_AT_THE_MOMENT:
                        setButtonSync(false);
                        Toast.makeText(SyncScreenFragment.this.getContext(), getString(R.string.schedule_sync_not_allowd_at_the_moment), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        setButtonSync(false);
                        showErrorScheduleRun(null);
                        break;
                }
            } catch (JSONException e) {
                // A body that is not valid JSON resets the button and logs the error, without
                // showing a toast.
                setButtonSync(false);
                e.printStackTrace();
                LogUtils.LOGE(TAG, "Server dont put SCHEDULE-RUNS in action.");
                Crashlytics.logException(e);

            }
        }
    };

    /**
     * Shared failure path for an unrecognized message (error null, logged as a plain message) and
     * for a Volley error (logged as an exception). Both reset the button and show the generic
     * server error.
     */
    private void showErrorScheduleRun(VolleyError error) {
        setButtonSync(false);
        if (error != null) {
            Crashlytics.logException(error);
        } else {
            Crashlytics.log(1, "Server dont put SCHEDULE-RUNS in action.", "error");
        }
        Toast.makeText(SyncScreenFragment.this.getContext(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
    }

    Response.ErrorListener scheduleRunsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isAdded()) {
                return;
            }
            showErrorScheduleRun(error);
        }
    };
    //endregion

    View.OnClickListener onClickSyncButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // blockViewShortTime guards against rapid repeated taps. A count of 2 is one active
            // service: it syncs through shealth when that path is usable, otherwise through the
            // server. Above 2, for example two services plus the header giving 3, the user chooses
            // if shealth is usable. A count of 0 does nothing.
            ViewHelper.blockViewShortTime(v);
            if (mAdapterAppsActived.getItemCount() == 2) {

                // The shealth path is usable when the shealth service is active, the app is
                // installed and SHealthApi.isAlterioUserSHealthOwner confirms the account.
                if (haveSamsungHealthInServicesEnabled() && SHealthApi.isSHealtInstalled(getContext()) && SHealthApi.isAlterioUserSHealthOwner()) {
                    syncShealth();
                } else {
                    syncApps();
                }

            } else if (mAdapterAppsActived.getItemCount() > 2) {

                if (haveSamsungHealthInServicesEnabled() && SHealthApi.isSHealtInstalled(getContext()) && SHealthApi.isAlterioUserSHealthOwner()) {
                    showDialogConfirmationApps();
                } else {
                    syncApps();
                }
            }
        }
    };

    /**
     * Both overloads funnel into setStatusButtonSync. The one-argument form never scrolls.
     */
    private void setButtonSync(boolean syncing, boolean scrollToTop) {
        setStatusButtonSync(syncing, scrollToTop);
    }

    private void setButtonSync(boolean syncing) {
        setStatusButtonSync(syncing, false);
    }

    /**
     * Switches between syncing (spinning arrows, hint text, button hidden) and idle (last sync
     * time, button shown if any service is active). Work is posted to the UI thread so callers on
     * any thread can use it. With no activity attached, nothing happens.
     */
    private void setStatusButtonSync(final boolean syncing, final boolean scrollToTop) {

        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (syncing) {
                            // The static flag keeps the syncing state beyond this fragment
                            // instance, and setButtonSyncing reads it back.
                            MainActivity.sIsSyncing = true;
                            mTextLastSync.setVisibility(View.VISIBLE);
                            mTextLastSync.setText(getString(R.string.alert_schedule_sync));

                            mButtonSync.setVisibility(View.GONE);
                            mButtonSyncing.setVisibility(View.VISIBLE);

                            mImageArrowsSyncing.setAnimation(mAnimationSplash);
                            mImageArrowsSyncing.startAnimation(mAnimationSplash);
                        } else {
                            MainActivity.sIsSyncing = false;
                            // In idle state, the stored last-sync time replaces the syncing hint.
                            setLastScheduleRuns();

                            mButtonSyncing.setVisibility(View.GONE);
                            mAnimationSplash.cancel();
                            if (canEnableSyncButton()) {
                                mButtonSync.setVisibility(View.VISIBLE);
                            } else {
                                mButtonSync.setVisibility(View.GONE);
                            }
                        }
                        // Scrolling happens only while the sticky footer is active. If the view is
                        // offset from its parent, it smooth-scrolls to that offset, moves one
                        // pixel down and jumps to 0. Otherwise it smooth-scrolls one pixel below
                        // the current position.
                        if (scrollToTop) {
                            if (mScrollView.isFooterSticky()) {
                                if (mScrollView.getTop() != 0) {
                                    mScrollView.smoothScrollTo(0, mScrollView.getTop());
                                    mScrollView.scrollTo(0, mScrollView.getScrollY() + 1);
                                    mScrollView.scrollTo(0, 0);
                                } else {
                                    mScrollView.smoothScrollTo(0, mScrollView.getScrollY() + 1);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure while posting is logged, and the button state is left as it was.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void syncShealth() {
        // Syncs through SHealthApi instead of the server. The non-premium daily limit still
        // applies outside pending tasks, using its own stored date.
        // setParamsIsAddingService(false) marks the run as a sync, and the listener is set before
        // initialization starts.
        if ((!UserLogged.getUserLogged().isPremium()) && (!mFromPendingTasks)) {
            if (AppPreferences.isTodayLastDayScheduleRunsShealth()) {
                showAlertPremium();
            } else {

                //                sin analytics
                //                sin tocar fecha de schedule run
                setButtonSync(true, true);
                SHealthApi.setListener(this);
                SHealthApi.initSamsungHealth(getActivity());
                SHealthApi.setParamsIsAddingService(false);
            }
        } else {
            setButtonSync(true, true);
            SHealthApi.setListener(this);
            SHealthApi.initSamsungHealth(getActivity());
            SHealthApi.setParamsIsAddingService(false);
        }
    }

    private void showAlertPremium() {
        try {
            // Upsell shown when the daily sync limit is hit or the server rejects the schedule.
            // Accepting opens GetExcellenceActivity for a result, so onActivityResult can track
            // completion.
            final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.sync_apps_alert_premium), AmplitudeConstants.EXCELLENCE_SYNC_RUNS);
            dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                @Override
                public void onClose() {
                    GATracker.trackEvent(SyncScreenFragment.this.getContext(), "more_than_one_sync_excellence_popup", "more_than_one_sync_excellence_popup_close");
                    dialogFragment.dismiss();
                }

                @Override
                public void onGetPremium(boolean isTrial) {
                    GATracker.trackEvent(SyncScreenFragment.this.getContext(), "more_than_one_sync_excellence_popup", "more_than_one_sync_excellence_popup_accept");
                    dialogFragment.dismiss();
                    loadWebViewExcellence(AmplitudeConstants.EXCELLENCE_SYNC_RUNS);
                }
            });
            dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }


    private void setCardExcellence() {
        // The card shows only if it was not swiped away today, the user is not premium and at
        // least one service is active (a count above 1 includes the header). At most one card item
        // is kept. Otherwise the container is hidden and emptied.
        if (canShowCardExcellence() && mAdapterCardExcellence != null) {
            if ((!UserLogged.getUserLogged().isPremium()) && (mAdapterAppsActived.getItemCount() > 1)) {
                if (mContainerCardExcellence.getVisibility() != View.VISIBLE) {
                    mContainerCardExcellence.setVisibility(View.VISIBLE);
                }
                if (mAdapterCardExcellence.getItemCount() == 0) {
                    mAdapterCardExcellence.addItem(new CardExcellence());
                }
            } else {
                mContainerCardExcellence.setVisibility(View.GONE);
                mAdapterCardExcellence.removeAllItems();
            }
        }
    }

    /**
     * Stores the origin and pending-task flag for the next sync or add. setUserVisibleHint clears
     * both whenever it reports the screen hidden, so values set before such a call are lost.
     */
    public void setValues(SyncFromTypes typeSyncFrom, boolean fromPendingTask) {
        this.mTypeSyncFrom = typeSyncFrom;
        this.mFromPendingTasks = fromPendingTask;
    }

    /**
     * Entry point for adding a specific service from outside the list. shealth starts SHealthApi
     * in adding mode or shows the install dialog, and suunto opens a help page. Every other code
     * opens ServiceLoginActivity, prefilled from the fetched services when present. Users who
     * cannot add services get the upsell instead.
     */
    public void showSyncScreen(RunningServiceInfo runningServiceInfo, SyncFromTypes typeSyncFrom, boolean fromPendingTask) {
        if (!isAdded()) {
            return;
        }

        mRunningService = runningServiceInfo;
        mTypeSyncFrom = typeSyncFrom;
        mFromPendingTasks = fromPendingTask;
        mStringServiceName = mRunningService.name;

        switch (mRunningService.getServiceCode()) {
            case "shealth":
                if (UserLogged.getUserLogged().canAddService()) {
                    if (SHealthApi.isSHealtInstalled(getContext())) {
                        SHealthApi.setListener(this);
                        SHealthApi.initSamsungHealth(getActivity());
                        SHealthApi.setParamsIsAddingService(true);
                    } else {
                        if (isAdded()) {
                            onErrorShealth(getString(R.string.shealth_install_app), false);
                        }
                    }
                } else {
                    showAlertExcellence();
                }

                break;
            case "suunto":
                String urlHelp = getString(R.string.url_help_suunto);
                // The help URL defaults to the bundled string. It is replaced by the
                // server-provided one, Spanish or otherwise English, when that service was fetched
                // and has a URL.
                if (mLisServicesUser.size() > 0) {
                    UserService userService = mLisServicesUser.get(mRunningService.getIdService());
                    if (userService != null) {
                        if (userService.getUrl() != null) {
                            urlHelp = (Utils.languageMobileIsSpanish() ? userService.getUrl().getUrlEs() : userService.getUrl().getUrlEn());
                        }
                    }
                }
                goToHelpSync(urlHelp);
                break;
            default:
                if (UserLogged.getUserLogged().canAddService()) {
                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), ServiceLoginActivity.class);
                        intent.putExtra(ServiceLoginActivity.ARGS_RUNNING_SERVICE, mRunningService);
                        // Prefill only happens after a successful fetch. The default email falls
                        // back to the account email when the service has no stored username.
                        if (mLisServicesUser.size() > 0) {
                            UserService userService = mLisServicesUser.get(mRunningService.getIdService());
                            if (userService != null) {
                                String email = userService.getData().getUsername();
                                intent.putExtra(ServiceLoginActivity.ARGS_EMAIL_DEFAULT, (TextUtils.isEmpty(email) ? UserLogged.getUserLogged().getEmail() : email));
                                intent.putExtra(ServiceLoginActivity.ARGS_LOGO_SERVICE, userService.getLogo());
                                intent.putExtra(ServiceLoginActivity.ARGS_COLOR_SERVICE, userService.getColor());
                                intent.putExtra(ServiceLoginActivity.ARGS_ARRAY_URL_MATCHERS, userService.getArrayUrlMatchers());
                            }
                        }
                        startActivityForResult(intent, REQUEST_CODE_ADD_SERVICE);
                    }

                } else {
                    showAlertExcellence();
                }
                break;
        }
    }

    /**
     * Same routing as showSyncScreen, but for a disabled service picked in the list.
     */
    private void openSyncApp(final UserService service) {

        // Same routing as showSyncScreen, but the service object is already at hand, so no map
        // lookup is needed. Here the install error is raised with showDialog true.
        switch (service.getService()) {
            case "shealth":
                if (UserLogged.getUserLogged().canAddService()) {
                    if (SHealthApi.isSHealtInstalled(getContext())) {
                        SHealthApi.setListener(this);
                        SHealthApi.initSamsungHealth(getActivity());
                        SHealthApi.setParamsIsAddingService(true);
                    } else {
                        onErrorShealth(getString(R.string.shealth_install_app), true);
                    }
                } else {
                    showAlertExcellence();
                }

                break;
            case "suunto":
                if (service.getUrl() != null) {
                    goToHelpSync((Utils.languageMobileIsSpanish() ? service.getUrl().getUrlEs() : service.getUrl().getUrlEn()));
                } else {
                    goToHelpSync(getString(R.string.url_help_suunto));
                }
                break;
            default:
                if (UserLogged.getUserLogged().canAddService()) {
                    // The login screen receives the RunningServiceInfo looked up by service code,
                    // plus the colour, logo, URL matchers and a default email from the fetched
                    // service.
                    RunningServiceInfo runningServiceInfo = RunningServiceInfo.getServiceAppInfo(service.getService());
                    Intent intent = new Intent(getContext(), ServiceLoginActivity.class);
                    intent.putExtra(ServiceLoginActivity.ARGS_RUNNING_SERVICE, runningServiceInfo);
                    intent.putExtra(ServiceLoginActivity.ARGS_COLOR_SERVICE, service.getColor());
                    intent.putExtra(ServiceLoginActivity.ARGS_LOGO_SERVICE, service.getLogo());
                    intent.putExtra(ServiceLoginActivity.ARGS_ARRAY_URL_MATCHERS, service.getArrayUrlMatchers());
                    String email = service.getData().getUsername();
                    intent.putExtra(ServiceLoginActivity.ARGS_EMAIL_DEFAULT, (TextUtils.isEmpty(email) ? UserLogged.getUserLogged().getEmail() : email));
                    startActivityForResult(intent, REQUEST_CODE_ADD_SERVICE);
                } else {
                    showAlertExcellence();
                }
                break;
        }
    }

    /**
     * Rebuilds both lists from a fresh server response, and every non-null service goes into the
     * id map. Active services go to the active list, except shealth, which stays disabled unless
     * the app is installed and the account matches. Inactive services are listed as disabled
     * unless their code is excluded.
     */
    private void orderArrayServices(ArrayList<UserService> arrayServices) {
        mLisServicesUser.clear();
        mAdapterAppsActived.removeAllItems();
        mAdapterServicesDisabled.removeAllItems();
        for (UserService userService : arrayServices) {
            if (userService != null) {
                mLisServicesUser.put(userService.getId(), userService);
                if (userService.isActive()) {
                    //show toast with service added
                    if (userService.getName().equals(mNameServiceCheckIfIsAddedFromAddServiceWeb)) {
                        Toast.makeText(getContext(), getString(R.string.app_syncing) + " " + mNameServiceCheckIfIsAddedFromAddServiceWeb + " " + getString(R.string.app_syncing2), Toast.LENGTH_LONG).show();
                        mNameServiceCheckIfIsAddedFromAddServiceWeb = "";
                    }
                    if (userService.getService().equals("shealth")) {
                        if (SHealthApi.isSHealtInstalled(getContext()) && SHealthApi.isAlterioUserSHealthOwner(userService.getData().getServiceUserId())) {
                            mAdapterAppsActived.addItem(userService);
                        } else {
                            mAdapterServicesDisabled.addItem(userService);
                        }
                    } else {
                        mAdapterAppsActived.addItem(userService);
                    }
                } else {
                    if (!RunningServiceInfo.getListServicesExcluded().contains(userService.getService())) {
                        mAdapterServicesDisabled.addItem(userService);
                    }
                }
            }
        }

        // Headers are inserted after the loop so they land at position 0. Example: services A and
        // B are active, so the count goes from 2 to 3 with the header. With none active the count
        // stays 0, and the sync layout is hidden with its margin removed.
        if (mAdapterAppsActived.getItemCount() > 0) {
            mLayoutButtonSync.setVisibility(View.VISIBLE);
            applyMarginsLayoutAppsDisabled();

            mAdapterAppsActived.addItem(0, new HeaderAppsActive());
            if (canEnableSyncButton()) {
                mButtonSync.setVisibility(View.VISIBLE);
            } else {
                mButtonSync.setVisibility(View.GONE);
            }
        } else {
            mLayoutButtonSync.setVisibility(View.GONE);
            invalidMarginsLayoutsAppsDisabled();
        }

        if (mAdapterServicesDisabled.getItemCount() > 0) {
            // Evaluated after the active header is inserted, so a count above 1 means some service
            // is active and the flag is false.
            mAdapterServicesDisabled.addItem(0, new HeaderAppsDisable(mAdapterAppsActived.getItemCount() > 1 ? false : true));
        }
        // The card decision uses the freshly rebuilt active count.
        setCardExcellence();
    }


    @Override
    public void onServiceEnableSelectedListener(final int positionService, boolean type, final UserService userService) {

        // Tapping an active service asks to disconnect it. The network is checked only when the
        // user confirms.
        GATracker.trackEvent(getContext(), "delete_synced_app_button_press", userService.getName());

        final DeactivateAppDialogFragment dialog = DeactivateAppDialogFragment.newInstance(getString(R.string.alert_deactivate));
        dialog.show(getChildFragmentManager(), DeactivateAppDialogFragment.TAG);
        // The listener is attached right after show. The fragment manager commits the dialog
        // asynchronously, so it is in place before any button press.
        dialog.setListener(new DeactivateAppDialogFragment.OnDeactivateDialogListener() {
            @Override
            public void onAccept() {
                if (!ViewHelper.checkNetworkValidAndShowAlert(SyncScreenFragment.this.getView())) {
                    return;
                }
                GATracker.trackEvent(getContext(), "delete_synced_app_confirm", userService.getName());
                // Deactivation uses the id of the service's data, not the service id used as the
                // map key.
                disableApp(positionService, userService.getData().getId());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClickInTotalRunsCount() {
        GATracker.trackEvent(getContext(), "sync_screen_my_runs_button_press", new HashMap<String, String>()); // GAnalytics

        Intent intent = new Intent(getActivity(), UserRunsActivity.class);
        intent.putExtra(UserRunsActivity.EXTRA_USER, UserLogged.getUserLogged());
        startActivity(intent);
    }

    /**
     * Deactivates the connection on the server, removes the row locally at its original position,
     * then onRefresh rebuilds both lists from the server response.
     */
    private void disableApp(final int positionService, String idServiceUser) {
        showDialog(getString(R.string.updating), false);
        UsersApiServer.deactivateService(idServiceUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }
                mAdapterAppsActived.removeItem(positionService);
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.my_runningapp_succes_disabled), Toast.LENGTH_SHORT).show();
                onRefresh();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(SyncScreenFragment.this.getContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    private void showAlertExcellence() {
        try {
            // Upsell for users who cannot add another service. The trial choice is forwarded to
            // GetExcellenceActivity without waiting for a result.
            final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getString(R.string.text_excellence_sync_more_than_one_app), AmplitudeConstants.EXCELLENCE_SYNC_APP, true);
            dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                @Override
                public void onClose() {
                    dialogFragment.dismiss();
                }

                @Override
                public void onGetPremium(boolean isTrial) {
                    dialogFragment.dismiss();
                    loadWebViewExcellence(isTrial);
                }
            });
            dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    @Override
    public void onServiceDisableSelectedListener(int position, boolean type, UserService userService) {
        // Tapping a disabled service tries to connect it. Without network the alert shows and
        // nothing else happens.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }
        mStringServiceName = userService.getName();
        GATracker.trackEvent(getContext(), "sync_app_button_press", mStringServiceName);
        openSyncApp(userService);
    }

    private void successAddedService(JSONObject jsonObject) {
        // Announces a newly added service and refreshes. The JSON is mapped to ServiceAppRunning
        // and its code translated to a display name, and analytics fire only when an origin was
        // set. On any failure the name stays empty, but the toast and refresh still run unless the
        // fragment has detached.
        String serviceName = "";
        try {
            if (jsonObject != null) {
                ServiceAppRunning sevice = JacksonMapper.objectOrThrow(jsonObject.toString(), ServiceAppRunning.class);
                serviceName = RunningServiceInfo.getServiceAppInfo(sevice.serviceName).getName();
            }

            if (mTypeSyncFrom != null) {
                sendAnalyticsAddApp();
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            if (!isAdded()) {
                return;
            }
            dismissDialog();
            e.printStackTrace();
            LogUtils.LOGD("error add service dialog listener", "" + e);
        }

        if ((serviceName != null) && (serviceName.equals("Samsung Health"))) {
            Toast.makeText(getContext(), getString(R.string.app_syncing) + " " + "Samsung Health " + getString(R.string.app_syncing2), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.app_syncing) + " " + serviceName + " " + getString(R.string.app_syncing2), Toast.LENGTH_LONG).show();
        }
        // The refresh re-fetches services so the new one appears in the active list, then the view
        // scrolls to the top.
        onRefresh();
        scrollToPosition(0);
    }

    private void goSupport() {
        Intent intent = new Intent(getActivity(), TicketsActivity.class);
        // Opens support tickets preset with the last chosen service name.
        intent.putExtra(TicketsActivity.ARGS_SERVICE_NAME, mStringServiceName);
        startActivity(intent);
    }

    private void goToHelpSync(String url) {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        // Opens the help screen with the given URL; showSyncScreen and openSyncApp call it for
        // suunto.
        intent.putExtra(HelpActivity.EXTRA_URL_HELP, url);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only add-service results inspect the result code. Any other request ends in a refresh
        // and scroll to top, with premium completion tracked first.
        if (requestCode == REQUEST_CODE_ADD_SERVICE) {
            if (isAdded()) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A missing data intent or extra makes this throw. The exception is
                        // logged, and no toast or refresh follows.
                        String json = data.getStringExtra(ServiceLoginActivity.ARGS_OK_MESSAGE);
                        successAddedService(new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancel with no data, as when the user simply backs out, shows nothing.
                    // With data, the given message or a generic one is shown.
                    if (data != null) {
                        String errorMessage = data.getStringExtra(ServiceLoginActivity.ARGS_ERROR_MESSAGE);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (resultCode == RESULT_CODE_WEBVIEW_ADD_SERVICE) {
                    if (data != null) {
                        // The name is kept for orderArrayServices, which the following onRefresh
                        // triggers. A null value becomes the empty marker that means nothing is
                        // pending.
                        mNameServiceCheckIfIsAddedFromAddServiceWeb = data.getStringExtra(RESULT_CODE_WEBVIEW_ADD_SERVICE_NAME);
                    }
                    if (mNameServiceCheckIfIsAddedFromAddServiceWeb == null) {
                        mNameServiceCheckIfIsAddedFromAddServiceWeb = "";
                    }
                    onRefresh();
                    scrollToPosition(0);

                }
            }

        } else {
            if (resultCode == Activity.RESULT_OK) {
                // Purchase events are tracked only when the user reports premium at this point,
                // before onRefresh reloads the user.
                if (UserLogged.getUserLogged().isPremium()) {
                    switch (requestCode) {
                        case REQUEST_CODE_GET_EXCELLENCE_CARD:
                            GATracker.trackEvent(getContext(), "sync_app_get_excellence_confirm", new HashMap<String, String>()); // GAnalytics
                            break;
                        case REQUEST_CODE_GET_EXCELLENCE_SYNC_RUNS:
                            GATracker.trackEvent(getContext(), "more_than_one_sync_excellence_popup", "more_than_one_sync_excellence_popup_complete");
                            break;
                        default:
                            break;
                    }

                }
            }
            onRefresh();
            scrollToPosition(0);
        }
    }

    @Override
    public void onClickBeExcellenceCard() {
        // The card tap opens the purchase screen for a result under
        // REQUEST_CODE_GET_EXCELLENCE_CARD, which onActivityResult tracks.
        GATracker.trackEvent(getContext(), "sync_app_get_excellence_button_press", new HashMap<String, String>());
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_SYNC_APP);
        startActivityForResult(intent, REQUEST_CODE_GET_EXCELLENCE_CARD);
    }

    /**
     * Used by showAlertExcellence with a fixed origin label and the trial flag, expecting no
     * result. The String overload below is used by showAlertPremium and waits for a result.
     */
    private void loadWebViewExcellence(boolean isTrial) {
        Intent accountIntent = new Intent(getContext(), GetExcellenceActivity.class);
        accountIntent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_SYNC_APP);
        accountIntent.putExtra(GetExcellenceActivity.EXTRA_TRIAL_EXCELLENCE, isTrial);
        startActivity(accountIntent);
    }

    private void loadWebViewExcellence(String originLabelAmplitude) {
        Intent accountIntent = new Intent(getContext(), GetExcellenceActivity.class);
        if (originLabelAmplitude != null) {
            accountIntent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, originLabelAmplitude);
        }
        startActivityForResult(accountIntent, REQUEST_CODE_GET_EXCELLENCE_SYNC_RUNS);
    }


    private void setButtonSyncing() {
        // The syncing state is restored only while the static flag is set and
        // isLastSyncOver10MinutesAgo is false. Otherwise the button goes idle and shows the last sync
        // time.
        if (MainActivity.sIsSyncing && !AppPreferences.isLastSyncOver10MinutesAgo()) {
            // The one-argument form is used here, so restoring the state never scrolls.
            setButtonSync(true);
        } else {
            setButtonSync(false);
        }
    }


    /**
     * Shows the relative time of the stored last schedule date. The text is hidden when no date is
     * stored or when formatting throws.
     */
    private void setLastScheduleRuns() {
        try {
            if (!TextUtils.isEmpty(AppPreferences.getLastDayScheduleRuns())) {
                mTextLastSync.setVisibility(View.VISIBLE);
                mTextLastSync.setText(getDataLastSync(AppPreferences.getLastDayScheduleRuns()));
            } else {
                mTextLastSync.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            mTextLastSync.setVisibility(View.GONE);
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

    /**
     * Parses the stored MM/dd/yyyy-HH:mm:ss value and formats its distance from now with minute
     * resolution, lowercased into last_sync_text. Example: a value 5 minutes old yields "5 minutes
     * ago" in English before lowercasing. A parse failure returns empty text, which leaves the
     * label blank.
     */
    private String getDataLastSync(String data) {
        try {
            Calendar gregCalendar = DateHelper.getCalendarParsingTime("MM/dd/yyyy-HH:mm:ss", data);
            long lastRunInMillis = gregCalendar.getTimeInMillis();
            long nowInMillis = new Date().getTime();
            CharSequence timeElapsed = DateUtils.getRelativeTimeSpanString(lastRunInMillis, nowInMillis, DateUtils.MINUTE_IN_MILLIS);
            return getString(R.string.last_sync_text, String.valueOf(timeElapsed).toLowerCase());
        } catch (Exception e) {
            LogUtils.LOGE("", "Date parse", e);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Maps the origin to an event name. Every current constant has a case, so the default and the
     * empty check only matter if a constant is added.
     */
    private void sendAnalyticsAddApp() {
        if (mTypeSyncFrom != null) {
            String analyticsEventName = "";
            switch (mTypeSyncFrom) {
                case FROM_POPUP_DETECT_APP:
                    analyticsEventName = "synced_app_from_detected_app_popup";
                    break;
                case FROM_PUSH:
                    analyticsEventName = "synced_app_from_push";
                    break;
                case FROM_RUNSFEED:
                    analyticsEventName = "synced_app_from_runsfeed";
                    break;
                case FROM_PUSH_FORGOT_PASSWORD_APP:
                    analyticsEventName = "synced_app_from_push_forgot_password";
                    break;
                case FROM_NOTIFICATION_FORGOT_PASSWORD_APP:
                    analyticsEventName = "synced_app_from_notification_forgot_password";
                    break;
                case FROM_NOTIFICATION:
                    analyticsEventName = "synced_app_from_notification";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(analyticsEventName)) {
                GATracker.trackEvent(getContext(), analyticsEventName, new HashMap<String, String>());
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sync_screen;
    }

    //region shealth listener
    @Override
    public void onPermissionsAllowed(boolean showDialog) {
        // When showDialog is true, it shows a loading dialog and registers the service with the
        // server, with the result in onAddedServiceToAlterio. When false, it reads exercises,
        // refreshes the last-sync text and shows the syncing state.
        if (showDialog) {
            showDialog(getString(R.string.loading), Boolean.TRUE);
            SHealthApi.addSHealtServiceToAlterio();
        } else {
            SHealthApi.getExercises(Boolean.FALSE, getContext(), Boolean.TRUE);
            setLastScheduleRuns();
            setButtonSync(true, true);
        }
    }

    @Override
    public void onPermissionsDeclined(boolean showDialog) {
        // Both branches report the declined permissions through onErrorShealth. The false branch
        // also resets the sync button.
        if (showDialog) {
            onErrorShealth(getString(R.string.shealth_permissions_declined), showDialog);
        } else {
            onErrorShealth(getString(R.string.shealth_permissions_declined), showDialog);
            setButtonSync(false);
        }

    }

    @Override
    public void onAddedServiceToAlterio(JSONObject response, boolean showDialog) {
        // Only the true branch reacts. It closes the loading dialog, announces and refreshes, then
        // reads exercises; a call with showDialog false does nothing.
        if (showDialog) {
            dismissDialog();

            if (isAdded()) {
                GATracker.trackEvent(getContext(), "sync_other_app_success", "Samsung Health");
            }
            successAddedService(response);
            SHealthApi.getExercises(Boolean.TRUE, getContext(), Boolean.FALSE);
        }
    }

    @Override
    public void onAddedServiceToAlterioError(boolean showDialog) {
        // With showDialog true, the loading dialog closes and the failure is reported. With false,
        // only the button resets, without a message.
        if (showDialog) {
            dismissDialog();
            Toast.makeText(getContext(), getString(R.string.shealth_error_add), Toast.LENGTH_SHORT).show();
            if (isAdded()) {
                GATracker.trackEvent(getContext(), "sync_other_app_fail", "Samsung Health");
            }
        } else {
            setButtonSync(false);
        }
    }

    @Override
    public void onError(String message, boolean showDialog) {
        // With showDialog true, the generic error is always shown. With false, the supplied
        // message is preferred and the button resets.
        if (showDialog) {
            dismissDialog();
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        } else {
            if (message != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
            }
            setButtonSync(false);
        }

    }

    @Override
    public void onErrorNetwork(boolean showDialog) {
        // Network failure: a short toast after closing the dialog when showDialog is true, a long
        // toast plus button reset when false.
        if (showDialog) {
            dismissDialog();
            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
            setButtonSync(false);
        }
    }

    @Override
    public void onErrorShealth(final String errorMessage, final boolean showDialog) {
        // Returns early when detached, because the dialogs below need the activity and its
        // fragment manager.
        if ((!isAdded()) || (getActivity() == null)) {
            return;
        }
        // The button is reset before posting, so a sync ends idle even when the message leads to
        // no dialog.
        if (!showDialog) {
            setButtonSync(false);
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("error shealth", String.valueOf(errorMessage));
                if (errorMessage != null) {
                    // Known errors are identified by exact equality with string resources. Each
                    // maps to an AlertSamsungHealth variant offering the same open-app and store
                    // actions, and cancel only dismisses this fragment's progress dialog.
                    if (errorMessage.equals(getString(R.string.shealth_version_old))) {
                        AlertSamsungHealth dialog = AlertSamsungHealth.newInstance("update");
                        dialog.setListener(new AlertSamsungHealth.OnOptionClicked() {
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
                        dialog.show(getFragmentManager(), AlertSamsungHealth.TAG);

                    } else if (errorMessage.equals(getString(R.string.shealth_install_app))) {

                        AlertSamsungHealth dialog = AlertSamsungHealth.newInstance("install_app");
                        dialog.setListener(new AlertSamsungHealth.OnOptionClicked() {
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
                        dialog.show(getFragmentManager(), AlertSamsungHealth.TAG);

                    } else if (errorMessage.equals(getString(R.string.shealth_platform_disabled))) {

                        AlertSamsungHealth dialog = AlertSamsungHealth.newInstance("disabled");
                        dialog.setListener(new AlertSamsungHealth.OnOptionClicked() {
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
                        dialog.show(getFragmentManager(), AlertSamsungHealth.TAG);
                    } else if (errorMessage.equals(getString(R.string.shealth_error_policy))) {

                        AlertSamsungHealth dialog = AlertSamsungHealth.newInstance("agreement");
                        dialog.setListener(new AlertSamsungHealth.OnOptionClicked() {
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
                        dialog.show(getFragmentManager(), AlertSamsungHealth.TAG);
                    } else {
                        // Unrecognized messages are toasted only when the last chosen service name
                        // equals this literal; otherwise they are dropped.
                        if (mStringServiceName != null && mStringServiceName.equals("Samsung Health")) {
                            Toast.makeText(AlterioApplication.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null message shows the generic unknown error.
                    Toast.makeText(AlterioApplication.getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //endregion

    //region Excellence card condittions


    private boolean canShowCardExcellence() {
        // Compares today's dd/MM/yyyy date with the stored hide date. A match keeps the card
        // hidden. Any other value, including empty, is reset to empty and the card may show, so
        // the stored date only ever suppresses the day it was set.
        String date = AppPreferences.getDateWhenCardExcellenceSyncWasHidden();
        if (DateHelper.getTodayFormat("dd/MM/yyyy").equals(date)) {
            return false;
        } else {
            AppPreferences.setDateWhenCardExcellenceSyncWasHidden("");
            return true;
        }
    }

    // endregion

  private void showNotificationsDisableAlert() {
    // Offers to open the system notification settings for this app. The negative button only
    // closes the dialog.
    if (isAdded()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
      builder.setTitle(getString(R.string.alert_notifications_disabled_title));
      // The message resource is parsed as HTML, so it may contain markup.
      builder.setMessage(Html.fromHtml(getString(R.string.alert_notifications_disabled)));

      builder.setPositiveButton(getString(R.string.alert_notifications_disabled_enable),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent();
              // Oreo and later use the platform package extra. Lollipop through Nougat pass
              // app_package and app_uid, which the settings screen read on those versions. Older
              // versions open the app details page, since they have no notification settings
              // action.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Open notification settings for the app
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
              } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Open notification settings for the app on pre-Oreo versions
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
              } else {
                // Before Lollipop, go to the App Settings page
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
              }
              startActivity(intent);
            }
          });

      builder.setNegativeButton(getString(R.string.alert_notifications_disabled_cancel), null);
      builder.show();
    }
  }

    /**
     * Marker item the card adapter displays; it carries no data.
     */
    class CardExcellence {
    }


    /**
     * Where an add-service flow started. It is read only to choose the analytics event in
     * sendAnalyticsAddApp.
     */
    public enum SyncFromTypes {
        FROM_PUSH, FROM_NOTIFICATION, FROM_RUNSFEED, FROM_POPUP_DETECT_APP, FROM_PUSH_FORGOT_PASSWORD_APP, FROM_NOTIFICATION_FORGOT_PASSWORD_APP
    }

}
