/*
 * Hosts EditTrackAlterioFragment for a saved track whose database id arrives as an intent extra,
 * and titles the screen with the track's distance in the user's unit. It implements the fragment's
 * listener: showDialog and dismissDialog share one counted progress dialog, and onTrackSaved
 * finishes with the saved result code. The toolbar delete item asks for confirmation, then marks
 * the track, stops LocationService and finishes with the deleted result code. Activity results and
 * the gallery permission result are passed on to the fragment.
 */
package com.alterio.tracking;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.image.ImageHelper;
import com.alterio.models.UserLogged;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.tracking.services.LocationService;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.utils.UnitsUtils;
import com.alterio.utils.s3transferutility.Util;

public class EditTrackAlterioActivity extends BaseActivity implements EditTrackAlterioFragment.OnEditTrackListener {

    public static final String TAG = EditTrackAlterioActivity.class.getSimpleName();
    /**
     * Prefixed with the canonical class name so the key stays distinct from other extras; it holds
     * the track's database id.
     */
    public static final String EXTRA_TRACK_ID = EditTrackAlterioActivity.class.getCanonicalName() + "#EXTRA_TRACK_ID";

    /**
     * Null when the extra is missing or the lookup finds nothing; then no fragment is added and no
     * title is set.
     */
    private AlterioTrack mAlterioTrack;
    private long mIdTrackInDatabase;
    /**
     * Number of showDialog calls not yet matched by dismissDialog; the progress dialog is only
     * dismissed when it falls to zero.
     */
    private int mCountDialogs = 0;

    //Contiene el fragment que lo muestra
    private EditTrackAlterioFragment mEditFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_run_details);
        setActionBar(R.id.toolbar_edit_run);
        updateFont((Toolbar)findViewById(R.id.toolbar_edit_run));
        showHomeUpButton();

        //Prepare the Amazon S3 credentials
        Util.getCredentialsS3(getApplicationContext());

        // On recreation the FragmentManager restores the edit fragment itself, so only a fresh
        // start adds it.
        if (savedInstanceState == null) {
            // -1 marks a missing extra, so no lookup is made.
            mIdTrackInDatabase = getIntent().getLongExtra(EXTRA_TRACK_ID, -1);

            //Se obtiene el track de los guardados en la base de datos
            if (mIdTrackInDatabase != -1) {
                mAlterioTrack = AlterioTrack.getCurrentSavingTrack(mIdTrackInDatabase);
            }

            if (mAlterioTrack != null) {
                openEditTrackFragment();
            }
        } else {
            // The id and track are not kept in the bundle, so recreation reads them again from the
            // intent and takes the restored fragment by its tag.
            mIdTrackInDatabase = getIntent().getLongExtra(EXTRA_TRACK_ID, -1);
            if (mIdTrackInDatabase != -1) {
                mAlterioTrack = AlterioTrack.getCurrentSavingTrack(mIdTrackInDatabase);
            }
            mEditFragment = (EditTrackAlterioFragment) getSupportFragmentManager().findFragmentByTag(EditTrackAlterioFragment.TAG);
        }
        if (mAlterioTrack != null) {
            // The distance in meters is turned into kilometers for "km" users and into miles for
            // any other unit, then made a String by adding "".
            setTitle(UserLogged.getUserUnit().equals("km") ? (UnitsUtils.getKmsFromMeters(mAlterioTrack.getDistance())) + "" : (UnitsUtils.getMilesFromMeters(mAlterioTrack.getDistance())) + "");
        }
    }

    /**
     * Agrega el fragment de edición de run al container
     */
    private void openEditTrackFragment() {
        mEditFragment = EditTrackAlterioFragment.newInstance(mIdTrackInDatabase);
        // The tag given here is what onCreate uses to find the fragment again after recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_edit_run_details_container, mEditFragment, EditTrackAlterioFragment.TAG).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Se propaga hasta el fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.framelayout_edit_run_details_container);
        // Passed on to the fragment in the container before super, so the edit fragment gets
        // results for requests it started.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_track_alterio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Finishes without setting a result, so the caller gets RESULT_CANCELED unless a
                // result was set earlier.
                finish();
                break;
            case R.id.delete_track:
                showAlertCancelTrack();
                break;
        }
        // Returns false for every item, including those handled above.
        return false;
    }

    @Override
    public void showDialog(String message, boolean canCancelable) {
        // Counted even when the dialog is already showing; an existing dialog found by tag is
        // reused and keeps its first message.
        mCountDialogs++;
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if (dialog == null) {
            dialog = ProgressDialogFragment.newInstance(message, canCancelable);
        }
        if (!dialog.isAdded()) {
            dialog.setCancelable(canCancelable);
            dialog.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    @Override
    public void dismissDialog() {
        try {
            // With two showDialog calls the count is 2; the first dismissDialog leaves 1 and keeps
            // the dialog, and the second reaches 0, dismisses it and resets the count to 0.
            mCountDialogs--;
            ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
            if (dialog != null && mCountDialogs <= 0) {
                dialog.dismiss();
                mCountDialogs = 0;
            }
        } catch (Exception e) {
            // A failure while dismissing is logged and swallowed, so the caller keeps running.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Muestra el alerta para confirmar que se desea cancelar la carrera en curso
     */
    private void showAlertCancelTrack() {
        final OkCancelDialogFragment okCancelDialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.tracking_discard_activity));
        okCancelDialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                // The result has to be set before finish to reach the caller.
                stop();
                setResult(TrackingActivity.RESULT_CODE_TRACK_DELETED);
                finish();
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog; the track and the service are left untouched.
                okCancelDialogFragment.dismiss();
            }
        });
        okCancelDialogFragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);
    }

    /**
     * Cancela la carrera y para el servicio de tracking
     */
    private void stop (){
        // Needs mAlterioTrack to be loaded, or this throws NullPointerException; the track is
        // marked valid by id and the tracking status is stored as "stoped" before the service is
        // stopped.
        AlterioTrack.setToValidTrack(mAlterioTrack.getId());
        AppPreferences.setStatusTracking("stoped");
        stopService(new Intent(this, LocationService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // The gallery permission. Only the first grant result is checked, and an empty result
            // counts as denied.
            case ImageHelper.REQUEST_READ_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Null when no track was loaded, and then a granted permission does nothing.
                    if (mEditFragment != null){
                        mEditFragment.getImageGallery();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onTrackSaved() {
        // The result is set before finish so the caller receives the saved code.
        setResult(TrackingActivity.RESULT_CODE_TRACK_SAVED);
        finish();
    }
}
