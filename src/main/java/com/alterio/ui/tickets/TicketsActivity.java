/*
 * Hosts one of two fragments in R.id.fragment_container, chosen from intent extras, and recolours
 * the toolbar on the group-excellence path. On first creation it reads the service name and
 * onboarding flag and builds a TicketsFragment. When ARGS_FROM_GROUP_EXCELLENCE is true, it builds
 * a TicketTrainerFragment from the parcelled Group and the two colour strings instead. After
 * recreation the fragment manager keeps the existing fragment, so no new one is committed, but the
 * toolbar colours are applied again on every onCreate.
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
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.groups.excellence.TicketTrainerFragment;

public class TicketsActivity extends BaseActivity {
    /**
     * Each key is the canonical class name followed by a suffix, so it differs from keys that
     * other classes build the same way with their own names.
     */
    public static final String ARGS_SERVICE_NAME = TicketsActivity.class.getCanonicalName() + "#ARGS_SERVICE_NAME";
    public static final String ARGS_FROM_ONBOARDING = TicketsActivity.class.getCanonicalName() + "#ARGS_FROM_ONBOARDING";
    public static final String ARGS_FROM_GROUP_EXCELLENCE = TicketsActivity.class.getCanonicalName() + "#ARGS_FROM_GROUP_EXCELLENCE";
    public static final String ARGS_GROUP_EXCELLENCE = TicketsActivity.class.getCanonicalName() + "#ARGS_GROUP_EXCELLENCE";
    public static final String ARGS_COLOR_BACKGROUND_TOOLBAR = TicketsActivity.class.getCanonicalName() + "#ARGS_COLOR_BACKGROUND_TOOLBAR";
    public static final String ARGS_COLOR_TEXT_TOOLBAR = TicketsActivity.class.getCanonicalName() + "#ARGS_COLOR_TEXT_TOOLBAR";

    /**
     * These two are set only when savedInstanceState is null, and they are used only to build the
     * first fragment, so after recreation they keep their defaults of null and false.
     */
    private String mStringServiceName;
    private boolean mFromOnBoarding;
    private String mBackgroundToolbarColor;
    private String mTextToolbarColor;

    @BindView(R.id.toolbar_tickets)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        setActionBar(R.id.toolbar_tickets);
        // Binding must follow setContentView because it looks up R.id.toolbar_tickets in the
        // inflated layout; mToolbarApp stays null until this runs, and updateFont needs it on the
        // next line.
        ButterKnife.bind(this);
        updateFont(mToolbarApp);

        // Colours are hex digits without a leading '#', e.g. "2E7D32" is applied as "#2E7D32"
        // below. They are read on every creation, so they are reapplied after recreation.
        mBackgroundToolbarColor = getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR);
        mTextToolbarColor = getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR);
        // This is skipped on recreation, so the fragment the manager restores stays in place
        // instead of being replaced by a fresh one without its state.
        if (savedInstanceState == null) {
            mStringServiceName = getIntent().getStringExtra(ARGS_SERVICE_NAME);
            mFromOnBoarding = getIntent().getBooleanExtra(ARGS_FROM_ONBOARDING, false);
            if (getIntent().getBooleanExtra(ARGS_FROM_GROUP_EXCELLENCE, false)) {
                TicketTrainerFragment fragment = TicketTrainerFragment.newInstance((Group) getIntent().getParcelableExtra(ARGS_GROUP_EXCELLENCE), mBackgroundToolbarColor, mTextToolbarColor);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            } else {
                TicketsFragment fragment = TicketsFragment.newInstance(mStringServiceName, mFromOnBoarding);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            }
        }
        showHomeUpButton();

        // Only the group-excellence path is recoloured; otherwise the toolbar keeps its layout
        // styling. Color.parseColor throws IllegalArgumentException for a string that is not a
        // valid hex colour.
        if (getIntent().getBooleanExtra(ARGS_FROM_GROUP_EXCELLENCE, false) && mToolbarApp != null) {
            if (!TextUtils.isEmpty(mBackgroundToolbarColor)) {
                mToolbarApp.setBackgroundColor(Color.parseColor("#" + mBackgroundToolbarColor));
            } else {
                // A missing or empty background extra falls back to green_wasabi.
                mToolbarApp.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
            }
            if (!TextUtils.isEmpty(mTextToolbarColor)) {
                mToolbarApp.setTitleTextColor(Color.parseColor("#" + mTextToolbarColor));
                ViewHelper.colorizeIconToolbar(mToolbarApp, Color.parseColor("#" + mTextToolbarColor));
            } else {
                // Without a text colour, the title falls back to black_midnight and the toolbar
                // icons are not recoloured.
                mToolbarApp.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
            }
        }
    }

}
