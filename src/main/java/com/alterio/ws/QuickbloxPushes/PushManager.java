/*
 * Keeps an in-memory count of chat pushes per integer key and clears notifications already shown.
 * The push service calls addNumberPush and then getNumberPush with the same key to build a title
 * that reflects the running count. deletePush and clearAllPush reset those counts. The static map
 * is created on the first add, so earlier reads and removals see no entries. The two clear methods
 * use the system NotificationManager and report any exception to Crashlytics instead of throwing.
 */
package com.alterio.ws.QuickbloxPushes;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    /**
     * Null until the first addNumberPush; each other method checks for null before touching it.
     */
    private static Map<Integer, Integer> sMapPush;

    public static void clearAllPush() {
        if (sMapPush != null) {
            sMapPush.clear();
        }
    }

    public static void deletePush(int key) {
        if (sMapPush != null && sMapPush.containsKey(key)) {
            sMapPush.remove(key);
        }
    }

    /**
     * Returns 0 for a key never counted, and also before any push has been counted at all.
     */
    static int getNumberPush(int key) {
        if (sMapPush != null && sMapPush.containsKey(key)) {
            return sMapPush.get(key);
        } else {
            return 0;
        }
    }

    /**
     * Add number of push per chat
     */
    static void addNumberPush(int key) {
        if (sMapPush != null) {
            if (sMapPush.containsKey(key)) {
                int origValue = sMapPush.get(key);
                // Pre-increment stores one more than before, e.g. a count of 2 becomes 3.
                sMapPush.put(key, ++origValue);
            } else {
                sMapPush.put(key, 1);
            }
        } else {
            // First push ever: create the map and start this key at 1.
            sMapPush = new HashMap<>();
            sMapPush.put(key, 1);
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null manager or other failure is caught below and only logged.
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static void clearNotificationsRunsSynced(Context context) {
        try {
            // getActiveNotifications exists only from API 23 (M), so older devices clear nothing
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }

                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();


                for (StatusBarNotification notification : notifications) {
                    // Any group key that contains runs_synced matches; each match is cancelled
                    // through OneSignal and through the system manager with the same id.
                    if (notification.getGroupKey().contains("runs_synced")) {
                        OneSignal.cancelNotification(notification.getId());
                        notificationManager.cancel(notification.getId());
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }
}
