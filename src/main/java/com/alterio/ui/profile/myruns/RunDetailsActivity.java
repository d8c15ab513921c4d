/*
 * Hosts RunDetailsFragment for one run, lets the run's owner open EditRunDetailsActivity, and
 * reports any change back to the screen that started it. On first launch the run id and optional
 * feed ids come from the intent, and a fragment is built from them. After recreation those values
 * and the run come from saved state, and the fragment manager restores the fragment itself. Edits
 * arrive either as the edit screen's result or through the fragment's onRunDetailsUpdated
 * callback, and both set runEdited. finish turns runEdited into a RESULT_OK intent carrying the
 * latest run, its list position and the feed ids.
 */
package com.alterio.ui.profile.myruns;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Run;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.comments.CommentsActivity;

public class RunDetailsActivity extends BaseActivity implements RunDetailsFragment.OnRunDetailsListener{

    public static final String EXTRA_RUN_ID = "idRun";
    public static final String TAG = "RunDetailsActivity";

    /**
     * Extra keys are prefixed with the class's canonical name, so they cannot collide with other
     * screens' keys in the same bundle.
     */
    public static final String EXTRA_RUN =
            RunDetailsActivity.class.getCanonicalName() + "#EXTRA_RUN";
    public static final String EXTRA_POSITION_RUN_ON_LIST =
            RunDetailsActivity.class.getCanonicalName() + "#EXTRA_POSITION_RUN_ON_LIST";
    public static final String EXTRA_ID_FAV_FEED =
            RunDetailsActivity.class.getCanonicalName() + "#EXTRA_ID_FAV_FEED";
    public static final String EXTRA_ID_FEED =
            RunDetailsActivity.class.getCanonicalName() + "#EXTRA_ID_FEED";

    public String mFeedId;
    public String mFavIdFeed;
    public String mIdRun;
    private Run mRun;
    private static final int REQUEST_CODE_RUN_EDITED = 1771;
    private static final String EXTRA_RUN_EDITED =
            RunDetailsActivity.class.getCanonicalName() + "#EXTRA_RUN_EDITED";
    /**
     * Set by an edit result or by onRunDetailsUpdated and kept across recreation; finish sends a
     * result only when it is true.
     */
    private boolean runEdited;
    public static final String EXTRA_RETURN_RUN =
            RunDetailsActivity.class.getCanonicalName() + "#EXTRA_RETURN_RUN";
    /**
     * This key is prefixed with CommentsActivity's name, not this class's, so readers must use the
     * constant rather than rebuild the string.
     */
    public static final String EXTRA_RETURN_POSITION_RUN_ON_LIST =
            CommentsActivity.class.getCanonicalName() + "#EXTRA_RETURN_POSITION_RUN_ON_LIST";
    /**
     * Read from the intent on every creation, -1 when absent, and passed back unchanged in the
     * result.
     */
    private int mPositionOnList;
    private static final int ID_FRAME_LAYOUT = R.id.framelayout_run_details;

