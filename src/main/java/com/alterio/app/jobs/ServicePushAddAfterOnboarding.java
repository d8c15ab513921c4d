/*
 * Shows one reminder notification, 30 seconds after the service is created, to a logged-in user
 * who has no services yet. A one-shot timer fires on its own thread and posts a message to a
 * handler, which builds the notification on the thread that created the service. The text depends
 * on how many favourite apps the user has picked. Whether it shows the notification or skips it,
 * the service cancels its timer and stops itself, so it runs at most once per creation.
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
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.ui.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ServicePushAddAfterOnboarding extends Service {

    public final String TAG = ServicePushAddAfterOnboarding.class.getSimpleName();

    private Timer mTimer;

    /**
     * This is a single delay in milliseconds, not a period, because startService schedules the
     * task once.
     */
    private final int TIME_EXECUTE_SERVICE = 30000;

    private Context mContext;

    /**
     * This handler uses the looper of the thread that constructs the service, so showNotification
     * never runs on the timer thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showNotification();
        }
    };

    public ServicePushAddAfterOnboarding() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // The null check means only the first onCreate of an instance schedules the task.
        if (mTimer == null){
            mTimer = new Timer();
            startService();
        }
    }

    private void startService() {
        mTimer.schedule(new mainTask(), TIME_EXECUTE_SERVICE);
    }

    /**
     * Stopping after every outcome keeps the service from lingering once its one notification is
     * shown or skipped.
     */
    private void stopService() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Removing queued messages keeps a message posted just before destruction from showing a
        // notification after the service is gone.
        handler.removeCallbacksAndMessages(null);
        mTimer = null;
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

    /**
     * The text picks a branch by favourite-app count: 0 gives the "not added" text, 1 names that
     * app, 2 or more gives the plural text. With no favourite-app knowledge it falls back to the
     * "not added" text.
     */
    private String getMessageForPush() {
        if (UserLogged.getUserLogged().haveFavoriteAppsKnowledge()) {
            switch (UserLogged.getUserLogged().getCountFavoriteApps()) {
                case 0:
                    return mContext.getString(R.string.popup_alert_apps_not_added);
                case 1:
                    // The first favourite entry is trimmed before lookup, so stray spaces in the
                    // stored value do not change which app's name is shown.
                    String name = RunningServiceInfo.getServiceAppInfo(User.getUserLogged().getFavoriteApps().get(0).trim()).getName();
                    return mContext.getString(R.string.popup_alert_add_one_app, name);
                default:
                    return mContext.getString(R.string.popup_alert_add_more_app);
            }
        }
        return mContext.getString(R.string.popup_alert_apps_not_added);
    }

    private void showNotification() {

        // Nothing is shown when no user is logged in or the user already has services, and the
        // service ends at once.
        if (!UserLogged.hasUserLogged() || UserLogged.getUserLogged().hasServices()) {
            stopService();
            return;
        }

        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        myIntent.putExtra("extra_from_notification", Boolean.TRUE);
        myIntent.putExtra("extra_type_push", "sync_apps");
        // The first favourite app goes in only when favourites are known and the list is not
        // empty. Otherwise the extra is null.
        myIntent.putExtra("extra_service_sync", UserLogged.getUserLogged().haveFavoriteAppsKnowledge() && !User.getUserLogged().getFavoriteApps().isEmpty() ? User.getUserLogged().getFavoriteApps().get(0).trim() : null);

        // The request code equals the notification ID. With FLAG_UPDATE_CURRENT, an earlier
        // pending intent with that code gets these extras instead of keeping its old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NotificationConstants.ID_NOTIFICATION_AFTER_ONBOARDING,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // The app-name string serves as channel ID, channel name and description, so the builder
        // and the channel created below agree.
        String channelId = mContext.getString(R.string.app_name);
        String message = getMessageForPush();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher)).getBitmap())
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and above a notification needs an existing channel. Creating one with an ID
        // that already exists does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && notificationManager != null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, importance);
            notificationChannel.setDescription(mContext.getString(R.string.app_name));
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Without a notification manager nothing can be posted, so the service just ends.
        if (notificationManager == null) {
            stopService();
            return;
        }

        notificationManager.notify(NotificationConstants.ID_NOTIFICATION_AFTER_ONBOARDING, mBuilder.build());
        stopService();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
