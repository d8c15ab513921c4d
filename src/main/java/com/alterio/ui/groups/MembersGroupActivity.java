/*
 * Hosts the group members screen: it inflates the layout, binds the toolbar, installs it as the
 * action bar and puts a MembersGroupFragment, built from the Group parcelable extra, into the
 * content frame. When the launch intent carries the excellence flag, the toolbar's background,
 * title and icon colors come from hex string extras, with color resources used when an extra is
 * empty.
 */
package com.alterio.ui.groups;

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

public class MembersGroupActivity extends BaseActivity {
    /**
     * Each extra key is the canonical class name plus a suffix, e.g. the group key ends in
     * "#ARGS_GROUP".
     */
    public static final String ARGS_GROUP = MembersGroupActivity.class.getCanonicalName() + "#ARGS_GROUP";
    public static final String ARGS_FROM_GROUP_EXCELLENCE = MembersGroupActivity.class.getCanonicalName() + "#ARGS_FROM_GROUP_EXCELLENCE";
    public static final String ARGS_COLOR_BACKGROUND_TOOLBAR = MembersGroupActivity.class.getCanonicalName() + "#ARGS_COLOR_BACKGROUND_TOOLBAR";
    public static final String ARGS_COLOR_TEXT_TOOLBAR = MembersGroupActivity.class.getCanonicalName() + "#ARGS_COLOR_TEXT_TOOLBAR";
    @BindView(R.id.toolbar_members_group_app)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_group);
        // Binding must follow setContentView, because the toolbar has to exist in the inflated
        // layout before mToolbarApp can be assigned.
        ButterKnife.bind(this);

        setActionBar(R.id.toolbar_members_group_app);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_members_group_app);
        updateFont(mToolbar);
        // Only a fresh start adds the fragment; on recreation the fragment manager restores the
        // earlier one, and adding it again would stack a second copy in the frame.
        if (savedInstanceState == null) {
            MembersGroupFragment fragment = MembersGroupFragment.newInstance((Group) getIntent().getParcelableExtra(ARGS_GROUP));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame_members_group, fragment)
                    .commit();
        }

        setTitle(getString(R.string.page_members_group));

        showHomeUpButton();
        if (getIntent().getBooleanExtra(ARGS_FROM_GROUP_EXCELLENCE, false) && mToolbarApp != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR))) {
                // The extra holds hex digits without the leading hash, e.g. "1A2B3C" becomes
                // "#1A2B3C"; Color.parseColor throws IllegalArgumentException on a malformed
                // value.
                mToolbarApp.setBackgroundColor(Color.parseColor("#" + getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR)));
            } else {
                mToolbarApp.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR))) {
                String color_string = getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR);
                mToolbarApp.setTitleTextColor(Color.parseColor("#" + color_string));
                // Icons are tinted only in this branch; the fallback below changes the title color
                // alone.
                ViewHelper.colorizeIconToolbar(mToolbarApp, Color.parseColor("#" + color_string));
            } else {
                mToolbarApp.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
            }

        }


    }
}
