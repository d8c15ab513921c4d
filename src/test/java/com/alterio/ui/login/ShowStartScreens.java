/*
 * Walks the first screens for viewing rather than asserting. It creates an account, captures the
 * splash from a separately built activity, then uses launch to reach the welcome pager, the
 * sign-up and log-in forms, and logs in to reach the main screen. Every stop goes through show,
 * which lays the window out, collects its visible texts depth first and draws it to a numbered
 * PNG. The count field is shared across calls, so the files sort in visiting order.
 */
package com.alterio.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README: starts the server stand-in and the launcher activity, walks
 * the first screens (splash, welcome pager, sign-up, log-in, main screen after logging in), prints
 * the texts each shows and writes a PNG of each into target/screens (or -Dscreens.dir=DIR).
 * Its name keeps it out of the normal test run: mvn -B test -Dtest=ShowStartScreens
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowStartScreens extends StartTestCase {

    /**
     * Incremented before use, so the first capture is 01-splash.png and the fifth, the main
     * screen, is 05-main.png.
     */
    private int count;

    @Test
    public void showFirstScreens() throws Exception {
        synchronized (server.getState()) {
            State.User user = server.getState().newUser();
            user.email = "runner@example.com";
            user.password = "password1";
            user.name = "Runner";
        }
        System.out.println("Server stand-in: " + server.getApiUrl());

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash is built apart from launch because launch waits until the splash is gone;
        // this controller only runs create and start, so its window is not attached, and it is
        // torn down before the real launch.
        ActivityController<AccessAppActivity> splash = Robolectric.buildActivity(AccessAppActivity.class, launcherIntent).create().start();
        show("splash", splash.get());
        splash.stop().destroy();

        AccessAppActivity access = launch(launcherIntent);
        show("welcome", access);

        click(access, R.id.textview_login_joinrunator);
        show("sign-up", access);
        back(access);
        click(access, R.id.textview_login_sesion);
        show("log-in", access);

        type(access, R.id.input_email, "runner@example.com");
        type(access, R.id.input_password, "password1");
        click(access, R.id.button_login);
        waitFor(access::isFinishing);
        MainActivity main = start(MainActivity.class, started(access, MainActivity.class));
        // Twenty frames are run on the main screen before the capture, giving its posted work time
        // to fill the views.
        for (int i = 0; i < 20; i++) {
            frame(main);
        }
        show("main", main);
    }

    /** Prints the texts on screen and writes the window as NN-name.png. */
    private void show(String name, Activity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        // An attached window is brought up to date by running a frame; the unattached splash
        // window is measured and laid out by hand at screen size, which for the
        // w360dp-h640dp-xhdpi qualifiers at density 2 is 720 by 1280 pixels.
        if (window.isAttachedToWindow()) {
            frame(activity);
        } else {
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++count, name));
        // The bitmap takes the window's laid-out size, so the window must have a width and height
        // above zero here or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + png.getPath() + ")" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children, so texts on hidden
        // or gone branches are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; edit texts are bracketed, so an empty field whose
            // hint is Email prints as [Email].
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("\n   ").append(view instanceof EditText ? "[" + shown + "]" : shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
