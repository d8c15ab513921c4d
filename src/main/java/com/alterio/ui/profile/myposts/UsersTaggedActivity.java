/*
 * Shows the users tagged on a post by hosting one UsersTaggedFragment, built from whatever the
 * starting intent carries. The EXTRA_FEED_RUN extra may hold either a Run or a RunFeed, so its
 * runtime type decides which field is filled. The user status extra is read as well. The fragment
 * is added only on first creation; after recreation the fragment manager brings it back and these
 * fields stay null.
 */
package com.alterio.ui.profile.myposts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.ui.BaseActivity;

public class UsersTaggedActivity extends BaseActivity {

    public static final String EXTRA_FEED_RUN = UsersTaggedActivity.class.getCanonicalName() + "#EXTRA_FEED_RUN";
    public static final String EXTRA_FEED_USER_STATUS =
            UsersTaggedActivity.class.getCanonicalName() + "#EXTRA_FEED_USER_STATUS";
    @BindView(R.id.toolbar_users_tagged)
    Toolbar mToolbar;

    private Run mRun;
    private RunFeed mRunfeed;
    private UserStatusFeed mUserStatus;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_users_tagged);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        showHomeUpButton();
        setTitle(getString(R.string.runators_tagged));
        if (savedInstance == null) {
            // One key serves two types, so instanceof picks the field; a missing or other-typed
            // extra leaves both null.
            if (getIntent().getParcelableExtra(EXTRA_FEED_RUN) instanceof Run) {
                mRun = getIntent().getParcelableExtra(EXTRA_FEED_RUN);
            } else if (getIntent().getParcelableExtra(EXTRA_FEED_RUN) instanceof RunFeed) {
                mRunfeed = getIntent().getParcelableExtra(EXTRA_FEED_RUN);
            }
            mUserStatus = getIntent().getParcelableExtra(EXTRA_FEED_USER_STATUS);
            // Priority is RunFeed, then Run, then the user status; the last branch runs even when
            // that is null, and the fragment then closes this activity.
            if (mRunfeed != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_users_tagged,
                        UsersTaggedFragment.newInstance(mRunfeed)).commit();
            } else if (mRun != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_users_tagged,
                        UsersTaggedFragment.newInstance(mRun)).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_users_tagged,
                        UsersTaggedFragment.newInstance(mUserStatus)).commit();
            }

        }

    }
}
