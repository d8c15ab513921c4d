/*
 * Reacts when a user opens a OneSignal notification, and does nothing unless a user is logged in.
 * A listener set through setListener takes precedence. Without a listener, a handler built with an
 * Application opens AccessAppActivity, and a handler with neither does nothing.
 */
package com.alterio.ws;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.alterio.models.UserLogged;
import com.alterio.ui.login.AccessAppActivity;

public class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    private Application application;
    /**
     * Stays null until setListener is called, and setting it disables the default startApp
     * behaviour.
     */
    private OnNotificationOpenedListener callback;

    public void setListener(OnNotificationOpenedListener listener) {
        callback = listener;
    }

    public OneSignalNotificationOpenedHandler() {
    }

    public OneSignalNotificationOpenedHandler(Application app) {
        this.application = app;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        if (UserLogged.hasUserLogged()) {
            if (callback != null)
                callback.onNotificationOpened(result);
            else if (application != null)
                startApp();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on an Application context
     * rather than an Activity. REORDER_TO_FRONT brings a running AccessAppActivity forward instead
     * of stacking a new instance.
     */
    private void startApp() {
        Intent intent = new Intent(application, AccessAppActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_from_notification", true);
        application.startActivity(intent);
    }

    public interface OnNotificationOpenedListener {
        void onNotificationOpened(OSNotificationOpenResult result);
    }
}
