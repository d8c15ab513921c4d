/*
 * Shows the notification settings screen by setting its layout, making the toolbar the action bar,
 * binding and styling the toolbar, and showing the Up button. On first creation only, it places
 * the settings fragment in the container.
 */
package com.alterio.ui.settings.notifications;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class SettingsNotificationsActivity extends BaseActivity {

    @BindView(R.id.toolbar_navigation_app)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notifications);
        setActionBar(R.id.toolbar_navigation_app);
        ButterKnife.bind(this);
        // updateFont needs mToolbarApp, which ButterKnife.bind on the line above assigns, so these
        // two calls must keep this order.
        updateFont(mToolbarApp);

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // would stack a duplicate.
        if (savedInstanceState == null) {
            SettingsNotificationsFragment fragment = SettingsNotificationsFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
        showHomeUpButton();
    }
}
