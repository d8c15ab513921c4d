/*
 * Hosts the upload-picture step of onboarding. On creation it calls Util.getCredentialsS3. On
 * first creation it also logs the screen event for the onboarding or the tutorial flow and adds
 * the fragment. Results of the read-permission request and of launched activities go back to the
 * fragment, so a granted permission continues straight to picking a picture. Back is blocked the
 * same way as on the description step.
 */
package com.alterio.ui.tutorial.onboarding;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.utils.s3transferutility.Util;

public class AddPhotoOnBoardingActivity extends BaseActivity {
    /**
     * Assigned on first creation and looked up from the fragment manager after recreation.
     */
    private AddPhotoOnBoardingFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo_on_boarding);

        // This runs on every creation, recreation included, and before the fragment is added or
        // looked up.
        Util.getCredentialsS3(getApplicationContext());

        if (savedInstanceState == null) {
            if (WalkthrowActivity.isNewUser) {
                GATracker.trackScreen(this, "OB_Screen_Upload_Picture");
                AmplitudeTracker.trackEvent("OB_Screen_Upload_Picture");
            } else {
                AmplitudeTracker.trackEvent("TU_Screen_Upload_Picture");
                GATracker.trackScreen(this, "TU_Screen_Upload_Picture");
            }
            mFragment = AddPhotoOnBoardingFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container_add_photo, mFragment)
                    .commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up to keep the reference valid for the permission callback.
            mFragment = (AddPhotoOnBoardingFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container_add_photo);
        }

        // Init action bar
        showHomeUpButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment's read-permission code is handled; any other code gets just the super
        // call.
        switch (requestCode) {
            case AddPhotoOnBoardingFragment.REQUEST_READ_PERMISSION:
                // An empty result array, which happens when the request is interrupted, counts as
                // a denial. Only the first permission's result is checked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The lookup after recreation can return null if no fragment was restored in
                    // the container.
                    if(mFragment != null) {
                        mFragment.getPicture();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, R.string.please_finish_tutorial, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the fragment in the container directly, then lets super do its usual
        // handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container_add_photo);
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
