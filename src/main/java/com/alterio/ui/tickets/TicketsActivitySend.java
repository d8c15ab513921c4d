/*
 * Hosts a TicketsConfirmFragment in R.id.fragment_container and passes it the group-excellence
 * flag from the intent, which the fragment uses to pick its title. The fragment is committed only
 * on first creation. When the flag is set, the toolbar is recoloured from hex colour extras on
 * every onCreate.
 */
package com.alterio.ui.tickets;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.BaseActivity;

public class TicketsActivitySend extends BaseActivity {
    /**
     * The key includes this class's canonical name, so its value differs from
     * TicketsActivity.ARGS_FROM_GROUP_EXCELLENCE and callers must use this constant.
     * TicketsConfirmFragment also uses it as its own argument key.
     */
    public static final String ARGS_FROM_GROUP_EXCELLENCE = TicketsActivitySend.class.getCanonicalName() + "#ARGS_FROM_ONBOARDING";
    public static final String ARGS_COLOR_BACKGROUND_TOOLBAR = TicketsActivitySend.class.getCanonicalName() + "#ARGS_COLOR_BACKGROUND_TOOLBAR";
    public static final String ARGS_COLOR_TEXT_TOOLBAR = TicketsActivitySend.class.getCanonicalName() + "#ARGS_COLOR_TEXT_TOOLBAR";

    @BindView(R.id.toolbar_tickets)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        setActionBar(R.id.toolbar_tickets);
        ButterKnife.bind(this);
        updateFont(mToolbarApp);

        if (savedInstanceState == null) {
            TicketsConfirmFragment fragment = TicketsConfirmFragment.newInstance(getIntent().getBooleanExtra(TicketsActivitySend.ARGS_FROM_GROUP_EXCELLENCE, false));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
        showHomeUpButton();

        // The colour strings are hex digits without '#', e.g. "FFFFFF" becomes "#FFFFFF", and an
        // invalid one makes Color.parseColor throw. A missing or empty one falls back to
        // green_wasabi for the background or black_midnight for the title, and the icons keep
        // their colour.
        if (getIntent().getBooleanExtra(TicketsActivitySend.ARGS_FROM_GROUP_EXCELLENCE, false) && mToolbarApp != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR))) {
                mToolbarApp.setBackgroundColor(Color.parseColor("#" + getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR)));
            } else {
                mToolbarApp.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR))) {
                String textColor = getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR);
                mToolbarApp.setTitleTextColor(Color.parseColor("#" + textColor));
                ViewHelper.colorizeIconToolbar(mToolbarApp, Color.parseColor("#" + textColor));
            } else {
                mToolbarApp.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
            }
        }
    }

}