    @BindView(R.id.toolbar_run_details)
    Toolbar mToolbar;
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    /**
     * Static, so it holds the button from the most recently created instance until it is destroyed.
     */
    public static FloatingActionButton sFloatingActionButtonEditRun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_details);
        setActionBar(R.id.toolbar_run_details);
        ButterKnife.bind(this);

        showHomeUpButton();

        sFloatingActionButtonEditRun = (FloatingActionButton) findViewById(R.id.floatingactionbuton_edit_run);

        // After recreation the ids and the run come from saved state; on first launch the ids
        // come from the intent.
        if (savedInstanceState != null) {
            runEdited = savedInstanceState.getBoolean(EXTRA_RUN_EDITED);
            mIdRun = savedInstanceState.getString(EXTRA_RUN_ID);
            mFavIdFeed = savedInstanceState.getString(EXTRA_ID_FAV_FEED);
            mFeedId = savedInstanceState.getString(EXTRA_ID_FEED);
            mRun = savedInstanceState.getParcelable(EXTRA_RUN);
        } else {
            runEdited = false;
            mIdRun = getIntent().getStringExtra(EXTRA_RUN_ID);
            mFavIdFeed = getIntent().getStringExtra(EXTRA_ID_FAV_FEED);
            mFeedId = getIntent().getStringExtra(EXTRA_ID_FEED);
        }
        // Requires the intent to carry extras, since getExtras() returns null otherwise. The
        // position is not put in saved state because the intent is re-read on each creation.
        mPositionOnList = getIntent().getExtras().getInt(EXTRA_POSITION_RUN_ON_LIST, -1);
        // After recreation the fragment manager re-adds the existing fragment, so a new one is
        // committed only on first creation.
        if (savedInstanceState == null) {
            Fragment fragment;
            if (mRun == null) {
                // The id-only overload is used only when both feed ids are null; one non-null id
                // is enough to pass all three.
                fragment = feedIdAndFavIdIsNull() ? RunDetailsFragment.newInstance(mIdRun) : RunDetailsFragment
                        .newInstance(mIdRun, mFavIdFeed, mFeedId);

            } else {
                fragment = feedIdAndFavIdIsNull() ? RunDetailsFragment.newInstance(mRun) : RunDetailsFragment
                        .newInstance(mRun, mFavIdFeed, mFeedId);
            }
            getSupportFragmentManager().beginTransaction().replace(ID_FRAME_LAYOUT, fragment)
                    .commit();
        }
        //check if is myrun

        boolean isMyRun = mRun != null && UserLogged.isUserLogged(mRun.user);
        // The edit button shows only for a run owned by the logged-in user; while mRun is null it
        // stays hidden.
        sFloatingActionButtonEditRun.setVisibility(isMyRun ? View.VISIBLE : View.GONE);

        String className = getIntent().getExtras().getString("className");
        // Arriving from UserRunsFragment opens the edit screen at once, on top of the details.
        if(className != null && className.equals("UserRunsFragment")){
            Intent intent = new Intent(getApplicationContext(), EditRunDetailsActivity.class);
            intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, mRun);
            // While mRun is not loaded yet, the edit screen loads the run by this id.
            intent.putExtra("extra_id_last_run", mIdRun);
            startActivityForResult(intent, REQUEST_CODE_RUN_EDITED);
        }
    }

    /**
     * True only when neither feed id was supplied.
     */
    private boolean feedIdAndFavIdIsNull() {
        return mFeedId == null && mFavIdFeed == null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_RUN_ID, mIdRun);
        outState.putParcelable(EXTRA_RUN, mRun);
        outState.putBoolean(EXTRA_RUN_EDITED, runEdited);
        outState.putString(EXTRA_ID_FAV_FEED, mFavIdFeed);
        outState.putString(EXTRA_ID_FEED, mFeedId);
    }

    @Override
    public void onDestroy() {
        // Clears the static button only if it still belongs to this instance, so a newer
        // instance's button is kept.
        if (sFloatingActionButtonEditRun == findViewById(R.id.floatingactionbuton_edit_run)) {
            sFloatingActionButtonEditRun = null;
        }
        super.onDestroy();
    }

    /**
     * Bound through ButterKnife; clicks reach this method through the binding's debouncing
     * listener and open the edit screen with the current mRun.
     */
    @OnClick(R.id.floatingactionbuton_edit_run) void setOnClickListener(View v){
        ViewHelper.blockViewShortTime(v);
        Intent intent = new Intent(getApplicationContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, mRun);
        startActivityForResult(intent, REQUEST_CODE_RUN_EDITED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RUN_EDITED && resultCode == RESULT_OK) {
            // A RESULT_OK from the edit screen is expected to carry extras; a missing run leaves
            // the current run and fragment untouched.
            Run returnRun = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
            if (returnRun == null) return;
            // Compares object identity, not contents, so the snackbar appears whenever the
            // returned object is a different instance from mRun.
            if (mRun != returnRun) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                // The snackbar is anchored to the first child of the window's content view.
                Snackbar.make((ViewGroup) rootView.getChildAt(0),
                        getString(R.string.run_edited_ok), Snackbar.LENGTH_LONG).show();
            }
            mRun = returnRun;
            // The replacement fragment is built from the run alone, without the feed ids.
            Fragment fragment = RunDetailsFragment.newInstance(mRun);
            getSupportFragmentManager().beginTransaction().replace(ID_FRAME_LAYOUT, fragment)
                    .commit();
            runEdited = true;
        } else if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == RESULT_OK) {
            // Comment results are handed to the fragment in the frame; nothing is forwarded when
            // the frame holds no fragment.
            if (data != null){
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(ID_FRAME_LAYOUT);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Without an edit no result is set, so the caller gets the default RESULT_CANCELED.
        if (runEdited) {
            Intent returnIntent = new Intent();
            Bundle b = new Bundle();
            b.putParcelable(EXTRA_RETURN_RUN, mRun);
            b.putInt(EXTRA_RETURN_POSITION_RUN_ON_LIST, mPositionOnList);
            b.putString(EXTRA_ID_FEED, mFeedId);
            b.putString(EXTRA_ID_FAV_FEED, mFavIdFeed);
            returnIntent.putExtras(b);
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    public void onRunDetailsUpdated(Run run) {
        // A null run is ignored and does not mark the run as edited.
        if (run != null) {
            this.runEdited = true;
            mRun = run;
        }
    }

    @Override
    public void onFavChanged(String fav) {
        // The new fav id is kept in saved state but returned by finish only if the run was also
        // edited.
        mFavIdFeed = fav;
    }
}
