/*
 * Reminds a logged-in user, four hours after the service is created, about services they have not
 * logged into again, after a forgotten-password flow. Each start command may carry a service key,
 * and new keys are merged into a static list mirrored in AppPreferences. When the one-shot timer
 * fires, it posts to a handler. The handler checks whether any listed service is still not logged
 * in. It then shows one notification, saves records through NotificationForgotPasswordService, and
 * clears both the list and the stored copy, or just clears and stops.
 */
package com.alterio.app.jobs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.manager.newdesign.RunningServiceManagerV2;
import com.alterio.models.NotificationForgotPasswordService;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.ui.MainActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ServicePushForgotPasswordService extends Service {

    /**
     * Each key is prefixed with the string form of this class's Package, so the sender must use
     * these constants rather than the bare names.
     */
    public static final String EXTRA_SERVICE = ServicePushForgotPasswordService.class.getPackage() + "extra_service";
    public static final String EXTRA_EMAIL_USER_LOGGED = ServicePushForgotPasswordService.class.getPackage() + "extra_email_user_logged";

    public final String TAG = ServicePushForgotPasswordService.class.getSimpleName();

    private Timer mTimer;

    /**
     * Being static, the list outlives a service instance within the process. AppPreferences is the
     * copy that outlives the process.
     */
    private static ArrayList<String> sServices;

    /**
     * 14400000 ms is 4 hours, used once as a single delay.
     */
    private final int TIME_EXECUTE_SERVICE = 14400000;

    private Context mContext;

    /**
     * The check runs when the message arrives, not when the timer fires, so it sees the logged-in
     * services as they are at that moment.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (shouldShowNotification()) {
                showNotification();
            } else {
                stopService();
            }
        }
    };

    public ServicePushForgotPasswordService() {
    }

    @Override
    public void onCreate() {
        mContext = this;

        // Only creation schedules the timer. Later start commands add services without resetting
        // the four-hour delay.
        if (mTimer == null) {
            mTimer = new Timer();
            startService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mContext = this;

        // A sticky restart delivers a null intent. In that case the list is left as it is, and
        // shouldShowNotification reloads it from preferences if needed.
        if (intent == null || intent.getExtras() == null)
            return START_STICKY;

        if (sServices == null) {
            sServices = new ArrayList<>();
        }

        // The stored list, when present, replaces the in-memory one. This keeps both copies the
        // same before the new key is added.
        if (AppPreferences.getArrayServicesPushForgotPassword() != null) {
            sServices = AppPreferences.getArrayServicesPushForgotPassword();
        }

        if (intent.hasExtra(EXTRA_SERVICE)) {
            String service = intent.getStringExtra(EXTRA_SERVICE);
            // Duplicates are skipped. If "a" is already listed, sending "a" again still leaves one
            // entry, though the list is saved again.
            if (!sServices.contains(service)) {
                sServices.add(service);
            }
            AppPreferences.setArrayServicesPushForgotPassword(sServices);
        }

        return START_STICKY;
    }

    private void startService() {
        mTimer.schedule(new mainTask(), TIME_EXECUTE_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    private void clearData() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The list is emptied and the preferences copy removed, so a later service instance starts
        // with no leftover services.
        if (sServices != null && sServices.size() > 0) {
            sServices.clear();
        }
        AppPreferences.clearArrayServicesPushForgotPassword();
    }

    private void stopService() {
        clearData();
        stopSelf();
    }

    private class mainTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            String content = "\u00b7!";
            msg.obj = content;
            handler.sendMessageDelayed(msg, 0);
        }
    }

    private boolean shouldShowNotification() {

        if (UserLogged.hasUserLogged()) {

            // This restores the list from preferences when the static field is empty, as after the
            // process was recreated.
            if (sServices == null && AppPreferences.getArrayServicesPushForgotPassword() != null) {
                sServices = AppPreferences.getArrayServicesPushForgotPassword();
            }

            if (sServices != null && sServices.size() > 0) {

                ArrayList<ServiceAppRunning> servicesLogged = UserLogged.getUserLogged().getServicesList();
                for (String service : sServices) {
                    // A single service that is not logged in is enough to show the notification.
                    // For the list [a, b] with only a logged in, b makes this return true.
                    if (!RunningServiceManagerV2.isServiceLoggedIn(service, servicesLogged)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void showNotification() {

        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        myIntent.putExtra("extra_from_notification", Boolean.TRUE);
        myIntent.putExtra("extra_type_push", "forgot_password_sync_app");
        String channelId = mContext.getString(R.string.app_name);

        // If the list emptied between the check and this call, there is nothing to report.
        if (sServices == null || sServices.size() == 0) {
            stopService();
            return;
        }

        ArrayList<ServiceAppRunning> servicesLogged = UserLogged.getUserLogged().getServicesList();

        // iterate backwards so removals don't skip the following entry
        for (int i = sServices.size() - 1; i >= 0; i--) {
            // Walking backwards, with the list [a, b, c] and b logged in: i=2 keeps c, i=1 removes
            // b, i=0 keeps a, leaving [a, c].
            if (RunningServiceManagerV2.isServiceLoggedIn(sServices.get(i), servicesLogged)) {
                sServices.remove(i);
            }
        }

        if (sServices.size() == 0) {
            stopService();
            return;
        }

        String message;

        // With exactly one service left, the intent carries it so MainActivity can open that
        // service, and the message names it. With more, a generic message is used and one record
        // per service is saved.
        if (sServices.size() == 1) {
            myIntent.putExtra("extra_service_sync", sServices.get(0));
            new NotificationForgotPasswordService().createNotificationAndSaveInPreferences(UserLogged.getUserLogged().getEmail(), sServices.get(0));
            message = getString(R.string.push_notification_forgot_password_service_one_app, RunningServiceInfo.getServiceAppInfo(sServices.get(0)).getName());
        } else {
            saveServicesInPreferences(sServices);
            message = getString(R.string.push_notification_forgot_password_service_more_than_one_app);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with this request
        // code. A leftover "extra_service_sync" from an older one-service notification is
        // therefore not kept.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NotificationConstants.ID_NOTIFICATION_FORGOT_PASSWORD,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher)).getBitmap())
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel uses the app-name ID, the same as the onboarding service. Both services
        // therefore post to one channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && notificationManager != null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, importance);
            notificationChannel.setDescription(mContext.getString(R.string.app_name));
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (notificationManager == null) {
            stopService();
            return;
        }

        notificationManager.notify(NotificationConstants.ID_NOTIFICATION_FORGOT_PASSWORD, mBuilder.build());
        // Stopping clears the list and the stored copy, so this reminder is shown only once.
        stopService();
    }

    private void saveServicesInPreferences(ArrayList<String> services) {
        // A null or empty list saves nothing. Otherwise each service gets its own record under the
        // logged-in user's email.
        if (services == null || services.size() <= 0)
            return;

        for (String service : services) {
            new NotificationForgotPasswordService().createNotificationAndSaveInPreferences(UserLogged.getUserLogged().getEmail(), service);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
