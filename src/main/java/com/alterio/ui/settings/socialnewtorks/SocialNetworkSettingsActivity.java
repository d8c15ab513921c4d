/*
 * Hosts the settings screen for one social network passed in the launching intent. It reads the
 * network from EXTRA_SOCIAL_NETWORK and titles the toolbar with the network's capitalized type. On
 * first creation it places SocialNetworkSettingsFragment in the container, along with the
 * EXTRA_FROM_ONBOARDING flag. Without a network it shows an error toast and closes.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.models.SocialNetwork;
import com.alterio.ui.BaseActivity;

public class SocialNetworkSettingsActivity extends BaseActivity {
    /**
     * Each key is the package's string form joined directly to a suffix, so callers must use these
     * constants rather than literal strings.
     */
    public static final String EXTRA_SOCIAL_NETWORK = SocialNetworkSettingsActivity.class.getPackage() + "extra_social_network";
    public static final String EXTRA_FROM_ONBOARDING = SocialNetworkSettingsActivity.class.getPackage() + "EXTRA_FROM_ONBOARDING";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_network_settings);
        ButterKnife.bind(this);
        setActionBar(R.id.toolbar_app);
        showHomeUpButton();
        SocialNetwork socialNetwork = getIntent().getParcelableExtra(EXTRA_SOCIAL_NETWORK);
        if (socialNetwork != null) {
            setTitle(TextHelper.capitalize(socialNetwork.getType()));
        }
        // A fragment is only created the first time. After recreation the fragment manager
        // restores the existing one, and replacing it would discard its state.
        if (savedInstanceState == null) {
            if (socialNetwork != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_container_settings_social_network,
                                SocialNetworkSettingsFragment.newInstance(socialNetwork, getIntent().getBooleanExtra(EXTRA_FROM_ONBOARDING,false)))
                        .commit();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }
}
