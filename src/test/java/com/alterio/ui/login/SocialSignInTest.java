/*
 * The Facebook log-in test drives the real button, starts the SDK activity and hands its result
 * back, and the app must stay on the log-in fragment. The other two tests register a profile and
 * call LoginManager directly. They then check the server's user record, the logged user and
 * whether the walkthrough or the main screen comes next.
 */
package com.alterio.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alterio.R;
import com.alterio.manager.LoginManager;
import com.alterio.manager.LoginServicesManager;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;

/**
 * The sign-in SDKs' screens can't reach their servers here: the Facebook buttons are checked to
 * open the SDK's screen, and the sign-ins start where the SDK's callback has handed the app the
 * profile and token (LoginServicesManager.addService, as AccessAppActivity's callbacks do) and the
 * app signs in with user/social-auth.
 */
public class SocialSignInTest extends StartTestCase {

    @Test
    public void facebookLogInOpensTheSdkScreen() throws Exception {
        AccessAppActivity activity = launch();
        click(activity, R.id.textview_login_sesion);
        click(activity, R.id.button_facebook_log_in);

        Intent login = started(activity, FacebookActivity.class);
        FacebookActivity facebook = start(FacebookActivity.class, login);
        waitFor(facebook::isFinishing);
        // The SDK activity's result is passed back to the access activity as the system would;
        // with no sign-in behind it, the activity must stay open on the log-in fragment.
        shadowOf(activity).receiveResult(login, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertFalse(activity.isFinishing());
        assertTrue(screen(activity) instanceof LoginAccessFragment);
    }

    @Test
    public void facebookSignUpCreatesTheUserAndOpensTheWalkthrough() throws Exception {
        AccessAppActivity activity = launch();
        click(activity, R.id.textview_login_joinrunator);
        click(activity, R.id.button_facebook_sign_up);
        assertNotNull(started(activity, FacebookActivity.class));

        // The profile is registered under the facebook key; its id and name are what the created
        // server record is checked against below.
        LoginServicesManager.getInstance().addService("facebook", "fb-1001", "Eva Ruiz", "fb-token", "Eva Ruiz",
                "05/06/1990", null, null, "female", "eva@example.com", "es_ES", null);
        // The sign-up path passes true and ends on the walkthrough; the Google test below passes
        // false and ends on the main screen.
        LoginManager.getInstance(activity).loginWithFb(true);
        waitFor(activity::isFinishing);

        State.User user = server.getState().userByEmail("eva@example.com");
        assertEquals("fb-1001", user.socialIds.get("facebook"));
        assertEquals("Eva Ruiz", user.name);
        assertEquals(user.id, UserLogged.getUserLogged().getIdUser());
        assertEquals(WalkthrowActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void googleSignInOfAKnownEmailOpensMain() throws Exception {
        State.User known;
        synchronized (server.getState()) {
            // The known user has an email but no social ids, so the logged user must turn out to
            // be this record with the google id now linked, not a new account.
            known = server.getState().newUser();
            known.email = "leo@example.com";
            known.name = "Leo";
        }
        AccessAppActivity activity = launch();
        click(activity, R.id.textview_login_sesion);

        LoginServicesManager.getInstance().addService("google", "g-77", "leo", null, "Leo", null, null, null,
                "male", "leo@example.com", "en", "https://photos.example/leo?sz=50");
        LoginManager.getInstance(activity).loginWithGoogle(false);
        waitFor(activity::isFinishing);

        assertEquals("g-77", known.socialIds.get("google"));
        assertEquals(known.id, UserLogged.getUserLogged().getIdUser());
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
