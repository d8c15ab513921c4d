/*
 * Tests the edit-profile screen. A runner is signed in with a known handle and birth date. Fields
 * are edited and the save menu is used. The test checks both the stub server's user record and the
 * app's logged-in user. Handle validation and photo upload are covered too, with the photo going
 * through the cropper activity and storage on the stub server.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EditProfileTest extends ProfileTestCase {

    /** A signed-in runner with the handle and birth date the profile screen expects. */
    private static State.User signInWithHandle(String handle) throws Exception {
        // An email made from the handle gives each test its own account.
        UserLogged signed = signIn(handle + "@example.com");
        State.User me = userById(signed.getIdUser());
        // The handle and birth date are written on the server's record, then the runner is logged
        // in again with that record.
        me.handle = handle;
        me.dob = "03/14/1990";
        logIn(me);
        return me;
    }

    private EditProfileActivity open() {
        return start(EditProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class));
    }

    private static String errorShown(EditProfileActivity activity) throws Exception {
        // The warning dialog is added after the server answers, so the lookup waits for its tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.TAG);
        return ((TextView) dialog.getDialog().findViewById(R.id.textview_message)).getText().toString();
    }

    @Test
    public void editedNameDescriptionAndUnitsAreSaved() throws Exception {
        State.User me = signInWithHandle("runnerone");
        EditProfileActivity activity = open();

        ((EditText) activity.findViewById(R.id.edittext_full_name)).setText("Runner One");
        ((EditText) activity.findViewById(R.id.edittext_description)).setText("Mornings by the sea");
        ((RadioButton) activity.findViewById(R.id.unit_miles)).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_save);

        waitFor(() -> "Runner One".equals(me.name));
        assertEquals("Mornings by the sea", me.description);
        // Checking miles stores the unit as "M".
        assertEquals("M", me.unit);
        // The app's logged-in user is updated only after the save response, so this waits.
        waitFor(() -> "M".equals(UserLogged.getUserLogged().getDistanceUnit()));
        assertEquals("Runner One", UserLogged.getUserLogged().getName());
    }

    @Test
    public void aTakenHandleIsRefused() throws Exception {
        State.User me = signInWithHandle("runnerone");
        EditProfileActivity activity = open();
        EditText handle = activity.findViewById(R.id.edittext_handle);

        // The handle is checked when the field loses focus, so focus enters it, the text is typed
        // and focus moves to another field.
        handle.requestFocus();
        handle.setText("tombecker");
        activity.findViewById(R.id.edittext_description).requestFocus();
        assertEquals(activity.getString(R.string.handle_used), errorShown(activity));

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.TAG)).dismiss();
        idle(100);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.handle_used), errorShown(activity));
        // Both refusals leave the stored handle unchanged.
        assertEquals("runnerone", me.handle);
    }

    @Test
    public void newPhotoGoesToS3AndIntoTheProfile() throws Exception {
        State.User me = signInWithHandle("runnerone");
        // Granting storage permissions lets the photo tap start the picker without asking for
        // permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        EditProfileActivity activity = open();

        activity.findViewById(R.id.imageview_user_photo).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // the picked and cropped picture
        File picture = new File(activity.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a 40 by 30 PNG for the cropper to load.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs the cropper library's activity on the file. Its result code and intent are then
        // passed to the fragment as if the cropper had returned.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class,
                CropImage.activity(Uri.fromFile(picture)).getIntent(activity)).setup().get();
        EditProfileFragment fragment = (EditProfileFragment) activity.getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
        fragment.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The test expects the upload to store at least two objects under this user's key prefix.
        waitFor(() -> state().objects.keySet().stream().filter(key -> key.contains("users/" + me.id + "/")).count() >= 2);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(() -> me.photo.contains("/s3/"));
        // The object key is the URL after "/s3/" (4 characters) with any query removed. For
        // example, ".../s3/users/a/p.png?x=1" gives "users/a/p.png".
        assertTrue(state().objects.containsKey(me.photo.substring(me.photo.indexOf("/s3/") + 4).replaceAll("\\?.*", "")));
        assertNotNull(UserLogged.getUserLogged().getPhoto());
    }
}
