package com.alterio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alterio.stubserver.StubServer;

import java.util.concurrent.Callable;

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
}
