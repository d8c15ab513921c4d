/*
 * Screen that shows the virtual race settings: it sets the layout and toolbar, places a
 * SettingsVirtualRaceFragment in its container, and shows a title and up button.
 */
package com.alterio.ui.globalraces;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

/**
 * Activity used to show the view for a virtual race settings
 */
public class SettingsVirtualRaceActivity extends BaseActivity {

    @BindView(R.id.toolbar_navigation_app_group)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_virtual_race);

        // The action bar comes from this toolbar id, while the bound mToolbarApp field uses a
        // different id; updateFont receives the bound field.
        setActionBar(R.id.toolbar_navigation_app_virtual_race);
        updateFont(mToolbarApp);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation to avoid stacking two.
        if (savedInstanceState == null) {

            final SettingsVirtualRaceFragment fragmentSettings = SettingsVirtualRaceFragment.newInstance();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_virtual_race, fragmentSettings);
            fragmentTransaction.commit();
        }

        // Title and up button are set on every creation, not only the first, because they are not
        // restored with the fragments.
        this.setTitle(R.string.page_title_settings_virtualrace);
        this.showHomeUpButton();
    }
}
