/*
 * Hosts EditRunDetailsFragment to edit a run, taking the run from the intent or fetching it by id
 * from ProfileApiServer behind a progress dialog. The fragment reports unsaved changes through
 * onDataChange, and back or up then asks for confirmation before closing. When the fragment
 * reports a finished edit, the cached feed card is updated and the edited run is kept. A new run
 * then opens its details screen, and finish() returns the run and its list position as the result.
 * A counter keeps the progress dialog up until every showDialog has had a matching dismissDialog.
 */
package com.alterio.ui.profile.myruns;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.manager.newdesign.RunsFeedManagerV2;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.CardFeed;
import com.alterio.models.runsfeed.RunCardFeed;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.DialogWhowChangesFragment;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.utils.LogUtils;
import com.alterio.utils.s3transferutility.Util;

public class EditRunDetailsActivity extends BaseActivity
        implements EditRunDetailsFragment.OnEditRunInteractionListener {

    public static final String EXTRA_RUN = EditRunDetailsActivity.class.getCanonicalName() + "#EXTRA_RUN";
    public static final String EXTRA_RETURN_RUN =
            EditRunDetailsActivity.class.getCanonicalName() + "#EXTRA_RETURN_RUN";
    public static final String EXTRA_NEW_RUN =
            EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_NEW_RUN";
    public static final String TAG = "EditRunDetailsActivity";
    /**
     * Key for the unsaved-changes flag in the saved instance state.
     */
    private static final String EXTRA_CHANGES = EditRunDetailsFragment.class
            .getCanonicalName() + "#EXTRA_CHANGES";
    /**
     * Set only by onDataChange; read by back and up to decide whether to ask before closing.
     */
    private boolean areThereChanges;
    private EditRunDetailsFragment mEditFragment;
    /**
     * Unboxed in onEditCompleted and onSaveInstanceState; both paths of onCreate assign it from
     * getBoolean, so it is non-null after onCreate.
     */
    private Boolean mNewRun;
    private Run mRun;
    public static final String EXTRA_RUN_POSITION =
            EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_RUN_POSITION";
    /**
     * List position given by the caller, -1 if none; handed back unchanged in the result.
     */
    private int mPosition;
    private String mStringRunId;
    /**
     * Non-null only after onEditCompleted; finish() sets a result only then.
     */
    private Run runUpdated;
    /**
     * Number of showDialog calls not yet matched by dismissDialog.
     */
    private int mCountDialogs = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_edit_run_details);
        setActionBar(R.id.toolbar_edit_run);
        updateFont((Toolbar) findViewById(R.id.toolbar_edit_run));
        showHomeUpButton();
        Util.getCredentialsS3(getApplicationContext());
        // On recreation the two flags and the position are restored, and mEditFragment is taken
        // from the fragment manager. mRun stays null; a load by id that had not finished restarts.
        if (savedInstance == null) {
            mRun = getIntent().getParcelableExtra(EXTRA_RUN);
            mNewRun = getIntent().getBooleanExtra(EXTRA_NEW_RUN, false);
            mPosition = getIntent().getIntExtra(EXTRA_RUN_POSITION, -1);
            if (mRun == null) {
                // The id comes from the literal key "extra_id_last_run", not from a constant, so
                // callers must use exactly that string.
                mStringRunId = getIntent().getStringExtra("extra_id_last_run");
                doRequestRun();
            } else {
                openEditRunFragment();
            }
        } else {
            areThereChanges = savedInstance.getBoolean(EXTRA_CHANGES);
            mNewRun = savedInstance.getBoolean(EXTRA_NEW_RUN);
            mPosition = savedInstance.getInt(EXTRA_RUN_POSITION, -1);
            mEditFragment = (EditRunDetailsFragment) getSupportFragmentManager()
                    .findFragmentByTag(EditRunDetailsFragment.TAG);
            // No fragment after recreation means the first fetch never completed, so it is started
            // again.
            if (mEditFragment == null) {
                mStringRunId = getIntent().getStringExtra("extra_id_last_run");
                doRequestRun();
            }
        }

    }

    private void openEditRunFragment() {
        mEditFragment =
                EditRunDetailsFragment.newInstance(mRun, mNewRun);
        // Added with a tag so onCreate can find it again after recreation.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.framelayout_edit_run_details_container, mEditFragment, EditRunDetailsFragment.TAG)
                .commit();
    }

    private void doRequestRun() {
        // Not cancelable; both callbacks below call dismissDialog to balance this call.
        showDialog(getString(R.string.loading), false);
        ProfileApiServer.getRunDetails(mStringRunId, new Response.Listener<BaseModel<Run>>() {
            @Override
            public void onResponse(BaseModel<Run> response) {
                dismissDialog();
                // A response without data is treated like a network error.
                if (response.data != null) {
                    mRun = response.data;
                    openEditRunFragment();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "" + getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    // runUpdated is still null here, so finish() leaves the result unset.
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                Toast.makeText(getApplicationContext(),
                        "" + getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                finish();
                LogUtils.LOGE(TAG, "Error requesting detail run", error);
            }
        }, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to whatever fragment sits in the container, whatever the request code,
        // before the base class handles it.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.framelayout_edit_run_details_container);
        if (null != f) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEditCompleted(Run run) {
        // Update the cached feed card with the edited run
        CardFeed cardFeed = RunsFeedManagerV2.getCachedCard(run.idRun);
        // Only run cards are updated; any other card type or a cache miss leaves the cache as it
        // is.
        if (cardFeed instanceof RunCardFeed) {
            ((RunCardFeed) cardFeed).run = run;
            RunsFeedManagerV2.updateItem(cardFeed);
        }
        runUpdated = run;
        // For a new run the details screen is started before this activity finishes, so the user
        // lands on it.
        if (mNewRun) {
            goRunDetails();
        }
        //Finalize edition
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the up button is handled; any other item returns false for default handling.
        switch (id) {
            case android.R.id.home:
                if (areThereChanges) {
                    dataNotSavedMessage();
                } else {
                    finish();
                }
                return true;
        }
        return false;
    }

    @Override
    public void showDialog(String message, boolean cancelable) {
        // Counted even when the dialog is already showing. Example: two loads give a count of 2,
        // the first dismissDialog drops it to 1 and the dialog stays, and the second drops it to 0
        // and closes it.
        mCountDialogs++;
        ProgressDialogFragment dialogFragment =
                (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(ProgressDialogFragment.TAG);
        if (dialogFragment == null) {
            dialogFragment = ProgressDialogFragment.newInstance(message, cancelable);
        }
        // An existing dialog found by tag is reused instead of being shown a second time.
        if (!dialogFragment.isAdded()) {
            dialogFragment.setCancelable(cancelable);
            dialogFragment.show(getSupportFragmentManager(),
                    ProgressDialogFragment.TAG);
        }
    }

    @Override
    public void dismissDialog() {
        try {
            mCountDialogs--;
            ProgressDialogFragment dialogFrag =
                    (ProgressDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag(ProgressDialogFragment.TAG);
            // A count at or below zero closes the dialog and resets to 0, so extra dismiss calls
            // cannot leave it negative.
            if (dialogFrag != null && mCountDialogs <= 0) {
                dialogFrag.dismiss();
                mCountDialogs = 0;
            }
        } catch (Exception e) {
            // Any failure while dismissing is logged to Crashlytics instead of crashing the
            // activity.
            Crashlytics.logException(e);
        }
    }

    private void dataNotSavedMessage() {
        DialogWhowChangesFragment fragment = DialogWhowChangesFragment.newInstance(
                getResources().getString(R.string.status_dialog_text));
        fragment.setListener(new DialogWhowChangesFragment.OnCloseActivityWriteStatus() {
            @Override
            public void onClose() {
                // Confirming the dialog drops the changes flag and closes without saving.
                areThereChanges = Boolean.FALSE;
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads back when savedInstance is non-null.
        outState.putBoolean(EXTRA_CHANGES, areThereChanges);
        outState.putBoolean(EXTRA_NEW_RUN, mNewRun);
        outState.putInt(EXTRA_RUN_POSITION, mPosition);
    }

    @Override
    public void finish() {
        // The tagged list is static on the fragment, so it is emptied here to keep it from
        // carrying into a later edit.
        if (EditRunDetailsFragment.sListUsersTagged != null) {
            EditRunDetailsFragment.sListUsersTagged.clear();
        }
        // Without a completed edit no result is set, and the caller gets the default
        // RESULT_CANCELED.
        if (runUpdated != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_RETURN_RUN, runUpdated);
            bundle.putInt(EXTRA_RUN_POSITION, mPosition);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (areThereChanges) {
            dataNotSavedMessage();
        } else {
            finish();
        }
    }

    private void goRunDetails() {
        Intent intent_run_details = new Intent(EditRunDetailsActivity.this, RunDetailsActivity.class);
        // The run details screen reads the id under the literal key "idRun".
        intent_run_details.putExtra("idRun", runUpdated.idRun);
        startActivity(intent_run_details);
    }

    @Override
    public void onDataChange(boolean notEmpty) {
        // The fragment reports whether it holds changes; true makes back and up ask first.
        areThereChanges = notEmpty;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // permission request issued before picking an image from the gallery
            case ImageHelper.REQUEST_READ_PERMISSION:
                // Only the first grant result is checked.
                if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                    // mEditFragment is set in openEditRunFragment or restored on recreation; it is
                    // null only while the run is still loading.
                    if (mEditFragment != null) {
                        mEditFragment.getImageGallery();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert),
                            Toast.LENGTH_SHORT)
                            .show();
                }
        }
    }
}
