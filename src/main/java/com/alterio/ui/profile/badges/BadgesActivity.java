/*
 * Hosts the badges screen: it sets up the toolbar, reads the user from the launching intent under
 * EXTRA_USER, and puts a BadgesFragment for that user into the fragment container.
 */
package com.alterio.ui.profile.badges;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.ui.BaseActivity;

public class BadgesActivity extends BaseActivity {
    public static final String EXTRA_USER = BadgesActivity.class.getCanonicalName() + "#EXTRA_USER";

    @BindView(R.id.toolbar_badges)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);

        setActionBar(R.id.toolbar_badges);
        ButterKnife.bind(this);

        updateFont(mToolbarApp);

        // getParcelableExtra returns null when the extra is absent, and the fragment then sends no
        // badges request.
        User user = getIntent().getParcelableExtra(EXTRA_USER);

        BadgesFragment fragment;
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            fragment = BadgesFragment.newInstance(user);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }

        showHomeUpButton();
    }
}
