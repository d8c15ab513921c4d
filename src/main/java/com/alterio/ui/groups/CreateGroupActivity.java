/*
 * Hosts the group-creation form. It places a CreateGroupFragment in the container and records
 * whether the form reports unsaved changes. On back or the toolbar up button it either finishes
 * or, when changes are pending, shows a confirmation dialog that finishes on close. Activity
 * results are forwarded to the fragment in the container. A granted read-permission result asks
 * the fragment to pick an image, and a denial shows a toast.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.image.ImageHelper;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.DialogWhowChangesFragment;
import com.alterio.utils.s3transferutility.Util;

public class CreateGroupActivity extends BaseActivity implements CreateGroupFragment.OnCreateGroupListener {

    public static final String TAG = "CreateGroupActivity";

    /**
     * Written only through onChangesInCreateGroup. It stays false until the fragment reports
     * changes, so back finishes at once until then.
     */
    private boolean areThereChanges;
    private CreateGroupFragment mFragment;

    @BindView(R.id.toolbar_navigation_app)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        setActionBar(R.id.toolbar_navigation_app);

        updateFont(mToolbarApp);
        // Runs on every creation, including recreation after a configuration change.
        Util.getCredentialsS3(getApplicationContext());

        // mFragment is set here, and found again in the container after recreation; uses of it
        // are null-checked.
        if(savedInstanceState == null) {
            mFragment = CreateGroupFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, mFragment)
                    .commit();
        } else {
            // The cast assumes the container holds a CreateGroupFragment; the result is null if
            // the container is empty.
            mFragment = (CreateGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        setTitle(R.string.create_group_title);
        showHomeUpButton();

    }

    /** Forwards the result to the fragment hosted in the container. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment is found by container id, so the result still reaches it after recreation.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Null when nothing is in the container; the result then only reaches super.
        if (fragment != null)
            fragment.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onChangesInCreateGroup(boolean areThereChanges) {
        this.areThereChanges = areThereChanges;
    }

    @Override
    public void onBackPressed(){

        // With pending changes, back never finishes directly; the dialog's close callback does.
        if (areThereChanges){
            dataNotSavedMessage();
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home item is handled; any other item returns false so other handlers can
        // take it.
        if (item.getItemId() == android.R.id.home) {

            if (areThereChanges){
                dataNotSavedMessage();
                return true;
            }
            else{
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the unsaved-changes dialog. Its close callback clears the flag before finishing, so
     * the activity no longer counts as changed while it closes.
     */
    private void dataNotSavedMessage(){
        DialogWhowChangesFragment dialog = DialogWhowChangesFragment.newInstance(getResources().getString(R.string.status_dialog_text));
        dialog.setListener(new DialogWhowChangesFragment.OnCloseActivityWriteStatus() {
            @Override
            public void onClose() {
                areThereChanges = false;
                finish();
            }
        });
        // TAG doubles as the dialog's fragment tag.
        dialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Method that gives the response of the requestPermission; when granted, lets the fragment pick the image */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the read-permission request code is acted on; other codes do nothing beyond super.
        switch (requestCode) {
            case ImageHelper.REQUEST_READ_PERMISSION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // mFragment is null if the container was empty after recreation; the grant is
                    // then ignored.
                    if (mFragment != null) {
                        mFragment.getImage();
                    }

                } else {

                    // Reached both on denial and on a cancelled request with empty result arrays.
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }

        }
    }
}
