/*
 * Hosts the add-app onboarding step in a single fragment container and keeps the user on it by
 * refusing the back button.
 */
package com.alterio.ui.tutorial.onboarding;

import android.os.Bundle;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.tutorial.waltthrough.onBoardingDuelsFragment;
import com.alterio.ui.tutorial.waltthrough.onBoardingExcellence;
import com.alterio.ui.tutorial.waltthrough.onBoardingGlobalRacesFragment;
import com.alterio.ui.tutorial.waltthrough.onBoardingProfileFragment;

public class AddAppOnBoardingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_tutorial);
        // Resets the static mAnalyticSended flags of four walkthrough fragments on every creation,
        // recreations included.
        setBooleansAnalyticsSendedOnboarding();
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.framelayout_on_boarding, AddAppOnBoardingFragment.newInstance())
                    .commit();
        }
    }

    private void setBooleansAnalyticsSendedOnboarding(){
        onBoardingDuelsFragment.mAnalyticSended = false;
        onBoardingGlobalRacesFragment.mAnalyticSended = false;
        onBoardingProfileFragment.mAnalyticSended = false;
        onBoardingExcellence.mAnalyticSended = false;
    }
    /**
     * super is not called, so back never finishes the activity; a toast asks the user to finish
     * the tutorial.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, R.string.please_finish_tutorial, Toast.LENGTH_LONG).show();
    }

}
