/*
 * Robolectric tests of logging in with email and password against an account that is added to the
 * server state before each test. With the right password the session must be stored both in the
 * app and as a server session, and the main screen must open. With a wrong one a toast must appear
 * and nothing may change.
 */
package com.alterio.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StartTestCase {

    private State.User user;

    @Before
    public void createAccount() {
        // The user is filled in while holding the state's lock, so any code locking the same state
        // object sees it either absent or complete.
        synchronized (server.getState()) {
            user = server.getState().newUser();
            user.email = "tom@example.com";
            user.password = "secret123";
            user.name = "Tom";
        }
    }

    /**
     * Launches, opens the log-in form, fills it and submits; it does not wait for the reply.
     */
    private AccessAppActivity logIn(String password) throws Exception {
        AccessAppActivity activity = launch();
        click(activity, R.id.textview_login_sesion);
        type(activity, R.id.input_email, "tom@example.com");
        type(activity, R.id.input_password, password);
        click(activity, R.id.button_login);
        return activity;
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        AccessAppActivity activity = logIn("secret123");
        waitFor(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(user.id, UserLogged.getUserLogged().getIdUser());
        // The stored token must be a key of the server's session map that points at this user's
        // id.
        assertEquals(user.id, server.getState().sessions.get(AppPreferences.getUserLoggedAlterioToken()));
    }

    @Test
    public void wrongPasswordIsReportedAndNothingIsStored() throws Exception {
        AccessAppActivity activity = logIn("wrong-password");
        waitFor(() -> activity.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));

        // The activity stays open on the log-in form after the error.
        assertFalse(activity.isFinishing());
        assertFalse(UserLogged.hasUserLogged());
        assertNull(started(activity));
    }
}
