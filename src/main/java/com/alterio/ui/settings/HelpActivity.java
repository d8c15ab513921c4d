/*
 * Hosts HelpFragment under a toolbar. It forwards an optional help address and a flag that hides
 * the support menu icon, both read from its launching intent. The fragment is added only on first
 * creation; after recreation the fragment manager restores the existing one.
 */
package com.alterio.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class HelpActivity extends BaseActivity {

    /**
     * Keys are prefixed with the canonical class name so they cannot clash with extras meant for
     * other screens.
     */
    public static final String EXTRA_URL_HELP = HelpActivity.class.getCanonicalName() + "#EXTRA_URL_HELP";
    public static final String EXTRA_BOOLEAN_HIDE_ICON_SUPPORT = HelpActivity.class.getCanonicalName() + "#EXTRA_BOOLEAN_HIDE_ICON_SUPPORT";

    @BindView(R.id.toolbar_help)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        setActionBar(R.id.toolbar_help);

        // Binding must follow setContentView so that the toolbar field is found before updateFont
        // uses it.
        ButterKnife.bind(this);

        updateFont(mToolbarApp);

        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra(EXTRA_URL_HELP);
            boolean hideIconSupport = getIntent().getBooleanExtra(EXTRA_BOOLEAN_HIDE_ICON_SUPPORT, false);

            // With no URL extra, the fragment is created without one and falls back to its
            // built-in address.
            HelpFragment helpFragment = (url != null) ?  HelpFragment.newInstance(url, hideIconSupport) : HelpFragment.newInstance(hideIconSupport);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_help, helpFragment).commit();
        }

        showHomeUpButton();
    }
}
