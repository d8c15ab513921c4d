/*
 * Connects to the Samsung Health data store, gets read permission for exercise data, registers the
 * local device with the server and starts ShealthService to sync exercises. All state is held in
 * static fields. Callers set mCallback and the flags, then initSamsungHealth connects.
 * mConnectionsListener checks permissions on connect, and mPermissionListener handles the result
 * of a permission request. Once read access is held, each of the two saves the device UUID, starts
 * any sync queued by startSyncExercisesShealth and reports onPermissionsAllowed. Every result goes
 * to the one onShealthListener in mCallback, tagged with sFromAddingService; while mCallback is
 * null, events are dropped.
 */
package com.alterio.ui.sync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.io.server.ServicesApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.ui.MainActivity;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SHealthApi {

    /**
     * Log tag, also passed as the last argument to ServicesApiServer.addService.
     */
    public static final String TAG = "SHealthApi";

    /**
     * getDeviceInfo compares exception messages against this text; an exception carrying exactly
     * this message is neither printed nor sent to Crashlytics.
     */
    private static final String SHEALTH_NOT_CONNECTED_ERROR = "Health data service is not connected";

    //sActivity used to request permissions
    private static Activity sActivity = null;
    /**
     * Set to the application context by most entry points; the public getExercises fills it from
     * its argument only while it is still null.
     */
    private static Context sContext = null;
    private static HealthDataService sHealthDataService = null;
    /**
     * Replaced with a new store on every initSamsungHealth call, so any earlier reference points
     * at the previous connection.
     */
    public static HealthDataStore sStore = null;
    /**
     * Permissions to request, rebuilt on each init; it holds only READ on the exercise data type,
     * so "all granted" means that one key.
     */
    private static Set<HealthPermissionManager.PermissionKey> sKeySet = null;
    /**
     * Written by showMessageError with the last connection error that was not null.
     */
    private static HealthConnectionErrorResult sConnError = null;
    /**
     * Read when each callback fires, not when a flow begins, so set it before starting a flow.
     */
    private static boolean sFromAddingService;

    /**
     * Set by both startSyncExercisesShealth overloads. When true, a successful permission check
     * starts the queued sync from sCalendar or, if that is null, from sIdRunGetting and
     * sServiceRunId. It is only ever set to true in this class.
     */
    private static boolean sFromPushGetExercises;

    /**
     * Single static listener: setListener replaces the previous one, and every callback here
     * checks it for null before use.
     */
    public static onShealthListener mCallback;

    /**
     * Every method gets the sFromAddingService value current at the moment the event fires.
     */
    public interface onShealthListener {
        /**
         * Called with a null error when a sync date cannot be parsed, and with a message when the
         * sync service reports a failure or is already running.
         */
        void onError(String error, boolean fromAddingService);

        /**
         * Gets the localized connection message built by showMessageError.
         */
        void onErrorShealth(String error, boolean fromAddingService);

        void onErrorNetwork(boolean fromAddingService);

        void onAddedServiceToAlterio(JSONObject item, boolean fromAddingService);

        void onAddedServiceToAlterioError(boolean fromAddingService);

        void onPermissionsDeclined(boolean fromAddingService);

        /**
         * Called only after any queued sync has been started.
         */
        void onPermissionsAllowed(boolean fromAddingService);
    }

    public static void setListener(onShealthListener mCallback) {
        SHealthApi.mCallback = mCallback;
    }

    public static void setParamsIsAddingService(boolean isAddingService) {
        sFromAddingService = isAddingService;
    }

    /**
     * Later events, including errors from ShealthService listeners registered earlier by this
     * class, then find mCallback null and are ignored.
     */
    public static void removeListener() {
        mCallback = null;
    }

    /**
     * InitSamsungHealth
     * @param act      activity context for resolved errors
     */
    public static void initSamsungHealth(Activity act) {
        // Handed to requestPermissions. The sync entry points and getDeviceInfo call this method
        // with null.
        sActivity = act;
        sContext = AlterioApplication.getContext();
        sKeySet = new HashSet<>();
        sKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));
        sHealthDataService = new HealthDataService();
        // Looper.prepare throws if the thread already has a looper, hence the check before it.
        try {
            //The calling thread needs a looper
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // The service is initialized before the store is created. connectService returns at
            // once, and the outcome arrives later through mConnectionsListener.
            sHealthDataService.initialize(sContext);
            sStore = new HealthDataStore(sContext, mConnectionsListener);
            sStore.connectService();
        } catch (Exception e) {
            // Failures here only go to the log and Crashlytics; no callback fires.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Maps a connection error to a message. An error without a resolution gets
     * shealth_error_connection. With a resolution, the error code picks the text: for example
     * PLATFORM_NOT_INSTALLED gives shealth_install_app, and an unlisted code gives
     * shealth_error_message. A null error does nothing.
     */
    private static void showMessageError (HealthConnectionErrorResult error) {
        if (error != null) {
            sConnError = error;
            String message = sContext.getString(R.string.shealth_error_connection);
            if (sConnError.hasResolution()) {
                switch (error.getErrorCode()) {
                    case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
                        message = sContext.getString(R.string.shealth_install_app);
                        break;
                    case HealthConnectionErrorResult.OLD_VERSION_PLATFORM:
                        message = sContext.getString(R.string.shealth_version_old);
                        break;
                    case HealthConnectionErrorResult.PLATFORM_DISABLED:
                        message = sContext.getString(R.string.shealth_platform_disabled);
                        break;
                    case HealthConnectionErrorResult.USER_AGREEMENT_NEEDED:
                        message = sContext.getString(R.string.shealth_error_policy);
                        break;
                    default:
                        message = sContext.getString(R.string.shealth_error_message);
                        break;
                }
            }
            if (mCallback != null) {
                mCallback.onErrorShealth(message, sFromAddingService);
            }
        }
    }

    /**
     * Runs the connect-time permission check. If any key in sKeySet is missing and a listener is
     * set, it asks for permission through sActivity and passes the answer to mPermissionListener.
     * With no listener, nothing happens.
     */
    private static HealthDataStore.ConnectionListener mConnectionsListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            HealthPermissionManager pmsManager = new HealthPermissionManager(sStore);

            try {
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(sKeySet);
                // One missing key is enough to trigger a request for the whole key set.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    if (mCallback != null) {
                        pmsManager.requestPermissions(sKeySet, sActivity).setResultListener(mPermissionListener);
                    }
                } else {
                    // If getDeviceInfo returns null, getUuid throws, and the catch below skips
                    // both the queued sync and onPermissionsAllowed.
                    AppPreferences.setUuIdDeviceShealth(getDeviceInfo().getUuid());
                    // A queued date takes precedence over queued run ids; the run-id entry point
                    // clears sCalendar so its own ids are used.
                    if (sFromPushGetExercises) {
                        if (sCalendar != null) {
                            getExercises(sCalendar);
                        } else {
                            if (sIdRunGetting != null && sServiceRunId != null) {
                                getExercises(sIdRunGetting, sServiceRunId);
                            }
                        }
                    }
                    if (mCallback != null) {
                        mCallback.onPermissionsAllowed(sFromAddingService);
                    }

                }
            } catch (Exception e) {
                // Errors are logged only; the listener is not told.
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            showMessageError(error);
        }

        @Override
        public void onDisconnected() {
            // Only logs; static state, including sStore, is left as it is.
            Log.d("Samsung Health", "disconnect");
        }
    };

    /**
     * Handles the answer to the permission request. Any denied key reports onPermissionsDeclined.
     * Otherwise it repeats the all-granted steps of onConnected, but with no try/catch, so an
     * exception here leaves onResult.
     */
    private static HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
        @Override
        public void onResult(HealthPermissionManager.PermissionResult result) {
            if (result.getResultMap().containsValue(Boolean.FALSE)) {
                if (mCallback != null) {
                    mCallback.onPermissionsDeclined(sFromAddingService);
                }
            } else {
                AppPreferences.setUuIdDeviceShealth(getDeviceInfo().getUuid());
                if (sFromPushGetExercises) {
                    if (sCalendar != null) {
                        getExercises(sCalendar);
                    } else {
                        if (sIdRunGetting != null && sServiceRunId != null) {
                            getExercises(sIdRunGetting, sServiceRunId);
                        }
                    }
                }
                if (mCallback != null) {
                    mCallback.onPermissionsAllowed(sFromAddingService);
                }
            }
        }
    };

    /**
     * Returns the local device from sStore, or null when the lookup throws. With no store yet, it
     * first calls initSamsungHealth(null), which also clears sActivity.
     */
    static HealthDevice getDeviceInfo() {
        try {
            if (sStore == null) {
                initSamsungHealth(null);
            }
            HealthDeviceManager deviceMgr = new HealthDeviceManager(sStore);
            return deviceMgr.getLocalDevice();
        } catch (Exception e) {
            // Logs only when the message is empty or differs from SHEALTH_NOT_CONNECTED_ERROR.
            if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().equals(SHEALTH_NOT_CONNECTED_ERROR)) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    /**
     * Check run user is samsung id user
     *
     * @return true if uuid is equals, false the contrary case.
     */
    public static boolean isAlterioUserSHealthOwner() {

        // Uses the UUID saved in preferences first and asks the live device only when none is
        // saved. Either way, the result is whether a ServiceAppRunning record exists for service
        // name "shealth" and that UUID.
        String mUuIdSamsung;

        if (AppPreferences.getUuidDeviceShealth() != null) {
            mUuIdSamsung = AppPreferences.getUuidDeviceShealth();
        } else {
            mUuIdSamsung = null;
        }

        if (mUuIdSamsung != null) {
            return ServiceAppRunning.getServiceAppRunningFromNameAndUserId("shealth", mUuIdSamsung) != null;
        } else {
            // With no saved UUID and no reachable device, the method falls through to false.
            if (getDeviceInfo() != null) {
                return ServiceAppRunning.getServiceAppRunningFromNameAndUserId("shealth", getDeviceInfo().getUuid()) != null;
            }
        }
        return false;
    }

    /**
     * Check run user is samsung id user
     *
     * @param OwnerUuid uuid
     * @return true if uuid is equals, false the contrary case.
     */
    public static boolean isAlterioUserSHealthOwner(@NonNull String OwnerUuid) {

        // Same UUID choice as the no-argument overload, but compares it for equality with
        // OwnerUuid: a saved "abc" against "abc" gives true, and no saved UUID with no device
        // gives false.
        String mUuIdSamsung;

        if (AppPreferences.getUuidDeviceShealth() != null) {
            mUuIdSamsung = AppPreferences.getUuidDeviceShealth();
        } else {
            mUuIdSamsung = null;
        }

        if (mUuIdSamsung != null) {
            return mUuIdSamsung.equals(OwnerUuid);
        } else {
            if (getDeviceInfo() != null) {
                return getDeviceInfo().getUuid().equals(OwnerUuid);
            }
        }
        return false;
    }

    /**
     * Checks if shealth is installed on the device
     *
     * @param context
     * @return
     */
    public static boolean isSHealtInstalled(Context context) {

        // A null context counts as not installed.
        if (context == null) {
            return false;
        }
        // check if shealth exist in the list of applications of the device
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists only activities that show in the launcher, so an installed app without a launcher
        // entry is not found.
        List pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        ResolveInfo info;
        for (Object aPkgAppsList : pkgAppsList) {
            info = (ResolveInfo) aPkgAppsList;
            if (info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                // This is a substring match: any launcher package whose name contains "shealth"
                // counts, not just the package that openApp launches.
                if (info.activityInfo.packageName.contains("shealth")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both ids must be non-null; otherwise nothing starts and no callback fires.
     */
    private static void getExercises(String runId, String serviceRunId) {
        if (runId != null && serviceRunId != null) {
            startService(runId, serviceRunId);
        }
    }

    /**
     * Pending sync inputs, filled by startSyncExercisesShealth and read once the permission check
     * passes.
     */
    private static String sIdRunGetting;
    private static String sServiceRunId;
    private static Calendar sCalendar;

    /**
     * Syncs from the given instant with push turned off; a null date does nothing.
     */
    private static void getExercises(Calendar date) {
        if (date != null) {
            long dateToStart = date.getTimeInMillis();
            startService(dateToStart, Boolean.FALSE);
        }
    }

    /**
     * Starts the sHealth exercises sync
     *
     * @param isFromSync
     * @param context
     * @param pushEnabled
     */
    public static void getExercises(boolean isFromSync, Context context, boolean pushEnabled) {
        // With isFromSync, starts ShealthService with no extras. Otherwise it syncs from seven
        // days before now, for example a call at 09:00 on day 10 of a month starts from 09:00 on
        // day 3; Calendar.add rolls back into the previous month when needed.
        if (sContext == null) {
            sContext = context;
        }
        if (isFromSync) {
            startService();
        } else {
            Calendar calendar;
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            long dateToStart = calendar.getTimeInMillis();
            startService(dateToStart, pushEnabled);
        }
    }

    /**
     * Start get exercises from shealth
     *
     * @param stringDate date running
     */
    public static void startSyncExercisesShealth(String stringDate) {
        // Does nothing unless the app is installed and the current user owns the device.
        // stringDate must match dd/MM/yyyy HH:mm:ss. The sync itself only runs after the
        // connection and the permission check succeed; a parse failure reports onError with a null
        // message.
        sContext = AlterioApplication.getContext();
        if (isSHealtInstalled(sContext) && isAlterioUserSHealthOwner()) {
            Log.d(" date sync shealth: ", stringDate);
            Calendar calendar;
            try {
                calendar = DateHelper.getCalendarParsingTime("dd/MM/yyyy HH:mm:ss", stringDate);
                sCalendar = calendar;
                sFromPushGetExercises = true;
                //Init Samsung Health
                initSamsungHealth(null);
            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.onError(null, sFromAddingService);
                }
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Start get exercises from shealth
     *
     * @param runId        running id
     * @param serviceRunId
     */
    public static void startSyncExercisesShealth(String runId, String serviceRunId) {
        // The ids are stored before the install and owner checks, so they stay set even when those
        // checks fail. sCalendar is cleared below so that the run-id path is chosen.
        sContext = AlterioApplication.getContext();
        sIdRunGetting = runId;
        sServiceRunId = serviceRunId;
        if (isSHealtInstalled(sContext) && isAlterioUserSHealthOwner()) {
            Log.d(TAG, "runId: " + runId + "| serviceRunId: " + serviceRunId);
            try {
                sFromPushGetExercises = true;
                sCalendar = null;
                //Init Samsung Health
                initSamsungHealth(null);
            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.onError(null, sFromAddingService);
                }
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

    }

    /**
     * Method to add the sHealth service to the Alterio service
     */
    public static void addSHealtServiceToAlterio() {

        // Needs a reachable device; otherwise it reports onAddedServiceToAlterioError and stops.
        // The UUID is saved locally before the server call, so it is kept even if registration
        // fails.
        if (getDeviceInfo() == null) {
            if (mCallback != null) {
                mCallback.onAddedServiceToAlterioError(sFromAddingService);
            }
            return;
        }
        AppPreferences.setUuIdDeviceShealth(getDeviceInfo().getUuid());

        ServicesApiServer.addService("shealth", getDeviceInfo().getUuid(),
                alterioAddServiceSuceessListener, alterioAddServiceErrorListener, TAG);
    }

    private static Response.Listener<String> alterioAddServiceSuceessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A successful HTTP reply can still carry an error status; parseAddServiceResponse
            // decides.
            parseAddServiceResponse(response);
        }
    };

    private static Response.ErrorListener alterioAddServiceErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failures report onErrorNetwork rather than onAddedServiceToAlterioError.
            if (mCallback != null) {
                mCallback.onErrorNetwork(sFromAddingService);
            }
            LogUtils.LOGE(TAG, "", error);
            Crashlytics.logException(error);
        }
    };

    /**
     * Reads "data" before "status", so a reply without a data object ends in the catch and reports
     * an error whatever its status. Any status other than "error" counts as success: the data
     * object is added to the logged user and passed to onAddedServiceToAlterio.
     */
    private static void parseAddServiceResponse(String string) {
        JSONObject json;
        JSONObject serviceObject;
        try {
            json = new JSONObject(string);
            serviceObject = json.getJSONObject("data");
            String statusServer = json.getString("status");

            if (statusServer.equals("error")) {
                if (mCallback != null) {
                    mCallback.onAddedServiceToAlterioError(sFromAddingService);
                }
            } else {
                //Add the service to the local logged user
                UserLogged.addUserServiceFromJSON(serviceObject);
                if (mCallback != null) {
                    mCallback.onAddedServiceToAlterio(serviceObject, sFromAddingService);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "", e);
            if (mCallback != null) {
                mCallback.onAddedServiceToAlterioError(sFromAddingService);
            }
        }
    }

    /**
     * Starts the sHealth sync service
     */
    private static void startService() {
        // Starts ShealthService only if it is not already running; otherwise it reports
        // shealth_sync_in_progress through onError. The static listener set on the service
        // forwards its errors to whatever mCallback is current at that time.
        if (!ShealthService.isServiceRunning()) {
            Intent service = new Intent(sContext, ShealthService.class);
            ShealthService.setListener(new ShealthService.OnListenerService() {
                @Override
                public void onError(String error) {
                    if (mCallback != null) {
                        mCallback.onError(error, sFromAddingService);
                    }
                }

                @Override
                public void onErrorNetwork() {
                    if (mCallback != null) {
                        mCallback.onErrorNetwork(sFromAddingService);
                    }
                }
            });
            startServiceShealth(service);
        } else {
            if (mCallback != null) {
                mCallback.onError(sContext.getString(R.string.shealth_sync_in_progress), sFromAddingService);
            }
        }
    }

    /**
     * Starts the sHealth sync service from the given date
     * @param startTime
     * @param pushEnabled
     */
    private static void startService(long startTime, boolean pushEnabled) {
        // Same guard as above, adding the start instant in epoch milliseconds and the push flag as
        // extras.
        if (!ShealthService.isServiceRunning()) {
            Intent service = new Intent(sContext, ShealthService.class);
            service.putExtra(ShealthService.ARGS_NEED_PUSH, pushEnabled);
            service.putExtra(ShealthService.ARGS_DATE, startTime);
                    ShealthService.setListener(new ShealthService.OnListenerService() {
                @Override
                public void onError(String error) {
                    if (mCallback != null) {
                        mCallback.onError(error, sFromAddingService);
                    }
                }

                @Override
                public void onErrorNetwork() {
                    if (mCallback != null) {
                        mCallback.onErrorNetwork(sFromAddingService);
                    }
                }
            });
            startServiceShealth(service);
        } else {
            if (mCallback != null) {
                mCallback.onError(sContext.getString(R.string.shealth_sync_in_progress), sFromAddingService);
            }
        }
    }

    private static void startService(String runId, String serviceRunId) {
        // Same guard as above, passing the run ids as extras instead of a date.
        if (!ShealthService.isServiceRunning()) {
            final Intent service = new Intent(sContext, ShealthService.class);
            service.putExtra(ShealthService.ARGS_RUN_ID, runId);
            service.putExtra(ShealthService.ARGS_SERVICE_RUN_ID, serviceRunId);
            ShealthService.setListener(new ShealthService.OnListenerService() {
                @Override
                public void onError(String error) {
                    if (mCallback != null) {
                        mCallback.onError(error, sFromAddingService);
                    }
                }

                @Override
                public void onErrorNetwork() {
                    if (mCallback != null) {
                        mCallback.onErrorNetwork(sFromAddingService);
                    }
                }
            });
            startServiceShealth(service);
        } else {
            if (mCallback != null) {
                mCallback.onError(sContext.getString(R.string.shealth_sync_in_progress), sFromAddingService);
            }
        }
    }

    /**
     * On Android Oreo or higher, and only when MainActivity.sActivity is null, uses
     * startForegroundService, posted through a Handler on the calling thread's looper, so it runs
     * later on that thread. Otherwise it uses plain startService. Exceptions from either call are
     * logged, never reported to mCallback.
     */
    private static void startServiceShealth(final Intent intent) {
        try {
            if (Utils.versionIsEqualsOrHigherAndroidOreo() && MainActivity.sActivity == null) {
                Handler mHandlerToShow = new Handler();
                mHandlerToShow.post(new Runnable() {
                    public void run() {
                        sContext.startForegroundService(intent);
                    }
                });
            } else {
                sContext.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Open play store from context to install sHealth
     *
     * @param context
     */
    public static void goToPlayStore(Context context) {
        try {
            // Tries the store app's market URI first; if no activity handles it, opens the web
            // page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sec.android.app.shealth")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sec.android.app.shealth")));
        }
    }

    /**
     * @param context context
     * @return true if sHealth open from context, false the contrary case
     */
    public static boolean openApp(Context context) {
        // Returns false when the package has no launch intent or when starting it throws.
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage("com.sec.android.app.shealth");
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return false;
        }
    }

}
