/*
 * Exercises the sync tab and the service login screens against the stub server. The tests cover
 * listing connected and unconnected apps and linking an app either by password or by a web login
 * whose redirect carries tokens. They also cover a link the server refuses, disconnecting through
 * a confirmation dialog, scheduling a sync, and recovering a linked app's password. Each test
 * signs in, sets up server state directly where it can, and checks the result both on screen and
 * in the server's state.
 */
package com.alterio.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alterio.MCrypt;
import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.services.ExternalUrlMatcher;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.DeactivateAppDialogFragment;
import com.alterio.ws.UpdateStaticInfoService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SyncTabTest extends SyncTestCase {

    @Test
    public void connectedAppsAreListed() throws Exception {
        User me = signIn();
        connect(me, "strava");

        MainActivity main = openSyncTab();

        // Strava is connected only on the server, so it must show in the active list and nowhere
        // in the inactive one, while an unconnected app such as Runtastic stays inactive.
        assertNotNull(row(main, R.id.recycler_view_apps_active, R.id.running_app_name_enable, "Strava"));
        assertNull(row(main, R.id.recycler_view_apps_deactive, R.id.running_app_name_disable, "Strava"));
        assertNotNull(row(main, R.id.recycler_view_apps_deactive, R.id.running_app_name_disable, "Runtastic"));
    }

    @Test
    public void anAppIsConnectedThroughItsLogin() throws Exception {
        User me = signIn();
        MainActivity main = openSyncTab();

        item(row(main, R.id.recycler_view_apps_deactive, R.id.running_app_name_disable, "Runtastic")).performClick();
        // The click may start other activities for result first; the loop skips them until it
        // reaches the ServiceLoginActivity request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        while (!request.intent.getComponent().getClassName().equals(ServiceLoginActivity.class.getName())) {
            request = shadowOf(main).getNextStartedActivityForResult();
        }

        ServiceLoginActivity login = start(ServiceLoginActivity.class, request.intent);
        // The login screen is expected to come prefilled with the signed-in user's email.
        assertEquals(me.getEmail(), ((TextView) login.findViewById(R.id.input_email_add_service)).getText().toString());
        type(login, R.id.input_password_add_service, "secret");
        click(login, R.id.button_add_service);
        waitFor(login::isFinishing);

        State.Connection connection = server.getState().connections.get(0);
        assertEquals("runtastic", connection.service);
        assertEquals(me.getEmail(), connection.username);
        // The server keeps the password encrypted; decrypting with MCrypt and then trimming, which
        // strips leading and trailing characters up to the space character, must give back the
        // typed text.
        assertEquals("secret", new String(new MCrypt().decrypt(connection.password)).trim());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Hands the login's result back to the main screen as if the login had returned, which
        // must show a toast naming Runtastic and move its row to the active list.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Runtastic"));
        waitFor(() -> row(main, R.id.recycler_view_apps_active, R.id.running_app_name_enable, "Runtastic") != null);
    }

    @Test
    public void aRefusedLoginGoesBackWithTheServerMessage() throws Exception {
        User me = signIn();
        // The user already has Strava, so this second link is the one the server turns down with
        // the message checked below.
        connect(me, "strava");
        runService(UpdateStaticInfoService.class);

        ServiceLoginActivity login = start(ServiceLoginActivity.class, loginIntent("runtastic"));
        type(login, R.id.input_password_add_service, "secret");
        click(login, R.id.button_add_service);
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("Premium required to sync more than one app",
                shadowOf(login).getResultIntent().getStringExtra(ServiceLoginActivity.ARGS_ERROR_MESSAGE));
        // The refused link adds nothing, so only the Strava connection remains.
        assertEquals(1, server.getState().connections.size());
    }

    @Test
    public void anAppWithAWebLoginIsLinkedWithItsToken() throws Exception {
        User me = signIn();
        runService(UpdateStaticInfoService.class);
        // The regex passes through two escapings: in the Java text, \\\\/ becomes \\/ in the JSON,
        // and JSON parsing leaves \/, so the matcher receives /\/connected\?/i.
        ExternalUrlMatcher matcher = new ObjectMapper().readValue(
                "{\"regex\":\"/\\\\/connected\\\\?/i\",\"replacePattern\":\"https://www.strava.example/login/{serviceName}/{loggedUserId}\"}",
                ExternalUrlMatcher.class);
        ArrayList<ExternalUrlMatcher> matchers = new ArrayList<>();
        matchers.add(matcher);

        ServiceLoginActivity login = start(ServiceLoginActivity.class, loginIntent("strava")
                .putParcelableArrayListExtra(ServiceLoginActivity.ARGS_ARRAY_URL_MATCHERS, matchers));
        android.webkit.WebView web = login.findViewById(R.id.webview_login_services);
        // The web view loads the replace pattern with {serviceName} filled by strava and
        // {loggedUserId} by the user's id.
        assertEquals("https://www.strava.example/login/strava/" + me.getIdUser(), shadowOf(web).getLastLoadedUrl());

        // A redirect matching /connected? is intercepted, returning true, and its query parameters
        // become the connection: service_user_id 77, access_token abc, refresh_token def.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://app.example/connected?service_user_id=77&access_token=abc&refresh_token=def"));
        waitFor(login::isFinishing);

        State.Connection connection = server.getState().connections.get(0);
        assertEquals("strava", connection.service);
        assertEquals("77", connection.serviceUserId);
        assertEquals("abc", connection.accessToken);
        assertEquals("def", connection.refreshToken);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void aConnectedAppIsDisconnected() throws Exception {
        User me = signIn();
        connect(me, "strava");
        MainActivity main = openSyncTab();

        View strava = item(row(main, R.id.recycler_view_apps_active, R.id.running_app_name_enable, "Strava"));
        strava.findViewById(R.id.switch_app_enable).performClick();
        // Idling lets the dialog the switch opened be added before it is looked up by tag in the
        // sync fragment's child fragment manager.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DeactivateAppDialogFragment dialog = (DeactivateAppDialogFragment) syncScreen(main).getChildFragmentManager()
                .findFragmentByTag(DeactivateAppDialogFragment.TAG);
        dialog.getDialog().findViewById(R.id.button_unfollow_ok).performClick();

        // Confirming must remove the only connection on the server and then move Strava back to
        // the inactive list.
        waitFor(() -> server.getState().connections.isEmpty());
        waitFor(() -> row(main, R.id.recycler_view_apps_deactive, R.id.running_app_name_disable, "Strava") != null);
        assertEquals(main.getString(R.string.my_runningapp_succes_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runsAreSynced() throws Exception {
        User me = signIn();
        connect(me, "strava");
        MainActivity main = openSyncTab();

        click(main, R.id.button_sync);
        // The sync button must register a scheduled sync under the user's id on the server, and
        // the last-sync text must switch to the scheduled alert.
        waitFor(() -> server.getState().syncScheduled.containsKey(me.getIdUser()));
        assertEquals(main.getString(R.string.alert_schedule_sync), ((TextView) main.findViewById(R.id.text_last_sync)).getText().toString());
    }

    @Test
    public void aSyncRefusedAfterTheTabWasClosedIsIgnored() throws Exception {
        User me = signIn();
        connect(me, "strava");
        // Changes to the shared state are made under its lock, as connect does; the user becomes
        // premium and already has a sync scheduled.
        synchronized (state()) {
            me().premium = true;
            state().syncScheduled.put(me.getIdUser(), System.currentTimeMillis());
        }
        logIn(me());
        runService(UpdateStaticInfoService.class);
        // A controller is used instead of start so the activity can be paused, stopped and
        // destroyed right after the click.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("SETUP_VIEW_PAGER", true)
                .putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_SYNC)).setup();
        waitFor(() -> row(main.get(), R.id.recycler_view_apps_active, R.id.running_app_name_enable, "Strava") != null);

        main.get().findViewById(R.id.button_sync).performClick();
        main.pause().stop().destroy();
        // No assertion follows: the test passes if the answer to the sync, handled after the
        // activity is gone, throws nothing during this idle time.
        idle(1000);
    }

    @Test
    public void theLoginAndThePasswordRecoveryStillWorkAfterARotation() throws Exception {
        User me = signIn();
        runService(UpdateStaticInfoService.class);
        // recreate destroys and rebuilds each activity, as a rotation does, before the
        // forgot-password link and the recover button are used.
        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class, loginIntent("endomondo")).setup().recreate().get();

        click(login, R.id.text_forgot_password);
        RecoverPasswordActivity activity = Robolectric.buildActivity(RecoverPasswordActivity.class,
                started(login, RecoverPasswordActivity.class)).setup().recreate().get();
        click(activity, R.id.button_recover_password);
        waitFor(activity::isFinishing);
        // The last mail the server recorded must go to the user's address.
        assertEquals(me.getEmail(), server.getState().mails.get(server.getState().mails.size() - 1).to);
    }

    @Test
    public void aLinkedAppPasswordIsRecovered() throws Exception {
        User me = signIn();
        runService(UpdateStaticInfoService.class);
        ServiceLoginActivity login = start(ServiceLoginActivity.class, loginIntent("endomondo"));

        click(login, R.id.text_forgot_password);
        Intent recover = started(login, RecoverPasswordActivity.class);
        RecoverPasswordActivity activity = start(RecoverPasswordActivity.class, recover);
        // The recovery screen is expected to come prefilled with the signed-in user's email.
        assertEquals(me.getEmail(), ((TextView) activity.findViewById(R.id.input_email_recover_service)).getText().toString());
        click(activity, R.id.button_recover_password);
        waitFor(activity::isFinishing);

        State.Mail mail = server.getState().mails.get(server.getState().mails.size() - 1);
        assertEquals(me.getEmail(), mail.to);
        // The mail subject must name the linked app, endomondo, and the screen must confirm with
        // the email-sent toast.
        assertTrue(mail.subject.contains("endomondo"));
        assertEquals(activity.getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
    }
}
