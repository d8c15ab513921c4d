/*
 * Shows the privacy settings screen by setting its layout, making the toolbar the action bar,
 * binding the toolbar field, and showing the Up button. On first creation only, it places the
 * privacy fragment in the container. No font is applied to the toolbar here.
 */
package com.alterio.ui.settings.privacy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class SettingsPrivacyActivity extends BaseActivity {

    @BindView(R.id.toolbar_navigation_app)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_privacy);
        setActionBar(R.id.toolbar_navigation_app);
        ButterKnife.bind(this);

        // When the activity is recreated, the fragment manager restores the earlier fragment, so a
        // new one is added only when there is no saved state.
        if (savedInstanceState == null) {
            SettingsPrivacyFragment fragment = SettingsPrivacyFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
        showHomeUpButton();
    }
}
