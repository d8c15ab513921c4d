/*
 * Hosts the list of users who liked a piece of content. It sets up the toolbar with an up button
 * and the like_list title, then places a LikesUsersFragment for the id it was started with.
 */
package com.alterio.ui.timeline;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class LikesUsersActivity extends BaseActivity {

    /**
     * Callers put the content id as a String under this key, which is the class's canonical name
     * followed by "#EXTRA_ID_LIKES".
     */
    public static final String EXTRA_ID_LIKES = LikesUsersActivity.class.getCanonicalName() + "#"
            + "EXTRA_ID_LIKES";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes_users);
        ButterKnife.bind(this);
        setActionBar(R.id.toolbar_likes);
        showHomeUpButton();
        setTitle(getString(R.string.like_list));

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and replacing it again would discard it and reload.
        if (savedInstanceState == null) {
            String idContent = getIntent().getStringExtra(EXTRA_ID_LIKES);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.framelayout_likes_users, LikesUsersFragment.newInstance(idContent))
                    .commit();
        }

    }
}
