package com.alterio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterio.app.AppPreferences;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.stubserver.StubServer;
import com.quickblox.core.server.InMemoryServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.util.reflector.Reflector;

/**
 * Base of the app's tests: the server stand-in runs in-process (its address reaches the app
 * through AlterioEnvironment's System properties) and is put back to its seed before each test,
 * the QuickBlox stand-in's chat server is emptied, and every screen a test leaves open is closed
 * after it, with the requests still on their way, so nothing of one test reaches the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startShared();
    }

    private final Set<Activity> created = new LinkedHashSet<>();
    private final Set<Activity> started = new LinkedHashSet<>();
    private final Set<Activity> resumed = new LinkedHashSet<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
        @Override public void onActivityStarted(Activity activity) { started.add(activity); }
        @Override public void onActivityResumed(Activity activity) { resumed.add(activity); }
        @Override public void onActivityPaused(Activity activity) { resumed.remove(activity); }
        @Override public void onActivityStopped(Activity activity) { started.remove(activity); }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { created.remove(activity); }
    };

    @Before
    public void resetServer() {
        server.reset();
        InMemoryServer.get().reset();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * What Android does at start from the manifest's providers (Facebook's init, Picasso's
     * context); Robolectric runs no providers itself.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /**
     * Pauses, stops and destroys (newest first) the activities the test left alive, as Android does
     * when their task ends, so their lifecycle undoes what they set in static fields and no answer
     * or frame of theirs runs in a later test; then cancels the requests still on their way.
     */
    @After
    public void closeScreens() {
        List<Activity> open = new ArrayList<>(created);
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            ActivityReflector lifecycle = Reflector.reflector(ActivityReflector.class, activity);
            try {
                if (resumed.contains(activity)) {
                    lifecycle.getInstrumentation().callActivityOnPause(activity);
                }
                if (started.contains(activity)) {
                    lifecycle.performStop(true, "stop()");
                }
                lifecycle.getInstrumentation().callActivityOnDestroy(activity);
            } catch (RuntimeException ignored) {
                // a screen that fails to close is left as it is
            }
            View decor = activity.getWindow().peekDecorView();
            if (lifecycle.getWindowAdded() && decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
        AlterioApiHandler.cancelAllRequest();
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
     * Creates the user (password "password1") on the server stand-in and logs it in, see
     * {@link #logIn(State.User)}.
     */
    protected static UserLogged signIn(String email) throws Exception {
        State.User user;
        synchronized (server.getState()) {
            user = server.getState().newUser();
            user.email = email;
            user.password = "password1";
            user.name = email.substring(0, email.indexOf('@'));
            user.emailValidated = true;
        }
        return logIn(user);
    }

    /** Logs in as a seeded user, see {@link #logIn(State.User)}. */
    protected static UserLogged signInAs(String handle) throws Exception {
        return logIn(server.getState().userByHandle(handle));
    }

    /**
     * Opens the user's session on the server stand-in and stores the server's answer the way
     * LoginManager does after a log-in: id, token and e-mail in AppPreferences, the user JSON
     * through UserLogged.persistLoggedUser.
     */
    protected static UserLogged logIn(State.User user) throws Exception {
        JSONObject data;
        State state = server.getState();
        synchronized (state) {
            data = new JSONObject(state.userJson(user, user).toString());
            data.put("access_token", state.openSession(user));
        }
        AppPreferences.setUserLoggedAlterioId(data.getString("id"));
        AppPreferences.setUserLoggedAlterioToken(data.getString("access_token"));
        AppPreferences.setUserLoggedEmail(user.email);
        UserLogged logged = UserLogged.persistLoggedUser(data);
        User.setInstanceUserLogged(logged);
        AppPreferences.setHaveServicesActives(!logged.getServicesList().isEmpty());
        return logged;
    }

    /** Starts the activity with the intent and runs its first frames; closeScreens ends it. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws one frame of the window (this is what plays view animations) 100 ms later. */
    protected static void frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The next activity the given one started, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity started of the given type, skipping others started before it; or null. */
    protected static Intent started(Activity activity, Class<?> type) {
        for (Intent intent = started(activity); intent != null; intent = started(activity)) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Lets timers, posted work and Volley answers run for a while. */
    protected static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static State state() {
        return server.getState();
    }

    /** A seed user, by handle. */
    protected static State.User user(String handle) {
        return state().userByHandle(handle);
    }

    /** The signed-in user as the server stand-in holds it. */
    protected static State.User me() {
        return state().userById(UserLogged.getUserLogged().getIdUser());
    }

    /** A request with the signed-in user's session; the answer's body. */
    protected static String http(String method, String url, String form) throws Exception {
        return http(method, url, form, AppPreferences.getUserLoggedAlterioToken());
    }

    /** A request with the session of that access token; the answer's body. */
    protected static String http(String method, String url, String form, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("access_token", token);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** Lays the window out as a 1080x1920 screen would, so lists bind their rows. */
    protected static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Whether some shown TextView under the view contains the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static int count(RecyclerView recycler) {
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }
}
