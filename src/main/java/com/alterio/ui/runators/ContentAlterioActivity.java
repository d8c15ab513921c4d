/*
 * Shows the runators search screen. It sets the layout and toolbar, binds the toolbar field and
 * applies the custom font to it, sets the title, and adds a RunatorsFragment on first creation.
 */
package com.alterio.ui.runators;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class ContentAlterioActivity extends BaseActivity {

    @BindView(R.id.toolbar_content_runators)
    Toolbar mToolbarApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_alterio);
        setActionBar(R.id.toolbar_content_runators);
        // Binding must come after setContentView, because the toolbar is looked up in the inflated
        // layout; mToolbarApp is still null before this line.
        ButterKnife.bind(this);

        updateFont(mToolbarApp);
        setTitle(getString(R.string.search_runators));

        // Skipped on recreation, since the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_content_runators, RunatorsFragment.newInstance())
                    .commit();
        }

        showHomeUpButton();
    }
}
