/*
 * Hosts SettingsGroupFragment under a toolbar with the group-settings title, and tells its caller
 * whether the leaderboard filters changed. The fragment is added only on a fresh start, because
 * after recreation the fragment manager restores the existing one. When opened with
 * ARGS_FROM_GROUP_EXCELLENCE, the toolbar background and title colours come from the two colour
 * extras. Fixed colours are used instead when an extra is missing or empty. finish reads the
 * static SettingsGroupFragment.sChangesInLeaderBoardsFilters, which the fragment sets.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.content.Intent;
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

public class SettingsGroupActivity extends BaseActivity {

    @BindView(R.id.toolbar_navigation_app_group_settings) Toolbar mToolbarApp;

    /**
     * Each key is prefixed with this class's canonical name, which keeps it distinct from other
     * extras carried in the same intent.
     */
    public static final String ARGS_FROM_GROUP_EXCELLENCE = SettingsGroupActivity.class.getCanonicalName() + "#" + "ARGS_FROM_GROUP_EXCELLENCE";
    public static final String ARGS_COLOR_BACKGROUND_TOOLBAR = SettingsGroupActivity.class.getCanonicalName() + "#" + "ARGS_COLOR_BACKGROUND_TOOLBAR";
    public static final String ARGS_COLOR_TEXT_TOOLBAR  = SettingsGroupActivity.class.getCanonicalName() + "#" + "ARGS_COLOR_TEXT_TOOLBAR";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_group);
        ButterKnife.bind(this);
        this.setActionBar(R.id.toolbar_navigation_app_group_settings);
        updateFont(mToolbarApp);

        if (savedInstanceState == null) {
            SettingsGroupFragment fragment = SettingsGroupFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_group, fragment).commit();
        }

        setTitle(R.string.page_title_settings_group);
        showHomeUpButton();
        if (getIntent().getBooleanExtra(ARGS_FROM_GROUP_EXCELLENCE, false)) {
            if (mToolbarApp != null) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR))) {
                    // Colour extras hold hex digits without the '#', which is added here, so
                    // "FF0000" becomes "#FF0000". Color.parseColor throws IllegalArgumentException
                    // for text it cannot parse.
                    mToolbarApp.setBackgroundColor(Color.parseColor("#" + getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR)));
                } else {
                    mToolbarApp.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR))) {
                    String color = getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR);
                    mToolbarApp.setTitleTextColor(Color.parseColor("#" + color));
                    // The text colour is also passed to ViewHelper.colorizeIconToolbar. The
                    // fallback branch below sets only the title colour.
                    ViewHelper.colorizeIconToolbar(mToolbarApp, Color.parseColor("#" + color));
                } else {
                    mToolbarApp.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
                }
            }
        }
    }

    /**
     * RESULT_OK with an empty intent tells the caller that the filters changed. Otherwise no
     * result is set here before finishing.
     */
    @Override
    public void finish() {
        if(SettingsGroupFragment.sChangesInLeaderBoardsFilters){
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }
}
