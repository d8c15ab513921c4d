/*
 * Hosts the describe-yourself step of onboarding. On first creation it logs a screen event for the
 * onboarding or the tutorial flow. It then reads the upload-photo flag from the launching intent
 * and adds the fragment to the container. The back button is blocked.
 */
package com.alterio.ui.tutorial.onboarding;

import android.os.Bundle;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;

public class AddDescriptionOnBoardingActivity extends BaseActivity {
    public static final String EXTRA_BOOLEAN_USER_UPLOAD_PHOTO = AddDescriptionOnBoardingActivity.class.getCanonicalName() + "#EXTRA_BOOLEAN_USER_UPLOAD_PHOTO";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_description_on_boarding);
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy and repeat the tracking.
        if (savedInstanceState == null) {
            // The shared static WalkthrowActivity.isNewUser flag picks the event names: true gives
            // "OB_" names, false gives "TU_" names.
            if (WalkthrowActivity.isNewUser) {
                AmplitudeTracker.trackEvent("OB_Screen_Describe_Yourself");
                GATracker.trackScreen(this, "OB_Screen_Describe_Yourself");
            }else {
                AmplitudeTracker.trackEvent("TU_Screen_Describe_Yourself");
                GATracker.trackScreen(this, "TU_Screen_Describe_Yourself");
            }
            // A missing extra defaults to false, which leads to the no-argument newInstance and a
            // fragment with no arguments bundle.
            boolean uploadPhoto = getIntent().getBooleanExtra(EXTRA_BOOLEAN_USER_UPLOAD_PHOTO, false);
            AddDescriptionOnBoardingFragment fragment;
            if (uploadPhoto) {
                 fragment = AddDescriptionOnBoardingFragment.newInstance(true);
            }
            else {
                fragment = AddDescriptionOnBoardingFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container_add_description, fragment)
                    .commit();
        }

        // Init action bar
        showHomeUpButton();
    }

    /**
     * Super is never called, so back cannot leave this screen; only the fragment's buttons move
     * the user on.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, R.string.please_finish_tutorial, Toast.LENGTH_SHORT).show();
    }
}
