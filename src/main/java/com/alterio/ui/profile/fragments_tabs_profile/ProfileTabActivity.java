/*
 * Hosts a FragmentProfileTab under a toolbar with an up button.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class ProfileTabActivity extends BaseActivity {

    @BindView(R.id.toolbar_profile_counts)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_tab);
        setActionBar(R.id.toolbar_profile_counts);
        // Binding must follow setContentView so that the toolbar exists to be found before
        // updateFont uses it.
        ButterKnife.bind(this);
        updateFont(mToolbarApp);

        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores the existing one instead of a fresh instance being added.
        if (savedInstanceState == null) {
            FragmentProfileTab fragmentProfileTab = FragmentProfileTab.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentProfileTab).commit();
        }
        showHomeUpButton();
    }

}
