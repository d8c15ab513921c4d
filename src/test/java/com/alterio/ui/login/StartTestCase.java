/*
 * Base for the login-area tests. launch builds AccessAppActivity as the launcher would, checks
 * that the splash comes first and runs it through. The other helpers find the fragment in the
 * container and click, type or go back on views by id. Where they act, they idle the main looper
 * so the next assertion sees the result.
 */
package com.alterio.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alterio.AppTestCase;
import com.alterio.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens as the launcher does and walks them as a user would. */
public abstract class StartTestCase extends AppTestCase {

    /** The launcher: AccessAppActivity with MAIN/LAUNCHER, after its splash has played. */
    protected AccessAppActivity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected AccessAppActivity launch(Intent intent) throws Exception {
        // Only create and start run at first, so the splash can be checked before resume lets the
        // activity move on.
        ActivityController<AccessAppActivity> controller = Robolectric.buildActivity(AccessAppActivity.class, intent).create().start();
        final AccessAppActivity activity = controller.get();
        assertTrue("the launcher shows the splash first", screen(activity) instanceof SplashPageFragment);
        controller.postCreate(null).resume().visible();
        // Each poll runs a frame; the wait ends when the activity finishes to open another screen
        // or when another fragment replaces the splash.
        waitFor(() -> {
            frame(activity);
            return activity.isFinishing() || !(screen(activity) instanceof SplashPageFragment);
        });
        return activity;
    }

    /** The fragment shown in AccessAppActivity's container. */
    protected static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static void back(Activity activity) {
        activity.onBackPressed();
        // Idling the main looper runs the work the press posted, so the next line already sees the
        // resulting screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly without idling the looper; the form reads it when the next click is
     * handled.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
