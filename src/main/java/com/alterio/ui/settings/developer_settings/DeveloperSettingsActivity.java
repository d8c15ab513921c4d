/*
 * Hosts the developer settings screen: sets its layout and toolbar, titles it, shows the up button
 * and adds a DeveloperSettingsFragment to its container on first creation.
 */
package com.alterio.ui.settings.developer_settings;

import android.os.Bundle;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class DeveloperSettingsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developer_settings);

		setActionBar(R.id.toolbar_app);
		setTitle("Developer Settings");

		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			DeveloperSettingsFragment developerSettingsFragment =
					DeveloperSettingsFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_settings_developer, developerSettingsFragment)
					.commit();
		}

		showHomeUpButton();
	}
}
