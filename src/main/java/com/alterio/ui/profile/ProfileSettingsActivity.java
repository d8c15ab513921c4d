/*
 * Shows the account settings screen with a white close icon and the account title in the toolbar.
 * On first creation it adds a ProfileSettingsFragment, passing the ARGS_GROUPS_EXCELLENCE string
 * extra to newInstance when the launching intent carries one. The toolbar home button finishes the
 * activity.
 */
package com.alterio.ui.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class ProfileSettingsActivity extends BaseActivity {
    public static final String TAG = ProfileSettingsActivity.class.getSimpleName();
    /**
     * Intent extra key, prefixed with this class's canonical name to keep it distinct from extras
     * that use other prefixes.
     */
    public static final String ARGS_GROUPS_EXCELLENCE = ProfileSettingsActivity.class.getCanonicalName() + "#ARGS_GROUPS_EXCELLENCE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_settings);
        setActionBar(R.id.toolbar_app);
        updateFont((Toolbar) findViewById(R.id.toolbar_app));
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE);
        setTitle(getString(R.string.myaccount));

        if (savedInstanceState == null) {
            // A null intent or a missing extra both select the no-argument newInstance.
            ProfileSettingsFragment fragment = (getIntent() != null && getIntent().getStringExtra(ARGS_GROUPS_EXCELLENCE) != null) ? ProfileSettingsFragment.newInstance(getIntent().getStringExtra(ARGS_GROUPS_EXCELLENCE)) : ProfileSettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_container_profile_settings, fragment, TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Items other than home go to the base class handler.
        return super.onOptionsItemSelected(item);
    }
}
