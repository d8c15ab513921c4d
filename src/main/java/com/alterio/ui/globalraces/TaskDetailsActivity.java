/*
 * Shows the details of one pending global race task. It reads the task and race name from its
 * intent, records a screen view and places a TaskDetailsFragment built from those extras in its
 * container.
 */
package com.alterio.ui.globalraces;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.PendingTaskGlobalRace;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;

public class TaskDetailsActivity extends BaseActivity {

    public static final String TAG = "TaskDetailsActivity";

    /**
     * Intent extra keys are prefixed with the class's canonical name to keep them distinct from
     * other activities' extras.
     */
    public static final String EXTRA_PENDING_TASK = TaskDetailsActivity.class.getCanonicalName() + "#EXTRA_PENDING_TASK";

    public static final String EXTRA_NAME_RACE = TaskDetailsActivity.class.getCanonicalName() + "#EXTRA_NAME_RACE";

    @BindView(R.id.toolbar_tasks)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        setActionBar(R.id.toolbar_tasks);

        // Binding runs after setContentView, so the toolbar already exists when it is looked up
        // and passed to updateFont.
        ButterKnife.bind(this);
        updateFont(mToolbarApp);

        // Screen tracking and fragment creation run only on first creation, so a rotation neither
        // records a second visit nor adds a duplicate fragment.
        if (savedInstanceState == null) {

            GATracker.trackScreen(this, "Global_race_alert_details");

            // Both extras are passed to the fragment exactly as read, including null when the
            // launching intent did not set them.
            PendingTaskGlobalRace task = getIntent().getParcelableExtra(EXTRA_PENDING_TASK);
            String raceName = getIntent().getStringExtra(EXTRA_NAME_RACE);

            final Fragment fragments = TaskDetailsFragment.newInstance(task, raceName);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_help, fragments);
            fragmentTransaction.commit();
        }

        this.showHomeUpButton();
    }
}
