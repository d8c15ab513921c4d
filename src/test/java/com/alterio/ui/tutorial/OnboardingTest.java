/*
 * Takes a new user through the walkthrough and each onboarding step to the main screen, and checks
 * a profile photo picked across a rotation. Every step starts the next screen on its own. The test
 * finds that recorded intent, starts the screen itself, and checks the server state each step
 * should have written: the favourite app, a followed runner, the description, and the uploaded
 * photo. In the photo test the screen is recreated while the storage permission is pending. The
 * grant is then passed in by hand, and the upload and the profile fields are checked after two
 * clicks on Next.
 */
package com.alterio.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ui.tutorial.onboarding.AddAppOnBoardingActivity;
import com.alterio.ui.tutorial.onboarding.AddDescriptionOnBoardingActivity;
import com.alterio.ui.tutorial.onboarding.AddPhotoOnBoardingActivity;
import com.alterio.ui.tutorial.onboarding.AddPhotoOnBoardingFragment;
import com.alterio.ui.tutorial.onboarding.ForceToFollowActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OnboardingTest extends StartTestCase {

    /**
     * The holder must already be laid out, or the call fails; callers wait for children before
     * using it.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void newUserGoesThroughWalkthroughAndOnboardingToMain() throws Exception {
        UserLogged me = signIn("newbie@example.com");
        State.User meOnServer = server.getState().userById(me.getIdUser());

        WalkthrowActivity walkthrough = start(WalkthrowActivity.class,
                new Intent().putExtra(WalkthrowActivity.EXTRA_NEW_USER, true));
        // A new user first gets a welcome dialog, which is closed before the walkthrough is
        // tapped.
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.button_done).performClick();
        click(walkthrough, R.id.root_layout_runsfeed_walkthrow);
        click(walkthrough, R.id.root_layout_duels_walkthrow);
        // After both sections are tapped, the Next button is expected to be visible.
        assertEquals(View.VISIBLE, walkthrough.findViewById(R.id.textview_next).getVisibility());
        click(walkthrough, R.id.textview_next);

        AddAppOnBoardingActivity apps = start(AddAppOnBoardingActivity.class, started(walkthrough, AddAppOnBoardingActivity.class));
        RecyclerView appList = apps.findViewById(R.id.recyclerview_apps);
        waitFor(() -> appList.getAdapter().getItemCount() > 0 && appList.getChildCount() > 0);
        item(appList, 0).findViewById(R.id.relativelayout_item_add_app).performClick();
        click(apps, R.id.textview_next);
        apps.getSupportFragmentManager().executePendingTransactions();
        // The dialog that follows Next is cancelled; the screen still finishes, and the chosen
        // first app is saved as the favourite.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        waitFor(apps::isFinishing);
        assertEquals("strava", meOnServer.favoriteApps);

        ForceToFollowActivity follow = start(ForceToFollowActivity.class, started(apps, ForceToFollowActivity.class));
        RecyclerView runners = follow.findViewById(R.id.suggestions_list);
        waitFor(() -> runners.getChildCount() > 0);
        item(runners, 0).findViewById(R.id.button).performClick();
        // Following the first suggestion must add lauramendez to the following list on the server.
        waitFor(() -> !server.getState().followingOf(meOnServer).isEmpty());
        assertEquals("lauramendez", server.getState().followingOf(meOnServer).get(0).handle);
        click(follow, R.id.textview_next);

        AddPhotoOnBoardingActivity photo = start(AddPhotoOnBoardingActivity.class, started(follow, AddPhotoOnBoardingActivity.class));
        click(photo, R.id.textview_next);

        AddDescriptionOnBoardingActivity description = start(AddDescriptionOnBoardingActivity.class,
                started(photo, AddDescriptionOnBoardingActivity.class));
        type(description, R.id.edittext_description, "Ten kilometres every Sunday");
        click(description, R.id.textview_next);
        // The first Next saves the description and hides Skip, and only the second Next goes on to
        // the main screen.
        waitFor(() -> "Ten kilometres every Sunday".equals(meOnServer.description)
                && description.findViewById(R.id.textview_skip).getVisibility() == View.GONE);
        click(description, R.id.textview_next);

        assertTrue(description.isFinishing());
        assertEquals(MainActivity.class.getName(), started(description, MainActivity.class).getComponent().getClassName());
    }

    @Test
    public void aPhotoPickedAfterARotationGoesIntoTheProfileOnceUploaded() throws Exception {
        State.User me = server.getState().userById(signIn("newbie@example.com").getIdUser());
        ActivityController<AddPhotoOnBoardingActivity> controller = Robolectric.buildActivity(AddPhotoOnBoardingActivity.class, new Intent()).setup();
        click(controller.get(), R.id.textview_upload_photo);
        // the screen turns while the permission is asked; then it is granted
        waitFor(() -> shadowOf(controller.get()).getNextStartedActivityForResult() != null);
        // recreate returns a new activity instance, and every later step must use that instance.
        AddPhotoOnBoardingActivity photo = controller.recreate().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission result is passed in by hand with the fragment's request code, as if the
        // system had answered after the rotation.
        photo.onRequestPermissionsResult(AddPhotoOnBoardingFragment.REQUEST_READ_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(photo).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        File picture = new File(photo.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400 by 300 picture is written, and these sizes come back in the photo URL as
            // height=300 and width=400.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> shadowOf(photo).peekNextStartedActivityForResult() != null);

        // the crop screen is left without a result, so the resized picture is uploaded; Next waits for it
        int stored = state().objects.size();
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(photo, R.id.textview_next);
        waitFor(() -> state().objects.size() >= stored + 2);
        idle(500);
        // The first Next only waits for the upload, so the screen stays open.
        assertFalse(photo.isFinishing());

        click(photo, R.id.textview_next);
        waitFor(() -> me.photo.contains("/s3/"));
        assertTrue(me.photo, me.photo.endsWith("?height=300&width=400"));
        // The thumbnail URL is expected to be a separate file, marked with _thumb.
        assertTrue(me.photoThumb, me.photoThumb.contains("_thumb."));
    }
}
