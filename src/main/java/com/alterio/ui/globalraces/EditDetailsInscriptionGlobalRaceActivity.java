/*
 * Hosts the fragment for editing a global race registration, under a toolbar tinted from the group
 * held in AccountGlobalRaceFragment.sGroup. The fragment is added only on first creation. The
 * toolbar colors are applied on every creation, so unlike AccountGlobalRaceActivity they are kept
 * after a recreation. When sGroup is null the toolbar keeps its layout colors.
 */
package com.alterio.ui.globalraces;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.groups.AccountGlobalRaceFragment;

/**
 * Activity used to display the edit details inscription fragment.
 */

public class EditDetailsInscriptionGlobalRaceActivity extends BaseActivity
{
    @BindView(R.id.toolbar_edit_account_global_race)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_details_inscription_global_race);
        setActionBar(R.id.toolbar_edit_account_global_race);
        ButterKnife.bind(this);

        setTitle(getString(R.string.edit_inscription_title));
        // On a recreation the manager restores the fragment, so a new one is created only on first
        // start.
        if (savedInstanceState == null)
        {
            EditDetailsInscriptionGlobalRaceFragment f = EditDetailsInscriptionGlobalRaceFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_help, f).commit();
        }

        showHomeUpButton();

        // Apply the group colors to the toolbar
        if (AccountGlobalRaceFragment.sGroup != null)
        {
            // Same rules as AccountGlobalRaceActivity: colors are stored without '#', an empty
            // main color falls back to green_wasabi, and an empty foreground color sets only the
            // title, to black_midnight.
            if (AccountGlobalRaceFragment.sGroup.hasColors())
            {
                if (!TextUtils.isEmpty(AccountGlobalRaceFragment.sGroup.getMainColor()))
                    mToolbarApp.setBackgroundColor(android.graphics.Color.parseColor("#" + AccountGlobalRaceFragment.sGroup.getMainColor()));
                else
                    mToolbarApp.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));

                if (!TextUtils.isEmpty(AccountGlobalRaceFragment.sGroup.getForegroundColor()))
                {
                    String color = AccountGlobalRaceFragment.sGroup.getForegroundColor();
                    mToolbarApp.setTitleTextColor(android.graphics.Color.parseColor("#" + color));
                    ViewHelper.colorizeIconToolbar(mToolbarApp, android.graphics.Color.parseColor("#" + color));
                }
                else
                    mToolbarApp.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
            }
        }
    }

}
