/*
 * Shows one group statistics screen, either the general figures or the men/women breakdown, chosen
 * by which string extra the launching intent carries. onCreate inflates the layout and binds the
 * toolbar. It then deserializes the GroupStats from that extra, hosts the matching fragment in
 * fragment_container and sets a title. Finally it colors the toolbar background and title text
 * from optional hex extras, falling back to app colors. The private setTitle(boolean) derives the
 * title from mGroupStats, so mGroupStats must be assigned before it is called.
 */
package com.alterio.ui.groups.excellence;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.models.groups.GroupStats;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.BaseFragment;
import com.alterio.utils.DateHelper;

public class DetailStatsGroupActivity extends BaseActivity {

  /**
   * Intent extra keys, prefixed with the canonical class name. The data extras carry GroupStats as
   * a serialized string, and the color extras carry hex digits without the leading '#'.
   */
  public static final String ARGS_DATA_GENERAL = DetailStatsGroupActivity.class
      .getCanonicalName() + "#ARGS_DATA_GENERAL";
  public static final String ARGS_DATA_GENDER = DetailStatsGroupActivity.class
      .getCanonicalName() + "#ARGS_DATA_GENDER";
  public static final String ARGS_COLOR_BACKGROUND_TOOLBAR = DetailStatsGroupActivity.class
      .getCanonicalName() + "#ARGS_COLOR_BACKGROUND_TOOLBAR";
  public static final String ARGS_COLOR_TEXT_TOOLBAR = DetailStatsGroupActivity.class
      .getCanonicalName() + "#ARGS_COLOR_TEXT_TOOLBAR";

  /**
   * Deserialized from the intent in onCreate, and left null when neither data extra is present.
   */
  private GroupStats mGroupStats;

  @BindView(R.id.toolbar_details_stats_group)
  Toolbar mToolbarApp;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_stats_group);
    setActionBar(R.id.toolbar_details_stats_group);
    // Binding must follow setContentView so the toolbar can be found, and updateFont relies on the
    // bound mToolbarApp right after.
    ButterKnife.bind(this);

    updateFont(mToolbarApp);

    // This runs only on first creation, because after a restore the fragment manager re-adds the
    // fragment itself. On that path only mGroupStats and the title are restored.
    if (savedInstanceState == null) {
      BaseFragment fragmentToStart = null;
      // The general extra is checked first, so if both data extras are present the general
      // fragment is shown.
      if (getIntent().getStringExtra(ARGS_DATA_GENERAL) != null) {
        mGroupStats = (GroupStats) Utils.getObjectFromStringSerialized(
            getIntent().getStringExtra(ARGS_DATA_GENERAL), GroupStats.class);
        fragmentToStart = StatsDataFragment.newInstance(mGroupStats);
        setTitle(true);
      } else if (getIntent().getStringExtra(ARGS_DATA_GENDER) != null) {
        mGroupStats = (GroupStats) Utils.getObjectFromStringSerialized(
            getIntent().getStringExtra(ARGS_DATA_GENDER), GroupStats.class);
        fragmentToStart = StatsGenderFragment.newInstance(mGroupStats);
        setTitle(false);
      }

      // With neither extra, no fragment is added and the container stays empty.
      if (fragmentToStart != null) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, fragmentToStart)
            .commit();
      }
    } else if (getIntent().getStringExtra(ARGS_DATA_GENERAL) != null) {
      mGroupStats = (GroupStats) Utils.getObjectFromStringSerialized(
          getIntent().getStringExtra(ARGS_DATA_GENERAL), GroupStats.class);
      setTitle(true);
    } else if (getIntent().getStringExtra(ARGS_DATA_GENDER) != null) {
      mGroupStats = (GroupStats) Utils.getObjectFromStringSerialized(
          getIntent().getStringExtra(ARGS_DATA_GENDER), GroupStats.class);
      setTitle(false);
    }

    showHomeUpButton();

    if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR))) {
      // A '#' is prepended, so an extra of "FF8800" becomes "#FF8800". Color.parseColor throws
      // IllegalArgumentException on a malformed value.
      mToolbarApp.setBackgroundColor(
          Color.parseColor("#" + getIntent().getStringExtra(ARGS_COLOR_BACKGROUND_TOOLBAR)));
    } else {
      mToolbarApp.setBackgroundColor(
          ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
    }

    if (!TextUtils.isEmpty(getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR))) {
      final String colorObject = getIntent().getStringExtra(ARGS_COLOR_TEXT_TOOLBAR);
      mToolbarApp.setTitleTextColor(Color.parseColor("#" + colorObject));
      // Toolbar icons are tinted only when a custom text color is given; the default branch leaves
      // them as they are.
      ViewHelper.colorizeIconToolbar(mToolbarApp, Color.parseColor("#" + colorObject));
    } else {
      mToolbarApp.setTitleTextColor(
          ContextCompat.getColor(getApplicationContext(), R.color.black_midnight));
    }
  }

  /**
   * Sets the toolbar title according to the kind of statistics.
   *
   * @param isGeneral true if it is for update toolbar title to {@link StatsDataFragment} or
   * {@code false} to update toolbar title to {@link StatsGenderFragment}
   */
  private void setTitle(boolean isGeneral) {

    if (isGeneral) {

      if (mGroupStats != null && mGroupStats.accumulatedDistanceLastSixMonth != null
          && mGroupStats.accumulatedDistanceLastSixMonth.size() > 0) {

        // The first entry's month is passed minus one, so a stored month of 3 is looked up as 2.
        final String monthName = DateHelper.getMonthName(
            mGroupStats.accumulatedDistanceLastSixMonth.get(0).month - 1);

        setTitle(TextHelper.capitalize(monthName));
      } else {
        // Null stats, a null list or an empty list all fall back to the fixed page title.
        setTitle(getString(R.string.page_status));
      }

    } else {
      setTitle(getString(R.string.men_women));
    }
  }
}
