/*
 * Hosts the saved content list screen. It sets the layout, sets up the toolbar with an up button
 * and title, and places a SavedContentListFragment in the fragment container on first creation.
 */
package com.alterio.ui.profile.saved_content;

import android.os.Bundle;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

/**
 * SavedContentListActivity
 *
 * Activity to set the {@link SavedContentListFragment}
 */
public class SavedContentListActivity extends BaseActivity {

    /**
     * The key is prefixed with this class's canonical name, which keeps it apart from extras keys
     * defined by other classes.
     */
    public static final String ARGS_LIST_FEED_DELETED_SAVED_CONTENT = SavedContentListActivity.class.getCanonicalName() + "#ARGS_LIST_FEED_DELETED_SAVED_CONTENT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_conent_list);
        setActionBar(R.id.toolbar_saved_content);
        showHomeUpButton();
        setTitle(getResources().getString(R.string.saved_content));

        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a second instance and drop the restored
        // one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_saved_content, SavedContentListFragment.newInstance())
                    .commit();
        }
    }
}
