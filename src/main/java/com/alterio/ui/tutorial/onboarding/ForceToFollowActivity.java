/*
 * Hosts the follow-suggestions step of the tutorial and onboarding flow and decides where the user
 * goes next. On a fresh start it tracks a screen event and adds ForceToFollowFragment, which
 * reports back through ForceToFollowListener. Finishing the step leads to
 * AddPhotoOnBoardingActivity. The social-network search opens SocialNetworksActivity instead. For
 * new users that screen is started for a result, and a RESULT_OK reply also moves on to adding a
 * photo. WalkthrowActivity.isNewUser picks between onboarding and tutorial behaviour throughout.
 * Back presses are swallowed, so the step can only be left by going forward.
 */
package com.alterio.ui.tutorial.onboarding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.settings.socialnewtorks.SocialNetworksActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;

import java.util.HashMap;

/**
 * Force to follow activity for Tutorial/Onboarding
 */
public class ForceToFollowActivity extends BaseActivity implements ForceToFollowFragment.ForceToFollowListener {

    /**
     * Request code for the social-network screen. Only a reply carrying this code together with
     * RESULT_OK advances the flow.
     */
    static final int REQUEST_CODE_SKIP_FRIENDS_SOCIAL_NETWORK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_to_follow);

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding another would stack a second copy and track the screen twice.
        if (savedInstanceState == null) {
            // New users get the OB_ event names, and everyone else gets the TU_ names.
            if (WalkthrowActivity.isNewUser) {
                AmplitudeTracker.trackEvent("OB_Screen_Follow_Runators");
                GATracker.trackScreen(this, "OB_Screen_Follow_Runators");
            } else {
                AmplitudeTracker.trackEvent("TU_Screen_Follow_Runators");
                GATracker.trackScreen(this, "TU_Screen_Follow_Runators");
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout_force_follow, ForceToFollowFragment.newInstance()).commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after coming back from the
        // social-network screen.
        ViewHelper.hideKeyboard(this);
    }

    @Override
    public void onFollowCompleted() {
        goToNextScreen();
    }

    private void goToNextScreen() {
        gotoAddPhotoActivity();
    }

    @Override
    public void onFindFriendsSocialNetwork() {
        if (WalkthrowActivity.isNewUser) {
            GATracker.trackEvent(getApplicationContext(), "OnBoarding", "press_social_networks_button", new HashMap<GADimensions, String>());
        } else {
            GATracker.trackEvent(getApplicationContext(), "Tutorial", "press_social_networks_button", new HashMap<GADimensions, String>());
        }

        Intent intent = new Intent(getApplicationContext(), SocialNetworksActivity.class);
        intent.putExtra(SocialNetworksActivity.ARGS_TITLE, getString(R.string.follow_3_search_runators));
        intent.putExtra(SocialNetworksActivity.ARGS_FROM_ONBOARDING, true);
        // Only new users wait for a result. Other users come back to this screen without being
        // moved on, and have to finish the step here.
        if (WalkthrowActivity.isNewUser)
            startActivityForResult(intent, REQUEST_CODE_SKIP_FRIENDS_SOCIAL_NETWORK);
        else
            startActivity(intent);
    }


    private void gotoAddPhotoActivity() {
        Intent intent = new Intent(this, AddPhotoOnBoardingActivity.class);
        // If AddPhotoOnBoardingActivity is already in the task, CLEAR_TOP removes the activities
        // above it. finish then removes this screen, so back never returns to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled. Its only exit is the button, which
     * dismisses the dialog and continues to the add-photo screen.
     */
    public void showPopupExcellence() {

        final Dialog dialog = new Dialog(this, R.style.DialogWelcome);
        dialog.setContentView(R.layout.alert_dialog_excellence_onboarding);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogWelcome;
        dialog.setCancelable(false);
        dialog.show();
        // The window is resized after show() so the dialog covers the whole screen, whatever size
        // the layout would otherwise give it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.findViewById(R.id.button_go_it_excellence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gotoAddPhotoActivity();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, leaves the user on this screen.
        if (requestCode == REQUEST_CODE_SKIP_FRIENDS_SOCIAL_NETWORK && resultCode == Activity.RESULT_OK) {
            goToNextScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity. It only shows a toast.
        Toast.makeText(this, R.string.please_finish_tutorial, Toast.LENGTH_SHORT).show();
    }

}
