/*
 * Robolectric tests of what the launcher shows at start: the splash and then the welcome pager on
 * a first start, the main screen when a session is stored, and the login pager again when the
 * stored session fails. Each test goes through launch from StartTestCase, which returns once the
 * splash is gone or the activity is finishing. It then checks the shown fragment, the local
 * session and the next started activity.
 */
package com.alterio.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.ui.MainActivity;

import org.junit.Test;

public class AccessAppStartTest extends StartTestCase {

    @Test
    public void firstStartShowsSplashThenLoginPager() throws Exception {
        AccessAppActivity activity = launch();

        assertTrue(screen(activity) instanceof LoginContainerFragment);
        ViewPager tutorial = activity.findViewById(R.id.viewpager_tutorial_login);
        // The welcome pager is expected to hold exactly five pages.
        assertEquals(5, tutorial.getAdapter().getCount());

        click(activity, R.id.textview_login_joinrunator);
        assertTrue(screen(activity) instanceof SignUpFragment);
        // Going back from the sign-up form returns to the pager, where the log-in link sits.
        back(activity);
        click(activity, R.id.textview_login_sesion);
        assertTrue(screen(activity) instanceof LoginAccessFragment);
    }

    @Test
    public void storedSessionIsFetchedByTokenAndOpensMain() throws Exception {
        UserLogged user = signIn("stored@example.com");
        // Only the local user is dropped while what signIn stored stays, so the launch has to
        // bring the user back by the token; the wait covers that request.
        UserLogged.clearUserLogged();

        AccessAppActivity activity = launch();
        waitFor(() -> UserLogged.hasUserLogged() && activity.isFinishing());

        Intent main = started(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.getIdUser(), UserLogged.getUserLogged().getIdUser());
    }

    @Test
    public void storedSessionWithLocalUserOpensMainWithoutRequest() throws Exception {
        signIn();
        // No waitFor follows this launch: because the user is still held locally, the main screen
        // is expected to be started by the time launch returns.
        server.reset();

        AccessAppActivity activity = launch();

        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void rejectedTokenClearsSessionAndShowsLogin() throws Exception {
        signIn();
        UserLogged.clearUserLogged();
        server.reset();

        AccessAppActivity activity = launch();
        // With the local user cleared and the server reset, this launch is expected to end on the
        // login pager with the token wiped and no activity started.
        waitFor(() -> screen(activity) instanceof LoginContainerFragment);

        assertFalse(UserLogged.hasUserLogged());
        assertTrue(AppPreferences.getUserLoggedAlterioToken() == null || AppPreferences.getUserLoggedAlterioToken().isEmpty());
        assertNull(started(activity));
    }
}
