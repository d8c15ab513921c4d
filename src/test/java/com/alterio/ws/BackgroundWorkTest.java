/*
 * Drives the app's background services and receivers under Robolectric and checks what they leave
 * behind: stored catalogues, offline feeds, chat history, stats sent to the test server,
 * notifications and the install referrer. Each test first triggers the code that is expected to
 * start a service, then takes that started intent out of Robolectric's queue with startedService
 * and runs the service by hand. It is run either synchronously through run, or by building it and
 * firing its private timer handler or TimerTask, found by reflection. Notifications are read back
 * from the shadow NotificationManager, where notification asserts exactly the expected count.
 */
package com.alterio.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AlterioApplication;
import com.alterio.app.AppPreferences;
import com.alterio.app.jobs.ServiceCheckNewStats;
import com.alterio.app.jobs.ServicePushAddAfterOnboarding;
import com.alterio.app.jobs.ServicePushForgotPasswordService;
import com.alterio.models.NotificationForgotPasswordService;
import com.alterio.models.Stats;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.FeedsOffline;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.stubserver.TrackingState;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ui.sync.RecoverPasswordActivity;
import com.alterio.utils.ChatsQuickbloxDBHelper;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BackgroundWorkTest extends StartTestCase {

    @Test
    public void theAppsCatalogueIsStoredWhenTheAppStarts() throws Exception {
        // Launching the launcher activity is expected to start UpdateStaticInfoService;
        // startedService throws an AssertionError if it was not started.
        AccessAppActivity access = start(AccessAppActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // run executes onHandleIntent on the test thread, so the catalogue is written before the
        // assertions below read it.
        run(UpdateStaticInfoService.class, startedService(UpdateStaticInfoService.class));

        assertEquals(14, RunningServiceInfo.getAll().size());
        assertEquals("Runtastic", RunningServiceInfo.getServiceAppInfo("runtastic").getName());
        access.finish();
    }

    @Test
    public void feedsAreKeptForOfflineReading() throws Exception {
        signIn();
        User author = new User();
        author.setId("u-1");
        author.setName("Laura");
        Feed feed = new Feed();
        feed.setId("feed-1");
        feed.setUser(author);
        feed.setVerb("UserStatusUpdate");
        feed.setDate("2026-01-05 10:00:00");
        // Saving the feeds is expected to queue the SaveFeedsInDatabase service; the test then
        // runs it itself, since Robolectric only records started services and does not run them.
        FeedsOffline.saveFeedsInDatabase(new ArrayList<>(Arrays.asList(feed)), RuntimeEnvironment.getApplication());

        run(SaveFeedsInDatabase.class, startedService(SaveFeedsInDatabase.class));

        // The element is cast, so getFeedsParsed returns a list typed wider than Feed; its first
        // entry should be the one feed saved above.
        Feed stored = (Feed) FeedsOffline.getFeedsParsed().get(0);
        assertEquals("feed-1", stored.getId());
        assertEquals("Laura", stored.getUser().getName());
    }

    @Test
    public void chatHistoryIsStoredForDialogsWithoutMessages() throws Exception {
        signIn();
        InMemoryServer chat = InMemoryServer.get();
        chat.reset();
        QBUser me = chat.signUp(new QBUser("runner", "password1"));
        QBUser other = chat.signUp(new QBUser("laura", "password1"));
        me.setPassword("password1");
        chat.chatLogin(me);
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        dialog.setOccupantsIds(new ArrayList<>(Arrays.asList(other.getId())));
        dialog = chat.createChatDialog(dialog);
        QBChatMessage message = new QBChatMessage();
        message.setBody("See you at the start line");
        // QuickBlox keeps a message in the dialog history only when its save_to_history property
        // is "1".
        message.setProperty("save_to_history", "1");
        chat.sendMessage(dialog, message);

        // startAction only queues the service with the dialog ids; the service is then built from
        // that queued intent and given one start command (flags 0, start id 1) so that it runs.
        UpdateMessagesDatabaseChatsService.startAction(RuntimeEnvironment.getApplication(), new HashSet<>(Arrays.asList(dialog.getDialogId())));
        Robolectric.buildService(UpdateMessagesDatabaseChatsService.class, startedService(UpdateMessagesDatabaseChatsService.class)).create().startCommand(0, 1);
        // dialog is reassigned above, so the lambda needs this final copy of its id.
        final String id = dialog.getDialogId();
        // The messages are not expected to be stored yet when startCommand returns, so the check
        // goes through waitFor instead of asserting at once.
        waitFor(() -> !ChatsQuickbloxDBHelper.getMessagesByDialogId(id).isEmpty());

        assertEquals("See you at the start line", ChatsQuickbloxDBHelper.getMessagesByDialogId(id).get(0).getBody());
    }

    @Test
    public void usageStatsAreSentToTheServer() throws Exception {
        UserLogged me = signIn();
        Stats.insertStatFeedViewed("feed-1");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Scheduling with a bare Activity is expected to start ServiceCheckNewStats, which
        // startedService then takes from the queue.
        Utils.scheduleServiceCheckNewStats(activity);

        ServiceCheckNewStats service = Robolectric.buildService(ServiceCheckNewStats.class, startedService(ServiceCheckNewStats.class))
                .create().startCommand(0, 1).get();
        ((TimerTask) field(service, "timerTask")).run();
        service.onDestroy();

        TrackingState tracking = server.getState().area(TrackingState.class);
        // The upload reaches the test server's TrackingState asynchronously, hence the wait before
        // its first stat is read.
        waitFor(() -> !tracking.stats.isEmpty());
        assertEquals("feed-1", tracking.stats.get(0).path("label").asText());
        assertEquals(me.getIdUser(), tracking.stats.get(0).path("trackedBy").asText());
        // Once the stat for feed-1 has been sent it is no longer pending locally, so haveStats is
        // expected to be false.
        assertTrue(!Stats.haveStats());
    }

    @Test
    public void aNewUserIsRemindedToConnectAnApp() throws Exception {
        signIn();
        Utils.scheduleServicePushAfterOnboarding(RuntimeEnvironment.getApplication());
        // Only create() runs here, with no start command; the reminder is triggered through
        // fireTimer alone.
        ServicePushAddAfterOnboarding service = Robolectric.buildService(ServicePushAddAfterOnboarding.class,
                startedService(ServicePushAddAfterOnboarding.class)).create().get();

        fireTimer(service);

        Notification notification = notification(1);
        assertEquals(service.getString(R.string.popup_alert_apps_not_added), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The push type travels as the extra_type_push extra on the notification's saved content
        // intent.
        assertEquals("sync_apps", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extra_type_push"));
    }

    @Test
    public void aForgottenAppPasswordIsRemindedLater() throws Exception {
        signIn();
        // The catalogue is filled by running the service directly with an empty intent, so that
        // getServiceAppInfo("runtastic") below finds the app.
        run(UpdateStaticInfoService.class, new Intent());
        RecoverPasswordActivity recover = start(RecoverPasswordActivity.class, new Intent()
                .putExtra(RecoverPasswordActivity.ARGS_RUNNING_SERVICE, RunningServiceInfo.getServiceAppInfo("runtastic")));
        // The recover screen loads the app's own help page in its WebView; the shadow reports the
        // last URL loaded.
        assertEquals(recover.getString(R.string.url_help_runtastic),
                shadowOf((android.webkit.WebView) recover.findViewById(R.id.webview_recover_password_service)).getLastLoadedUrl());

        // Opening the recover screen is expected to have started the reminder service, so its
        // intent must be in the queue here.
        Intent reminder = startedService(ServicePushForgotPasswordService.class);
        ServicePushForgotPasswordService service = Robolectric.buildService(ServicePushForgotPasswordService.class, reminder)
                .create().startCommand(0, 1).get();
        fireTimer(service);

        Notification notification = notification(1);
        // The one-app text is formatted with the display name from the catalogue, "Runtastic", not
        // with the code "runtastic".
        assertEquals(service.getString(R.string.push_notification_forgot_password_service_one_app, "Runtastic"),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aForgottenAppPasswordAfterAnExpiredReminderStillRaisesTheBadge() throws Exception {
        UserLogged me = signIn();
        run(UpdateStaticInfoService.class, new Intent());
        // The stored reminder is dated 25 hours back, more than a full day: run at 10:00, it reads
        // 09:00 of the day before.
        Calendar dayAndHourAgo = Calendar.getInstance();
        dayAndHourAgo.add(Calendar.HOUR_OF_DAY, -25);
        // The services value is the string form of a JSON array holding garmin, not an array
        // itself, and the date follows dd/MM/yyyy HH:mm:ss.
        AppPreferences.setNotificationForgotPasswordSyncApp(new JSONObject()
                .put("emailUser", me.getEmail())
                .put("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(dayAndHourAgo.getTime()))
                .put("services", new JSONArray().put("garmin").toString()).toString());

        start(RecoverPasswordActivity.class, new Intent()
                .putExtra(RecoverPasswordActivity.ARGS_RUNNING_SERVICE, RunningServiceInfo.getServiceAppInfo("runtastic")));
        ServicePushForgotPasswordService service = Robolectric.buildService(ServicePushForgotPasswordService.class,
                startedService(ServicePushForgotPasswordService.class)).create().startCommand(0, 1).get();
        fireTimer(service);

        // A single notification must be posted, even though an earlier reminder for another app is
        // on record.
        notification(1);
        assertTrue(new NotificationForgotPasswordService().mustIncreaseBadge());
    }

    @Test
    public void theInstallReferrerIsKeptForTheSignUp() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friends&utm_medium=invite");
        // The receiver is called directly with the Play Store install-referrer action; the
        // referrer string is expected in the static field verbatim, query form included.
        new CampaignReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        assertEquals("utm_source=friends&utm_medium=invite", AlterioApplication.mUrlCompaignFirebase);
    }

    // ------------------------------------------------------------------ helpers

    /** The next service of that class the app started. */
    private static Intent startedService(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedService call removes the intent it returns, so intents of other
        // services met on the way are dropped, and a second call for the same class needs a second
        // start.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            // Intents without an explicit component name no class, so they are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        // Reached once the queue is empty: either the service was never started or an earlier call
        // already took its intent.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void run(Class<? extends android.app.IntentService> type, Intent intent) {
        // handleIntent runs onHandleIntent synchronously on the calling thread, not on the worker
        // thread IntentService normally uses.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    /** What the service's one-shot timer does when it fires (after 30 s or 4 h). */
    private static void fireTimer(Service service) throws Exception {
        ((Handler) field(service, "handler")).sendEmptyMessage(0);
        // Idling the main looper delivers the queued message before returning; this only reaches a
        // handler bound to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification(int count) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The count is checked before the first notification is taken, so extra or missing
        // notifications fail here.
        assertEquals(count, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(notification);
        return notification;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not inherited; otherwise NoSuchFieldException is thrown.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
