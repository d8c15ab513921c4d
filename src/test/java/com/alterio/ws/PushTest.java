/*
 * Tests how incoming pushes are handled. OneSignal data pushes go through the app's notification
 * extender, and a tapped OneSignal push goes through the opened handler. A notification's extras
 * arrive at MainActivity, and QuickBlox chat pushes come in as Firebase RemoteMessages. Tests
 * start signed out and call signIn where a user is needed; the first two tests show that the
 * outcome changes once a user is signed in.
 */
package com.alterio.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.ui.MainActivity;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.sync.ServiceLoginActivity;
import com.alterio.ws.QuickbloxPushes.QuickbloxPushNotificationChatDuel;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

    /**
     * Hands a OneSignal data push of the type to the app's extender, the way OneSignal does, with
     * "data" carrying {"data": innerData}. Returns true when the app keeps the push from showing.
     */
    public static boolean receive(Context context, String type, String innerData) throws Exception {
        // The extender is built and created as a service, so its onCreate has run before it
        // processes the push.
        OneSignalNotificationExtenderBareBonesExample extender =
                Robolectric.buildService(OneSignalNotificationExtenderBareBonesExample.class).create().get();
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        // The inner data is nested twice as a string: innerData {} gives additionalData.data =
        // "{\"data\":\"{}\"}", a JSON string whose data key holds innerData as a string.
        result.payload.additionalData = new JSONObject()
                .put("type", type)
                .put("data", new JSONObject().put("data", innerData).toString());
        // A true result means the push was handled and no notification should be shown for it.
        return extender.onNotificationProcessing(result);
    }

    @Test
    public void syncPushesAreNotShownAndOthersOnlyToASignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signed out, even an ordinary new_follower push is kept from showing.
        assertTrue(receive(app, "new_follower", "{}"));

        signIn();
        assertFalse(receive(app, "new_follower", "{}"));
        // Sync pushes are held back even for a signed-in user; the date inside their data follows
        // dd/MM/yyyy HH:mm:ss.
        assertTrue(receive(app, "sync_alterio", "{\"date\":\"01/01/2020 00:00:00\"}"));
        assertTrue(receive(app, "sync_shealth", "{\"date\":\"01/01/2020 00:00:00\"}"));
    }

    @Test
    public void openingAPushOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new OneSignalNotificationOpenedHandler(app).notificationOpened(new OSNotificationOpenResult());
        // Without a signed-in user, opening a push starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        signIn();
        new OneSignalNotificationOpenedHandler(app).notificationOpened(new OSNotificationOpenResult());
        // getNextStartedActivity removes the intent it returns, so this reads only the launch
        // caused by the second call.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessAppActivity.class.getName(), started.getComponent().getClassName());
        // extra_from_notification marks the launch as coming from a push.
        assertTrue(started.getBooleanExtra("extra_from_notification", false));
    }

    @Test
    public void theForgotPasswordReminderOpensTheLogInOfItsApp() throws Exception {
        signIn();
        // Running the catalogue service first makes runtastic known, so the extra below can
        // resolve to a RunningServiceInfo.
        Robolectric.buildIntentService(UpdateStaticInfoService.class, new Intent()).create().handleIntent();
        // the intent of app/jobs/ServicePushForgotPasswordService's notification for one app
        MainActivity main = start(MainActivity.class, new Intent()
                .putExtra("extra_from_notification", true)
                .putExtra("extra_type_push", "forgot_password_sync_app")
                .putExtra("extra_service_sync", "runtastic"));

        // MainActivity is expected to act on the extras through work posted to the main looper, so
        // the looper is idled before looking for the started login screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = started(main, ServiceLoginActivity.class);
        // The login screen receives the whole RunningServiceInfo as a parcelable, and its code
        // matches the extra_service_sync value.
        assertEquals("runtastic", ((RunningServiceInfo) login.getParcelableExtra(ServiceLoginActivity.ARGS_RUNNING_SERVICE)).getServiceCode());
    }

    @Test
    public void aChatPushShowsANotificationForItsReceiver() throws Exception {
        UserLogged me = signIn();
        Application app = RuntimeEnvironment.getApplication();
        QuickbloxPushNotificationChatDuel service = Robolectric.buildService(QuickbloxPushNotificationChatDuel.class).create().get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Clearing the stored pushes keeps chat pushes from earlier tests out of the message count
        // asserted below.
        com.alterio.ws.QuickbloxPushes.PushManager.clearAllPush();

        // A push addressed to another receiver_id posts nothing.
        service.onMessageReceived(chatPush("chat-1", "someone-else"));
        assertEquals(0, shadowOf(notifications).size());

        service.onMessageReceived(chatPush("chat-1", me.getIdUser()));
        service.onMessageReceived(chatPush("chat-1", me.getIdUser()));
        // Two pushes for the same chat give one notification, whose text counts the messages:
        // "Laura" and "2".
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.text_push_new_messages, "Laura", "2"),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("chat-1", open.getStringExtra("extra_chat_id"));
        // Tapping it opens MainActivity with the chat id as extra_chat_id.
        assertEquals("com.alterio.ui.MainActivity", open.getComponent().getClassName());
    }

    @Test
    public void aChatPushWithoutThePhotoOfItsSenderIsShownToo() throws Exception {
        UserLogged me = signIn();
        QuickbloxPushNotificationChatDuel service = Robolectric.buildService(QuickbloxPushNotificationChatDuel.class).create().get();
        com.alterio.ws.QuickbloxPushes.PushManager.clearAllPush();
        Bundle bundle = new Bundle();
        bundle.putString("type", "chat_duel");
        // Unlike chatPush, this data has no sender_id or user_quick_url, and the bundle has no
        // message text; one notification is still posted.
        bundle.putString("data", new JSONObject().put("chat_id", "chat-2").put("id_duel", "duel-1")
                .put("receiver_id", me.getIdUser()).put("user_quick_id", 1234).put("user_quick_name", "Laura").toString());

        service.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
    }

    private static RemoteMessage chatPush(String chatId, String receiverId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("type", "chat_duel");
        bundle.putString("message", "Ready for tomorrow?");
        // user_quick_url is present but empty here; the other chat test leaves the key out
        // altogether.
        bundle.putString("data", new JSONObject()
                .put("chat_id", chatId)
                .put("id_duel", "duel-1")
                .put("receiver_id", receiverId)
                .put("sender_id", "laura")
                .put("user_quick_id", 1234)
                .put("user_quick_name", "Laura")
                .put("user_quick_url", "")
                .toString());
        return new RemoteMessage(bundle);
    }
}
