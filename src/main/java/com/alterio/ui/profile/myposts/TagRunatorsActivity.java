/*
 * Hosts a TagRunatorsFragment under a toolbar, passes it the "screen" intent extra, and reports
 * RESULT_OK to its caller.
 */
package com.alterio.ui.profile.myposts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class TagRunatorsActivity extends BaseActivity {

    @BindView(R.id.toolbar_tag_runators)
    Toolbar mToolbarApp;

    public static String sNameScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before anything else, so every way of leaving the screen reports
        // RESULT_OK.
        setResult(RESULT_OK);

        setContentView(R.layout.activity_tag_runators);

        setActionBar(R.id.toolbar_tag_runators);

        // Binding must follow setContentView, so mToolbarApp exists before updateFont uses it.
        ButterKnife.bind(this);

        // Update font
        updateFont(mToolbarApp);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it. sNameScreen is static, so it is shared by all instances and refreshed only
        // here.
        if (savedInstanceState == null) {
            sNameScreen = getIntent().getStringExtra("screen");
            // Add fragment
            TagRunatorsFragment editStatusFragment = TagRunatorsFragment.newInstance(sNameScreen);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, editStatusFragment).commit();
        }

        setTitle(getString(R.string.tag_runators));
        showHomeUpButton();
    }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    setResult(RESULT_OK);
    finish();
  }
}
