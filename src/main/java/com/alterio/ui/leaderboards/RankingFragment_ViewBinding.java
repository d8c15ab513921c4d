/*
 * Binds the views of the ranking screen's layout to the fields of a RankingFragment and routes
 * clicks on six of them to the fragment's handler methods. The constructor looks up each view by
 * id in the inflated source view, checks its type and stores it in the fragment. The six clickable
 * views are also kept here so unbind can detach their listeners. unbind reverses all of this once:
 * it clears the fragment's view fields and the listeners, and a second call throws. Construct it
 * after the layout is inflated, and call unbind before the view hierarchy is dropped.
 */
package com.alterio.ui.leaderboards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private RankingFragment target;

  /**
   * Each of these six views gets a click listener in the constructor and is held only so unbind
   * can remove that listener; the fragment's own fields are nulled separately.
   */
  private View view_linearlayout_ranking_totalruns;

  private View view_linearlayout_ranking_pace;

  private View view_linearlayout_ranking_distance;

  private View view_textview_lifetime_ranking;

  private View view_textview_month_ranking;

  private View view_button_ranking_list;

  /**
   * Every lookup is required: Utils throws an IllegalStateException naming the field from the
   * quoted description if the id is absent from source or the view has the wrong class, so the
   * layout must contain all these ids. It runs on the UI thread, like any view access.
   */
  @UiThread
  public RankingFragment_ViewBinding(final RankingFragment target, View source) {
    this.target = target;

    View view;
    target.mTextViewTotalRankingPrevius = Utils.findRequiredViewAsType(source, R.id.textview_total_ranking_list_previus, "field 'mTextViewTotalRankingPrevius'", TextView.class);
    target.mTextViewTotalRankingEqual = Utils.findRequiredViewAsType(source, R.id.textview_total_ranking_list_equal, "field 'mTextViewTotalRankingEqual'", TextView.class);
    target.mTextViewTotalRankingNext = Utils.findRequiredViewAsType(source, R.id.textview_total_ranking_list_next, "field 'mTextViewTotalRankingNext'", TextView.class);
    target.mTextViewPositionPrevius = Utils.findRequiredViewAsType(source, R.id.textview_position_ranking_list_previus, "field 'mTextViewPositionPrevius'", TextView.class);
    target.mTextViewPositionNext = Utils.findRequiredViewAsType(source, R.id.textview_position_ranking_list_next, "field 'mTextViewPositionNext'", TextView.class);
    target.mTextViewPositionEquals = Utils.findRequiredViewAsType(source, R.id.textview_position_ranking_list_equal, "field 'mTextViewPositionEquals'", TextView.class);
    // Clickable views are found and cast in two steps because the same View is used three times:
    // cast into the fragment field, kept for unbind and given the click listener. The description
    // names both the field and the method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.button_ranking_list, "field 'mButtonRankingList' and method 'onRankingButtonListClicked'");
    target.mButtonRankingList = Utils.castView(view, R.id.button_ranking_list, "field 'mButtonRankingList'", Button.class);
    view_button_ranking_list = view;
    // Butter Knife's debouncing listener drops a click that arrives before the main thread has
    // re-enabled clicks after the previous one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the fragment captured from the constructor parameter, not this.target, so
        // only removing the listener in unbind stops clicks from reaching a fragment whose fields
        // are already null.
        target.onRankingButtonListClicked(p0);
      }
    });
    target.mTextViewNamePrevius = Utils.findRequiredViewAsType(source, R.id.user_name_previus, "field 'mTextViewNamePrevius'", TextView.class);
    target.mTextViewNameEqual = Utils.findRequiredViewAsType(source, R.id.user_name_equal, "field 'mTextViewNameEqual'", TextView.class);
    target.mTextViewNameNext = Utils.findRequiredViewAsType(source, R.id.user_name_next, "field 'mTextViewNameNext'", TextView.class);
    // The month and lifetime labels are cast to CustomTextView; a plain TextView under this id
    // would fail the cast and throw.
    view = Utils.findRequiredView(source, R.id.textview_month_ranking, "field 'mTextViewMonth' and method 'onRankingMonthClicked'");
    target.mTextViewMonth = Utils.castView(view, R.id.textview_month_ranking, "field 'mTextViewMonth'", CustomTextView.class);
    view_textview_month_ranking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRankingMonthClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_lifetime_ranking, "field 'mTextViewLife' and method 'onRankingLifetimeClicked'");
    target.mTextViewLife = Utils.castView(view, R.id.textview_lifetime_ranking, "field 'mTextViewLife'", CustomTextView.class);
    view_textview_lifetime_ranking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRankingLifetimeClicked(p0);
      }
    });
    // The three category rows (total runs, distance, pace) each get their own handler; their icons
    // and labels are bound further down as plain fields.
    view = Utils.findRequiredView(source, R.id.linearlayout_ranking_totalruns, "field 'mLinearLayoutTotalRuns' and method 'onRankingTotalRunsClicked'");
    target.mLinearLayoutTotalRuns = Utils.castView(view, R.id.linearlayout_ranking_totalruns, "field 'mLinearLayoutTotalRuns'", LinearLayout.class);
    view_linearlayout_ranking_totalruns = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRankingTotalRunsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_ranking_distance, "field 'mLinearLayoutDistance' and method 'onRankingDistanceClicked'");
    target.mLinearLayoutDistance = Utils.castView(view, R.id.linearlayout_ranking_distance, "field 'mLinearLayoutDistance'", LinearLayout.class);
    view_linearlayout_ranking_distance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRankingDistanceClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_ranking_pace, "field 'mLinearLayoutPace' and method 'onRankingPaceClicked'");
    target.mLinearLayoutPace = Utils.castView(view, R.id.linearlayout_ranking_pace, "field 'mLinearLayoutPace'", LinearLayout.class);
    view_linearlayout_ranking_pace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRankingPaceClicked(p0);
      }
    });
    target.mImageViewTotalRuns = Utils.findRequiredViewAsType(source, R.id.imageview_ranking_totalruns, "field 'mImageViewTotalRuns'", ImageView.class);
    target.mImageViewDistance = Utils.findRequiredViewAsType(source, R.id.imageview_ranking_distance, "field 'mImageViewDistance'", ImageView.class);
    target.mImageViewPace = Utils.findRequiredViewAsType(source, R.id.imageview_ranking_pace, "field 'mImageViewPace'", ImageView.class);
    target.mTextViewTotalRuns = Utils.findRequiredViewAsType(source, R.id.textview_ranking_totalruns, "field 'mTextViewTotalRuns'", CustomTextView.class);
    target.mTextViewPace = Utils.findRequiredViewAsType(source, R.id.textview_ranking_pace, "field 'mTextViewPace'", CustomTextView.class);
    target.mTextViewDistance = Utils.findRequiredViewAsType(source, R.id.textview_ranking_distance, "field 'mTextViewDistance'", CustomTextView.class);
    // The three podium photos are CircleImageView, paired with the name and total-runs labels
    // bound just after them.
    target.mImageViewFirstPosition = Utils.findRequiredViewAsType(source, R.id.imageview_first_position, "field 'mImageViewFirstPosition'", CircleImageView.class);
    target.mImageViewTwoPosition = Utils.findRequiredViewAsType(source, R.id.imageview_two_position, "field 'mImageViewTwoPosition'", CircleImageView.class);
    target.mImageViewThreePosition = Utils.findRequiredViewAsType(source, R.id.imageview_three_position, "field 'mImageViewThreePosition'", CircleImageView.class);
    target.mTextViewNameFirstPosition = Utils.findRequiredViewAsType(source, R.id.textview_name_first_position, "field 'mTextViewNameFirstPosition'", CustomTextView.class);
    target.mTextViewNameSecondPosition = Utils.findRequiredViewAsType(source, R.id.textview_name_second_position, "field 'mTextViewNameSecondPosition'", CustomTextView.class);
    target.mTextViewNameThreePosition = Utils.findRequiredViewAsType(source, R.id.textview_name_three_position, "field 'mTextViewNameThreePosition'", CustomTextView.class);
    target.mTextViewTotalRunsFirstPosition = Utils.findRequiredViewAsType(source, R.id.textview_total_runs_first_position, "field 'mTextViewTotalRunsFirstPosition'", CustomTextView.class);
    target.mTextViewTotalRunsSecondPosition = Utils.findRequiredViewAsType(source, R.id.textview_total_runs_second_position, "field 'mTextViewTotalRunsSecondPosition'", CustomTextView.class);
    target.mTextViewTotalRunsThreePosition = Utils.findRequiredViewAsType(source, R.id.textview_total_runs_three_position, "field 'mTextViewTotalRunsThreePosition'", CustomTextView.class);
    // These three RelativeLayouts, the three photos and the progress bar below are bound as plain
    // fields with no listener.
    target.mRelativeLayoutUserLast = Utils.findRequiredViewAsType(source, R.id.relativelayout_user_last_ranking, "field 'mRelativeLayoutUserLast'", RelativeLayout.class);
    target.mRelativeLayoutUserPosition = Utils.findRequiredViewAsType(source, R.id.relativelayout_user_position, "field 'mRelativeLayoutUserPosition'", RelativeLayout.class);
    target.mRelativeLayoutUserPrevius = Utils.findRequiredViewAsType(source, R.id.relativelayout_user_previus_ranking, "field 'mRelativeLayoutUserPrevius'", RelativeLayout.class);
    target.mImageViewUserPrevius = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo_previus, "field 'mImageViewUserPrevius'", ImageView.class);
    target.mImageViewUserEquals = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo_equal, "field 'mImageViewUserEquals'", ImageView.class);
    target.mImageViewUserNext = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo_next, "field 'mImageViewUserNext'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_refresh, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing this.target first makes the method one-shot: a second call finds null
    // and throws instead of clearing a fragment twice.
    RankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment outlive its views without keeping the old hierarchy
    // reachable; code touching these fields after unbind gets a NullPointerException.
    target.mTextViewTotalRankingPrevius = null;
    target.mTextViewTotalRankingEqual = null;
    target.mTextViewTotalRankingNext = null;
    target.mTextViewPositionPrevius = null;
    target.mTextViewPositionNext = null;
    target.mTextViewPositionEquals = null;
    target.mButtonRankingList = null;
    target.mTextViewNamePrevius = null;
    target.mTextViewNameEqual = null;
    target.mTextViewNameNext = null;
    target.mTextViewMonth = null;
    target.mTextViewLife = null;
    target.mLinearLayoutTotalRuns = null;
    target.mLinearLayoutDistance = null;
    target.mLinearLayoutPace = null;
    target.mImageViewTotalRuns = null;
    target.mImageViewDistance = null;
    target.mImageViewPace = null;
    target.mTextViewTotalRuns = null;
    target.mTextViewPace = null;
    target.mTextViewDistance = null;
    target.mImageViewFirstPosition = null;
    target.mImageViewTwoPosition = null;
    target.mImageViewThreePosition = null;
    target.mTextViewNameFirstPosition = null;
    target.mTextViewNameSecondPosition = null;
    target.mTextViewNameThreePosition = null;
    target.mTextViewTotalRunsFirstPosition = null;
    target.mTextViewTotalRunsSecondPosition = null;
    target.mTextViewTotalRunsThreePosition = null;
    target.mRelativeLayoutUserLast = null;
    target.mRelativeLayoutUserPosition = null;
    target.mRelativeLayoutUserPrevius = null;
    target.mImageViewUserPrevius = null;
    target.mImageViewUserEquals = null;
    target.mImageViewUserNext = null;
    target.mProgressBar = null;

    // Removing the listeners breaks the reference from each view back to the fragment held by the
    // anonymous listeners; the six saved views are then dropped too.
    view_linearlayout_ranking_totalruns.setOnClickListener(null);
    view_linearlayout_ranking_totalruns = null;
    view_linearlayout_ranking_pace.setOnClickListener(null);
    view_linearlayout_ranking_pace = null;
    view_linearlayout_ranking_distance.setOnClickListener(null);
    view_linearlayout_ranking_distance = null;
    view_textview_lifetime_ranking.setOnClickListener(null);
    view_textview_lifetime_ranking = null;
    view_textview_month_ranking.setOnClickListener(null);
    view_textview_month_ranking = null;
    view_button_ranking_list.setOnClickListener(null);
    view_button_ranking_list = null;
  }
}
