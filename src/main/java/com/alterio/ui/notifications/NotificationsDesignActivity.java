/*
 * Shows the notifications list fragment under a toolbar with an up button and keeps a handle to
 * that fragment, whether it was just added or restored with saved state. When a new intent reaches
 * this activity, it asks the fragment to reload its notifications. On closing, it always reports a
 * fixed result code. If nothing started it for a result, it first launches the main launcher
 * screen.
 */
package com.alterio.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alterio.R;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.MainActivity;

public class NotificationsDesignActivity extends BaseActivity {

    /**
     * Used as the result code passed to setResult, not as a request code, so a caller sees this
     * value in its result callback.
     */
    private static final int REQUEST_CODE_NOTIFICATIONS_READ = 2985;
    NotificationsDesignFragment mNotificationsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_design);
        setActionBar(R.id.toolbar_notifications_app);
        showHomeUpButton();
        updateFont((Toolbar) findViewById(R.id.toolbar_notifications_app));
        // Only on first creation. On restore the fragment manager re-adds the saved fragment, and
        // this field is looked up from it.
        if (savedInstanceState == null) {
            mNotificationsFragment =
                    NotificationsDesignFragment.newInstance();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame_notifications, mNotificationsFragment)
                    .commit();
        } else {
            // Can be null if the container holds no fragment after restore, which the null check
            // in onNewIntent allows for.
            mNotificationsFragment = (NotificationsDesignFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame_notifications);
        }
        setTitle(getString(R.string.page_title_notifications));
        showHomeUpButton();
    }

    @Override
    public void finish() {
        // Set before super.finish so the result is delivered to any activity that started this one
        // for a result.
        setResult(REQUEST_CODE_NOTIFICATIONS_READ);
        // Null when this activity was not started for a result; the main screen is then started
        // with the clear flags so closing here returns to it.
        if (getCallingActivity() == null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null only if no fragment is attached, so a new intent then triggers no reload.
        if (mNotificationsFragment != null) {
            mNotificationsFragment.reloadNotifications();
        }
    }
}
