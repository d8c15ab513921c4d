/*
 * Hosts a runs-list fragment for one user, chosen from the launching intent. A parcelled User
 * takes precedence over a plain user id string. The fragment is added only on first creation;
 * after recreation the fragment manager restores the existing one. Activity results are passed on
 * to whatever fragment sits in the runs container. A static reference to the live instance is set
 * in onCreate and cleared on destroy only while it still points at this instance.
 */
package com.alterio.ui.profile.myruns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.ui.BaseActivity;

public class UserRunsActivity extends BaseActivity {

    private String idUser;

    private User mUser;
    private static Context sContext;
    private static Activity sActivity;
    public static final String EXTRA_RUN = UserRunsActivity.class.getCanonicalName() + "#" + "EXTRA_RUN";
    public static final String EXTRA_USER = UserRunsActivity.class.getCanonicalName() + "#" + "EXTRA_USER";
    public static final String EXTRA_USER_ID = UserRunsActivity.class.getCanonicalName() + "#" + "EXTRA_USER_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_runs);
        sActivity = this;
        setActionBar(R.id.toolbar_app);
        // Both extras are read every time, but they are used only when the fragment is first
        // created.
        mUser = getIntent().getParcelableExtra(EXTRA_USER);
        idUser = getIntent().getStringExtra(EXTRA_USER_ID);

        sContext = getApplicationContext();

        // A non-null bundle means the system is recreating the activity and already restores the
        // fragment, so adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {

            Fragment newFragment = null;

            // When the intent carries both extras, the User object wins and the id is ignored.
            if (mUser != null) {
                newFragment = UserRunsFragment.newInstance(mUser);
            } else if (idUser != null) {
                newFragment = UserRunsFragment.newInstance(idUser);
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.framelayout_runs, newFragment).commit();
        }

        showHomeUpButton();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference; clearing it
        // unconditionally would drop that newer activity.
        if (sActivity == this) {
            sActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The base class handles the result first, and then the fragment currently in the runs
        // container receives the same request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);

        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.framelayout_runs);

        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
