/*
 * Shows one user's posts: it reads the user id from the EXTRA_USER_ID extra, sets up the toolbar,
 * tracks the screen and sets the title. The posts fragment is added only on first creation and
 * only when an id was passed. After recreation the fragment manager restores the fragment, and
 * without an id the frame stays empty.
 */
package com.alterio.ui.profile.myposts;

import android.os.Bundle;

import com.alterio.R;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;

public class UserPostsActivity extends BaseActivity {


    public static final String EXTRA_USER_ID = UserPostsActivity.class.getCanonicalName() + "#EXTRA_USER_ID";

    private String mIdUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts);

        mIdUser = getIntent().getStringExtra(EXTRA_USER_ID);

        // Set Toolbar
        setActionBar(R.id.toolbar_app);
        GATracker.trackScreen(this, "Personal_feed");
        if (savedInstanceState == null && mIdUser != null) {
            UserPostsFragment userPostsFragment = UserPostsFragment.newInstance(mIdUser);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_posts, userPostsFragment).commit();
        }
        showHomeUpButton();
        setTitle(getResources().getString(R.string.posts_title_));
    }
}
