/*
 * Shows the leaderboard filter screen, where the user picks either the people they follow or their
 * country, and returns the pick to the caller through setResult. onCreate binds the views and
 * reads the country from the "location" extra. It then calls checkFilterPreferencesRanking, which
 * labels the country button, restores the saved pick and only then attaches the change listener.
 * Only premium users can pick the country; other users get an upsell dialog that can open
 * GetExcellenceActivity, whose result comes back in onActivityResult. The country pick is stored
 * in AppPreferences.
 */
package com.alterio.ui.leaderboards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;

/**
 * Filter Navigation Activity to handle the filters of the leaderboard view
 */

public class FilterNavigationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = FilterNavigationActivity.class.getSimpleName();
    @BindView(R.id.toolbar_filters)
    Toolbar mToolbarApp;
    @BindView(R.id.filter_radio_buttons)
    RadioGroup mRadioGroupFilters;
    @BindView(R.id.radiobutton_following)
    RadioButton mRadioButtonFollowing;
    @BindView(R.id.radiobutton_country)
    RadioButton mRadioButtonCountry;

    /**
     * Country name shown on the country button, taken from the "location" extra.
     */
    private String mStringUserCountry;

    /**
     * Lets onActivityResult recognise the result of the GetExcellenceActivity launch.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_navigation);
        setActionBar(R.id.toolbar_filters);
        setTitle(getString(R.string.filters));
        // Binding must follow setContentView so the views exist; updateFont needs mToolbarApp,
        // which is only set by this call.
        ButterKnife.bind(this);
        updateFont(mToolbarApp);

        showHomeUpButton();

        if (getIntent() != null && getIntent().getStringExtra("location") != null) {
            mStringUserCountry = getIntent().getStringExtra("location");
        }

        // Runs after binding because it sets text and checked state on the bound buttons.
        checkFilterPreferencesRanking();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Following: returns "locationSelected" as an empty string, meaning no location filter,
        // and closes the screen.
        if (checkedId == R.id.radiobutton_following) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("locationSelected", "");
            setResult(RESULT_OK, returnIntent);
            finish();

        } else if (checkedId == R.id.radiobutton_country) {
            // A premium user's country pick is saved as the default and the screen closes with an
            // empty result intent.
            if (UserLogged.getUserLogged().isPremium()) {
                AppPreferences.setFilterCountryDefaultLeaderbord(true);
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                mRadioButtonCountry.setChecked(false);
                AlertExcellentFragment fragment = AlertExcellentFragment.newInstance(getString(R.string.text_excellence_filter_ranking), AmplitudeConstants.EXCELLENCE_RANKING_FILTERS);
                fragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                    @Override
                    public void onGetPremium(boolean premiumAccept) {
                        // Accept: the dialog is dismissed before the purchase screen opens, so it
                        // is not left on top when this activity resumes.
                        GATracker.trackEvent(getApplicationContext(), "excellence_ranking_filters_popup", "excellence_ranking_filters_popup_accept");
                        fragment.dismiss();
                        loadWebViewExcellence();
                    }

                    @Override
                    public void onClose() {
                        GATracker.trackEvent(getApplicationContext(), "excellence_ranking_filters_popup", "excellence_ranking_filters_popup_close");
                        // Checking the following button moves the group's selection, so
                        // onCheckedChanged runs again with the following id.
                        mRadioButtonFollowing.setChecked(true);
                        mRadioButtonCountry.setChecked(false);
                    }
                });
                fragment.show(getSupportFragmentManager(), AlertExcellentFragment.TAG);
            }
        }
        // Runs after every branch, so the saved flag follows the country button: it is false after
        // the non-premium uncheck and true after the premium path.
        AppPreferences.setFilterCountryDefaultLeaderbord(mRadioButtonCountry.isChecked());
    }

    /**
     * The origin label travels with the launch; the result is matched by
     * REQUEST_CODE_GET_EXCELLENCE.
     */
    private void loadWebViewExcellence() {
        Intent intent = new Intent(getApplicationContext(), GetExcellenceActivity.class);
        intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_RANKING_FILTERS);
        startActivityForResult(intent, REQUEST_CODE_GET_EXCELLENCE);
    }

    /**
     * "Spain" is replaced by its localized resource before the label is built, so the button reads
     * filter_country, a space, then that text.
     */
    private void checkFilterPreferencesRanking() {
        if (mStringUserCountry.equals("Spain")) {
            mStringUserCountry = getString(R.string.Spain);
        }
        mRadioButtonCountry.setText(getString(R.string.filter_country) + " " + mStringUserCountry);

        // A non-premium user is always put on following and the flag is cleared, so a saved
        // country pick does not outlast premium.
        if (!UserLogged.getUserLogged().isPremium()) {
            mRadioButtonFollowing.setChecked(true);
            mRadioButtonCountry.setChecked(false);
            AppPreferences.setFilterCountryDefaultLeaderbord(false);

        } else {
            if (AppPreferences.isFilterCountryDefaultLeaderbord()) {
                mRadioButtonFollowing.setChecked(false);
                mRadioButtonCountry.setChecked(true);
                AppPreferences.setFilterCountryDefaultLeaderbord(true);
            } else {
                mRadioButtonCountry.setChecked(false);
                mRadioButtonFollowing.setChecked(true);
                AppPreferences.setFilterCountryDefaultLeaderbord(false);
            }
        }

        // The listener is attached last, so the setChecked calls above do not reach
        // onCheckedChanged and close the screen at once.
        mRadioGroupFilters.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled results leave the buttons unchanged.
        if (requestCode == REQUEST_CODE_GET_EXCELLENCE && resultCode == RESULT_OK) {
            // Branches on the premium flag as it reads after the purchase screen returns.
            if (!UserLogged.getUserLogged().isPremium()) {
                GATracker.trackEvent(getApplicationContext(), "excellence_ranking_filters_popup", "excellence_ranking_filters_popup_complete");
                mRadioButtonCountry.setChecked(true);
                mRadioButtonFollowing.setChecked(false);
            } else {
                mRadioButtonCountry.setChecked(false);
                mRadioButtonFollowing.setChecked(true);
            }
        }
    }
}
