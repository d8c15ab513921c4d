/*
 * Hosts the friend search for one social network. It reads the network name and an onboarding flag
 * from the launching intent and titles the screen with the capitalized name. It then places a
 * SocialNetworksSearchFriendsFragment built from both values in its container. Without a usable
 * name it shows an unknown-error toast and closes.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.ui.BaseActivity;

/**
 * Search users on clicked Social Network
 */
public class SocialNetworksSearchFriendsActivity extends BaseActivity {

    private final String TAG = SocialNetworksSearchFriendsActivity.class.getSimpleName();


    // ===========================================================
    // Extras
    // ===========================================================

    public static final String EXTRA_NAME_SOCIAL_NETWORK = SocialNetworksSearchFriendsActivity.class.getPackage() + "EXTRA_NAME_SOCIAL_NETWORK";
    public static final String EXTRA_BOOLEAN_FROM_ONBOARDING  = SocialNetworksSearchFriendsActivity.class.getPackage() + "EXTRA_BOOLEAN_FROM_ONBOARDING";


    // ===========================================================
    // Life cycle
    // ===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_networks_search_friends);

        ButterKnife.bind(this);

        // ===============
        // Setup ActionBar
        // ===============
        setActionBar(R.id.toolbar_app);
        showHomeUpButton();

        // A null or empty name keeps the default title and, on first creation, ends the activity
        // below.
        String socialNetworkName = getIntent().getStringExtra(EXTRA_NAME_SOCIAL_NETWORK);
        if (socialNetworkName != null && !socialNetworkName.isEmpty()) {
            setTitle(getString(R.string.social_networks_friends, TextHelper.capitalize(socialNetworkName)));
        }

        // On recreation the fragment manager restores the existing fragment, so one is created
        // only when there is no saved state; replacing it again would discard the restored
        // fragment and fetch the list a second time.
        if (savedInstanceState == null) {
            if (socialNetworkName != null && !socialNetworkName.isEmpty()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.framelayout_container_search_users_social_network,
                                SocialNetworksSearchFriendsFragment.newInstance(socialNetworkName, getIntent().getBooleanExtra(EXTRA_BOOLEAN_FROM_ONBOARDING, false)))
                        .commit();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
