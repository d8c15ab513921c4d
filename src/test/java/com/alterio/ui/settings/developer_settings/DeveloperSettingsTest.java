/*
 * Robolectric tests of the developer settings screen and the developer log-in. The address dialog
 * takes a host and port and has save, restore and test buttons. Saving points later requests at
 * another server, and restoring falls back to the default. Testing only pings the address and
 * reports the result in a toast. The developer log-in is driven through its API call with the
 * access activity's callback.
 */
package com.alterio.ui.settings.developer_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.StubServer;
import com.alterio.ui.MainActivity;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.settings.SettingsTestCase;
import com.alterio.ui.tickets.TicketsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeveloperSettingsTest extends SettingsTestCase {

    private DeveloperSettingsActivity open() {
        return start(DeveloperSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeveloperSettingsActivity.class));
    }

    /** Opens the address dialog, types the address and clicks the button. */
    private static void address(DeveloperSettingsActivity activity, String address, int button) throws Exception {
        click(activity, R.id.cardview_ip);
        // The address dialog is a fragment under DeveloperSettingsFragment.TAG, and its view holds
        // the input and the three buttons.
        View dialog = dialog(activity, DeveloperSettingsFragment.TAG).getView();
        ((EditText) dialog.findViewById(R.id.input_ip)).setText(address);
        dialog.findViewById(button).performClick();
        idle(100);
    }

    @Test
    public void newApiAddressIsUsedByTheLaterRequests() throws Exception {
        signIn();
        // A second server on port 0 gets a free port. It is stopped in the finally block even when
        // an assertion fails.
        StubServer other = StubServer.start(0);
        try {
            DeveloperSettingsActivity activity = open();
            // "Default" is shown while no staging URL is stored.
            assertEquals("Default", text(activity.getWindow().getDecorView(), R.id.address_text));

            address(activity, "127.0.0.1:" + other.getPort(), R.id.button_save_ip);
            assertEquals("http://127.0.0.1:" + other.getPort(), AppPreferences.getUrlApiStaging());
            assertEquals(AppPreferences.getUrlApiStaging(), ShadowToast.getTextOfLatestToast());

            TicketsActivity tickets = start(TicketsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TicketsActivity.class));
            Spinner issue = tickets.findViewById(R.id.spinner_issue);
            // Picks the issue at position 5. The layout pass lets the selection settle before the
            // ticket is sent.
            issue.setSelection(5);
            layout(issue);
            type(tickets, R.id.edittext_ticket_more_info, "Sent to the other server");
            click(tickets, R.id.button_send_ticket);
            // The ticket must reach the other server and leave the first server's tickets empty,
            // which shows the saved address is used for later requests.
            waitFor(() -> !other.getState().tickets.isEmpty());
            assertTrue(state().tickets.isEmpty());

            // Restoring clears the stored URL to null and the label returns to "Default".
            address(activity, "", R.id.button_restore_ip);
            assertNull(AppPreferences.getUrlApiStaging());
            assertEquals("Default", text(activity.getWindow().getDecorView(), R.id.address_text));
        } finally {
            other.stop();
        }
    }

    @Test
    public void portCheckTriesTheAddressWithoutKeepingIt() throws Exception {
        signIn();
        DeveloperSettingsActivity activity = open();

        // Testing against the running server gives a success toast but stores nothing.
        address(activity, "127.0.0.1:" + server.getPort(), R.id.button_test_ip);
        waitFor(() -> "Ping get user ok".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppPreferences.getUrlApiStaging());

        // Port 1 on the local host gets a failure toast naming the tried address.
        address(activity, "127.0.0.1:1", R.id.button_test_ip);
        waitFor(() -> "Ping to 127.0.0.1:1 fail".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The log-in by handle, e-mail or id of the sign-up screen's developer menu, from its request
     * on (the menu itself is hidden: SignUpFragment shows it only outside "live").
     */
    @Test
    public void developerLogsInAsAnyUser() throws Exception {
        AccessAppActivity activity = launch();

        // Calls the log-in with a handle directly and passes the activity's own callback. The
        // activity must finish, store that user as logged, and start MainActivity.
        UsersApiServer.loginUserDev("lauramendez", activity::onUserLoginDev, null, "test");
        waitFor(activity::isFinishing);
        assertEquals(user("lauramendez").id, UserLogged.getUserLogged().getIdUser());
        assertEquals(MainActivity.class.getName(), started(activity, MainActivity.class).getComponent().getClassName());
    }
}
