/*
 * Hosts FollowInfoFragment for one user and chooses between a following list and a followers list
 * from the launching intent's extras. The fragment is added only on first creation, because after
 * recreation the fragment manager restores the existing one.
 */
package com.alterio.ui.profile.followingers;

import android.os.Bundle;

import com.alterio.R;
import com.alterio.ui.BaseActivity;

public class FollowInfoActivity extends BaseActivity {

  /**
   * Extra keys are prefixed with the class's canonical name so they cannot clash with other extras
   * in the same intent.
   */
  public static final String EXTRA_ALTERIO_ID = FollowInfoActivity.class.getCanonicalName()
      + "#EXTRA_ALTERIO_ID";

  public static final String EXTRA_FOLLOWING = FollowInfoActivity.class.getCanonicalName()
      + "#EXTRA_FOLLOWING";

  public static final String EXTRA_FOLLOWERS = FollowInfoActivity.class.getCanonicalName()
      + "#EXTRA_FOLLOWERS";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_follow_info);

    setActionBar(R.id.toolbar_app);

    if (savedInstanceState == null) {
      Bundle bundle = getIntent().getExtras();
      String alterioId = bundle.getString(EXTRA_ALTERIO_ID);
      String from;
      // A missing or false EXTRA_FOLLOWING yields "followers"; EXTRA_FOLLOWERS is not read here.
      if (bundle.getBoolean(EXTRA_FOLLOWING, Boolean.FALSE)) {
        from = "following";
      } else {
        from = "followers";
      }
      FollowInfoFragment fragment = FollowInfoFragment.newInstance(alterioId, from);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, fragment)
          .commit();
    }
    showHomeUpButton();
  }
}
