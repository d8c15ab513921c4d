/*
 * Shows the user's registration for one global race group. On a fresh start it reads the group
 * from the intent, puts an AccountGlobalRaceFragment built from it into the container and tints
 * the toolbar from the group's colors. After a recreation it finds that fragment in the container
 * instead. Permission results come back through this activity and are passed to the fragment by
 * request code, so a download resumes once the first requested permission is granted.
 */
package com.alterio.ui.globalraces;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.groups.AccountGlobalRaceFragment;

/**
 * Activity used to display the account profil fragment.
 */

public class AccountGlobalRaceActivity extends BaseActivity
{
    /**
     * Namespaced with the class name so it cannot clash with other extras, e.g.
     * "com.alterio.ui.globalraces.AccountGlobalRaceActivity#EXTRA_GLOBALRACE_GROUP".
     */
    public static final String EXTRA_GLOBALRACE_GROUP = AccountGlobalRaceActivity.class.getCanonicalName() + "#" + "EXTRA_GLOBALRACE_GROUP";
    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.toolbar_account_global_race)
    Toolbar mToolbarApp;

    /**
     * Set on a fresh creation, and found again in the container after a recreation.
     */
    private AccountGlobalRaceFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_global_race);
        // Must run before the toolbar is colored below, since mToolbarApp is still null until the
        // binding is made.
        ButterKnife.bind(this);
        setActionBar(R.id.toolbar_account_global_race);
        setTitle(getString(R.string.virtual_race_tab_my_account));
        showHomeUpButton();

        // Tracking, fragment creation and toolbar colors run only on a fresh start; after a
        // recreation the fragment manager restores the fragment itself, and this branch does not
        // reapply the colors.
        if (savedInstanceState == null)
        {
            // Track the user Account profil screen
            GATracker.trackScreen(this, "Global_race_my_registration");

            // The group is read without a null check and group.hasColors() dereferences it below,
            // so callers must put EXTRA_GLOBALRACE_GROUP in the intent.
            Group group = getIntent().getParcelableExtra(EXTRA_GLOBALRACE_GROUP);
            mFragment = AccountGlobalRaceFragment.newInstance(group, false);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();

            // Apply the group colors to the toolbar
            if (group.hasColors())
            {
                // Stored colors have no leading '#', so one is prefixed for Color.parseColor, e.g.
                // "FF0000" becomes "#FF0000"; an empty main color falls back to green_wasabi.
                if (!TextUtils.isEmpty(group.getMainColor()))
                    mToolbarApp.setBackgroundColor(android.graphics.Color.parseColor("#" + group.getMainColor()));
                else
                    mToolbarApp.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));

                // A foreground color tints both the title and the toolbar icons; when it is empty
                // only the title is set, to black_midnight, and the icons keep their default tint.
                if (!TextUtils.isEmpty(group.getForegroundColor()))
                {
                    String color = group.getForegroundColor();
                    mToolbarApp.setTitleTextColor(android.graphics.Color.parseColor("#" + color));
                    ViewHelper.colorizeIconToolbar(mToolbarApp, android.graphics.Color.parseColor("#" + color));
                }
                else
                    mToolbarApp.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
            }
        }
        else
            mFragment = (AccountGlobalRaceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Verify that the first requested permission has been granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // mFragment is null if the container held no fragment after a recreation; a granted
            // result is then dropped without any message.
            if (mFragment != null)
            {
                // Each known request code retries the matching download on the fragment; any other
                // code does nothing.
                switch (requestCode)
                {
                    case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_BIBNUMBER:
                        mFragment.clickDownloadBibNumber();
                        break;
                    case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_CERTIFICATE:
                        mFragment.clickDownloadCertificate();
                        break;
                    case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_BADGE:
                        mFragment.clickDownloadBadge();
                        break;
                }
            }
        }
        else
            Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
    }
}
