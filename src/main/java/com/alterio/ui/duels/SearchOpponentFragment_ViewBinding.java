/*
 * Fills SearchOpponentFragment's view fields, click handlers, colors and drawables from a given
 * root view, and clears them in unbind. The constructor looks up each required view by id and
 * casts it; four clickable views are also kept in their own fields here and get a
 * DebouncingOnClickListener that forwards the click to a fragment method. Colors and drawables are
 * read once through the root's Context. unbind nulls each view field set here and detaches the
 * four listeners, leaving colors and drawables in place; it works once per binding.
 */
package com.alterio.ui.duels;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.materialrangebar.RangeBar;
import com.alterio.R;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SearchOpponentFragment_ViewBinding implements Unbinder {
  private SearchOpponentFragment target;

  /**
   * Kept only so unbind can remove the listener attached in the constructor.
   */
  private View view2131297067;

  private View view2131296546;

  private View view2131296575;

  private View view2131296719;

  /**
   * target is final so the anonymous listeners can capture it; there is no one-argument
   * constructor here, so the caller must supply the root view.
   */
  @UiThread
  public SearchOpponentFragment_ViewBinding(final SearchOpponentFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: one findRequiredView result serves both the cast into the
    // field and the listener registration.
    View view;
    target.mRelativeLayoutUserLogged = Utils.findRequiredViewAsType(source, R.id.layout_info_challenger, "field 'mRelativeLayoutUserLogged'", RelativeLayout.class);
    target.mImageViewUserLogged = Utils.findRequiredViewAsType(source, R.id.image_challenger, "field 'mImageViewUserLogged'", ImageView.class);
    target.mTextViewNameUserLogged = Utils.findRequiredViewAsType(source, R.id.name_challenger, "field 'mTextViewNameUserLogged'", TextView.class);
    // The description names both the field and the click method, so a missing view reports what it
    // was needed for.
    view = Utils.findRequiredView(source, R.id.icon_auto_accept_challenged, "field 'mIconAutoAcceptChallenged' and method 'onClickAutoAcceptChallenged'");
    target.mIconAutoAcceptChallenged = Utils.castView(view, R.id.icon_auto_accept_challenged, "field 'mIconAutoAcceptChallenged'", ImageView.class);
    view2131297067 = view;
    // DebouncingOnClickListener drops a second tap arriving before the first has been handled, so
    // a double tap calls onClickAutoAcceptChallenged once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAutoAcceptChallenged(p0);
      }
    });
    target.mLayoutProfileOpponent = Utils.findRequiredViewAsType(source, R.id.layout_info_challenged, "field 'mLayoutProfileOpponent'", RelativeLayout.class);
    target.mImageViewUserCompared = Utils.findRequiredViewAsType(source, R.id.image_challenged, "field 'mImageViewUserCompared'", ImageView.class);
    target.mTextViewNameUserCompared = Utils.findRequiredViewAsType(source, R.id.name_challenged, "field 'mTextViewNameUserCompared'", TextView.class);
    target.mTextCompatibility = Utils.findRequiredViewAsType(source, R.id.compatibility_text, "field 'mTextCompatibility'", CustomTextView.class);
    target.mProgressBarCompatibility = Utils.findRequiredViewAsType(source, R.id.progressbar_compatibility, "field 'mProgressBarCompatibility'", ProgressBar.class);
    target.mProgressBarPace = Utils.findRequiredViewAsType(source, R.id.progressbar_pace, "field 'mProgressBarPace'", ProgressBar.class);
    target.mTitlePace = Utils.findRequiredViewAsType(source, R.id.title_pace_duel_suggestion, "field 'mTitlePace'", CustomTextView.class);
    target.mPaceChallenger = Utils.findRequiredViewAsType(source, R.id.count_pace_challenger, "field 'mPaceChallenger'", CustomTextView.class);
    target.mPaceChallenged = Utils.findRequiredViewAsType(source, R.id.count_pace_challenged, "field 'mPaceChallenged'", CustomTextView.class);
    target.mProgressBarDistance = Utils.findRequiredViewAsType(source, R.id.progressbar_total_distance, "field 'mProgressBarDistance'", ProgressBar.class);
    target.mTitleDistance = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'mTitleDistance'", CustomTextView.class);
    target.mDistanceChallenger = Utils.findRequiredViewAsType(source, R.id.count_total_distance_challenger, "field 'mDistanceChallenger'", CustomTextView.class);
    target.mDistanceChallenged = Utils.findRequiredViewAsType(source, R.id.count_total_distance_challenged, "field 'mDistanceChallenged'", CustomTextView.class);
    // The four stat rows from here down use MaterialProgressBar, while compatibility, pace and
    // distance use plain ProgressBar fields.
    target.mProgressBarDuelsPlayed = Utils.findRequiredViewAsType(source, R.id.progress_bar_duels_played, "field 'mProgressBarDuelsPlayed'", MaterialProgressBar.class);
    target.mTotalDuelsPlayedChallenger = Utils.findRequiredViewAsType(source, R.id.count_duels_played_challenger, "field 'mTotalDuelsPlayedChallenger'", CustomTextView.class);
    target.mTotalDuelsPlayedChallenged = Utils.findRequiredViewAsType(source, R.id.count_duels_played_challenged, "field 'mTotalDuelsPlayedChallenged'", CustomTextView.class);
    target.mProgressBarDuelsWin = Utils.findRequiredViewAsType(source, R.id.progress_bar_duels_win, "field 'mProgressBarDuelsWin'", MaterialProgressBar.class);
    target.mTotalDuelsWinChallenger = Utils.findRequiredViewAsType(source, R.id.count_duels_win_challenger, "field 'mTotalDuelsWinChallenger'", CustomTextView.class);
    target.mTotalDuelsWinChallenged = Utils.findRequiredViewAsType(source, R.id.count_duels_win_challenged, "field 'mTotalDuelsWinChallenged'", CustomTextView.class);
    target.mProgressBarTotalRuns = Utils.findRequiredViewAsType(source, R.id.progress_bar_total_runs, "field 'mProgressBarTotalRuns'", MaterialProgressBar.class);
    target.mTotalRunsChallenger = Utils.findRequiredViewAsType(source, R.id.count_total_runs_challenger, "field 'mTotalRunsChallenger'", CustomTextView.class);
    target.mTotalRunsChallenged = Utils.findRequiredViewAsType(source, R.id.count_total_runs_challenged, "field 'mTotalRunsChallenged'", CustomTextView.class);
    target.mProgressBarTotalPosts = Utils.findRequiredViewAsType(source, R.id.progress_bar_total_posts, "field 'mProgressBarTotalPosts'", MaterialProgressBar.class);
    target.mTotalPostsChallenger = Utils.findRequiredViewAsType(source, R.id.count_total_posts_challenger, "field 'mTotalPostsChallenger'", CustomTextView.class);
    target.mTotalPostsChallenged = Utils.findRequiredViewAsType(source, R.id.count_total_posts_challenged, "field 'mTotalPostsChallenged'", CustomTextView.class);
    // Same pattern as the auto-accept icon: the view is stored in the button field and in its own
    // field for later listener removal.
    view = Utils.findRequiredView(source, R.id.button_next_opponent, "field 'mButtonNextOpponent' and method 'onClickNextOpponent'");
    target.mButtonNextOpponent = Utils.castView(view, R.id.button_next_opponent, "field 'mButtonNextOpponent'", CustomButton.class);
    view2131296546 = view;
    // Forwards debounced taps to onClickNextOpponent with the tapped view as argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextOpponent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_throw_duel, "field 'mButtonThrowDuel' and method 'onClickThrowDuel'");
    target.mButtonThrowDuel = Utils.castView(view, R.id.button_throw_duel, "field 'mButtonThrowDuel'", CustomButton.class);
    view2131296575 = view;
    // Forwards debounced taps to onClickThrowDuel with the tapped view as argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickThrowDuel(p0);
      }
    });
    // From here, plain lookups resume: these views get a field but no listener.
    target.mPanelSliding = Utils.findRequiredViewAsType(source, R.id.sliding_layout_search_opponent, "field 'mPanelSliding'", SlidingUpPanelLayout.class);
    target.mRecyclerViewSelectTypeDuel = Utils.findRequiredViewAsType(source, R.id.recyclerview_selectors_type_duel, "field 'mRecyclerViewSelectTypeDuel'", MultiSnapRecyclerView.class);
    target.mSeekBarDays = Utils.findRequiredViewAsType(source, R.id.seek_bar_days, "field 'mSeekBarDays'", RangeBar.class);
    target.mIndicatorDays = Utils.findRequiredViewAsType(source, R.id.indicator_days_selected, "field 'mIndicatorDays'", CustomTextView.class);
    // This container is bound only for its click, so there is no field assignment and no cast; its
    // stored view exists only for unbind.
    view = Utils.findRequiredView(source, R.id.container_data_compatibility, "method 'onCompatibilityClicked'");
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompatibilityClicked(p0);
      }
    });
    // Resources are resolved with the root view's Context, so they follow that context's theme and
    // configuration.
    Context context = source.getContext();
    target.mColorWhite = ContextCompat.getColor(context, R.color.White);
    target.mColorWasabi = ContextCompat.getColor(context, R.color.Wasabi);
    // Each getDrawable call returns its own Drawable object for the fragment; unbind does not
    // clear it or the two colors.
    target.mBackgroundTrasnparentBorderWith = ContextCompat.getDrawable(context, R.drawable.button_transparent_rounded_white_20_transparency);
    target.mBackgroundWasabi = ContextCompat.getDrawable(context, R.drawable.button_rounded_wasabi);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local, then nulling the field, means a repeated unbind throws
    // IllegalStateException instead of clearing twice.
    SearchOpponentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field assigned in the constructor is nulled here, in the same order, so the
    // fragment holds no view after unbind.
    target.mRelativeLayoutUserLogged = null;
    target.mImageViewUserLogged = null;
    target.mTextViewNameUserLogged = null;
    target.mIconAutoAcceptChallenged = null;
    target.mLayoutProfileOpponent = null;
    target.mImageViewUserCompared = null;
    target.mTextViewNameUserCompared = null;
    target.mTextCompatibility = null;
    target.mProgressBarCompatibility = null;
    target.mProgressBarPace = null;
    target.mTitlePace = null;
    target.mPaceChallenger = null;
    target.mPaceChallenged = null;
    target.mProgressBarDistance = null;
    target.mTitleDistance = null;
    target.mDistanceChallenger = null;
    target.mDistanceChallenged = null;
    target.mProgressBarDuelsPlayed = null;
    target.mTotalDuelsPlayedChallenger = null;
    target.mTotalDuelsPlayedChallenged = null;
    target.mProgressBarDuelsWin = null;
    target.mTotalDuelsWinChallenger = null;
    target.mTotalDuelsWinChallenged = null;
    target.mProgressBarTotalRuns = null;
    target.mTotalRunsChallenger = null;
    target.mTotalRunsChallenged = null;
    target.mProgressBarTotalPosts = null;
    target.mTotalPostsChallenger = null;
    target.mTotalPostsChallenged = null;
    target.mButtonNextOpponent = null;
    target.mButtonThrowDuel = null;
    target.mPanelSliding = null;
    target.mRecyclerViewSelectTypeDuel = null;
    target.mSeekBarDays = null;
    target.mIndicatorDays = null;

    // Listeners are removed before the stored views are dropped so taps after unbind no longer
    // reach the fragment's click methods.
    view2131297067.setOnClickListener(null);
    view2131297067 = null;
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
  }
}
