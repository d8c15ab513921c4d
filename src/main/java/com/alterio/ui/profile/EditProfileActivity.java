/*
 * Hosts the profile-editing fragment and controls how the screen closes. The fragment reports back
 * through OnEditProfileListener: onChangesInProfile sets areThereChanges, and
 * onEditProfileCompleted returns RESULT_OK and finishes. The back key and the toolbar home button
 * both read that flag. When it is set, they show a confirmation dialog whose close callback clears
 * the flag, sets RESULT_OK and finishes. Activity results and the gallery read-permission result
 * are passed on to the fragment.
 */
package com.alterio.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.helper.image.ImageHelper;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.DialogWhowChangesFragment;
import com.alterio.utils.s3transferutility.Util;

public class EditProfileActivity extends BaseActivity implements EditProfileFragment.OnEditProfileListener{
    public static final String TAG = EditProfileActivity.class.getSimpleName();

    /**
     * Unsaved-edit flag. It is false until the fragment reports a change, is written by
     * onChangesInProfile, and is cleared when the confirmation dialog closes.
     */
    private boolean areThereChanges;
    private EditProfileFragment mEditProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        setActionBar(R.id.toolbar_app);
        updateFont((Toolbar) findViewById(R.id.toolbar_app));
        showHomeUpButton();

        Util.getCredentialsS3(getApplicationContext());

        // On first creation a new fragment is added under EditProfileFragment.TAG. After
        // recreation the fragment manager restores it, so the reference is looked up by the same
        // tag instead of adding a second copy.
        if (savedInstanceState == null) {
            mEditProfileFragment = EditProfileFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.framelayout_container_edit, mEditProfileFragment, EditProfileFragment.TAG)
                    .commit();
        } else {
            mEditProfileFragment = (EditProfileFragment) getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards each result to whatever fragment occupies the container, so that fragment's
        // onActivityResult receives the request codes it started.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.framelayout_container_edit);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEditProfileCompleted(){
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onChangesInProfile(boolean changes){
        areThereChanges = changes;
    }

    @Override
    public void onBackPressed() {

        // With unsaved changes the dialog is shown and the activity stays open; otherwise it
        // finishes with RESULT_OK.
        if (areThereChanges){
            dataNotSavedMessage();
        }else {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Follows the same rule as back, except that the no-changes path finishes without
                // calling setResult.
                if (areThereChanges){
                    dataNotSavedMessage();
                }else {
                    finish();
                }
                return true;
            default:
                return false;
        }
    }

    private void dataNotSavedMessage(){
        DialogWhowChangesFragment fragment = DialogWhowChangesFragment.newInstance(getResources().getString(R.string.status_dialog_text));
        fragment.setListener(new DialogWhowChangesFragment.OnCloseActivityWriteStatus() {
            @Override
            public void onClose() {
                // Clears the flag so the activity no longer counts as having unsaved edits while
                // it finishes.
                areThereChanges = false;
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            // gallery permission request
            case ImageHelper.REQUEST_READ_PERMISSION:
                // An empty grantResults array counts as a denial, so a cancelled request also
                // shows the toast. On grant, the gallery is opened through the fragment if the
                // fragment reference exists. Request codes other than REQUEST_READ_PERMISSION fall
                // through with no action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mEditProfileFragment != null)
                        mEditProfileFragment.getImageGallery();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
