package com.alterio.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alterio.AppTestCase;
import com.alterio.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens as the launcher does and walks them as a user would. */
public abstract class StartTestCase extends AppTestCase {

    /** The launcher: AccessAppActivity with MAIN/LAUNCHER, after its splash has played. */
    protected AccessAppActivity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected AccessAppActivity launch(Intent intent) throws Exception {
        ActivityController<AccessAppActivity> controller = Robolectric.buildActivity(AccessAppActivity.class, intent).create().start();
        final AccessAppActivity activity = controller.get();
        assertTrue("the launcher shows the splash first", screen(activity) instanceof SplashPageFragment);
        controller.postCreate(null).resume().visible();
        waitFor(() -> {
            frame(activity);
            return activity.isFinishing() || !(screen(activity) instanceof SplashPageFragment);
        });
        return activity;
    }

    /** Draws one frame of the window (this is what plays view animations) 100 ms later. */
    protected static void frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The fragment shown in AccessAppActivity's container. */
    protected static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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

    protected static void back(Activity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
