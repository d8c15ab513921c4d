package com.alterio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alterio.app.AppPreferences;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the server stand-in runs in-process (its address reaches the app
 * through AlterioEnvironment's System properties) and is put back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startShared();
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper (where Volley delivers answers) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A signed-in user ("runner@example.com"), see {@link #signIn(String)}. */
    protected static UserLogged signIn() throws Exception {
        return signIn("runner@example.com");
    }

    /**
     * Creates the user (password "password1") on the server stand-in, opens its session and stores
     * the server's answer the way LoginManager does after a log-in: id, token and e-mail in
     * AppPreferences, the user JSON through UserLogged.persistLoggedUser.
     */
    protected static UserLogged signIn(String email) throws Exception {
        JSONObject data;
        State state = server.getState();
        synchronized (state) {
            State.User user = state.newUser();
            user.email = email;
            user.password = "password1";
            user.name = email.substring(0, email.indexOf('@'));
            user.emailValidated = true;
            data = new JSONObject(state.userJson(user, user).toString());
            data.put("access_token", state.openSession(user));
        }
        AppPreferences.setUserLoggedAlterioId(data.getString("id"));
        AppPreferences.setUserLoggedAlterioToken(data.getString("access_token"));
        AppPreferences.setUserLoggedEmail(email);
        UserLogged user = UserLogged.persistLoggedUser(data);
        User.setInstanceUserLogged(user);
        AppPreferences.setHaveServicesActives(!user.getServicesList().isEmpty());
        return user;
    }
}
