/*
 * Binds TrackingActivity to its views. The constructor fills the toolbar, button, panel and text
 * fields from source and attaches one touch listener and two debounced click listeners, and
 * unbind() clears all of them. The stop button receives raw touch events, and the value returned
 * by onTouchClicked decides whether each event is consumed.
 */
package com.alterio.tracking;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class TrackingActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind(), which is how a second unbind() call is detected.
   */
  private TrackingActivity target;

  private View view7f090138;

  private View view7f090129;

  private View view7f090142;

  /**
   * The window's decor view is used as the lookup root, so the activity's content view must
   * already be set or the required views will not be found.
   */
  @UiThread
  public TrackingActivity_ViewBinding(TrackingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lint check is suppressed because the touch listener below does not call performClick
   * itself.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public TrackingActivity_ViewBinding(final TrackingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_tracking, "field 'mToolbarApp'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.button_stop_tracking, "field 'mButtonStop' and method 'onTouchClicked'");
    target.mButtonStop = Utils.castView(view, R.id.button_stop_tracking, "field 'mButtonStop'", FloatingActionButton.class);
    view7f090138 = view;
    // Every MotionEvent is passed to the activity. Returning true consumes the event, so the
    // button's normal click handling does not see it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchClicked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_play_pause_tracking, "field 'mButtonStartPause' and method 'onStartPauseClicked'");
    target.mButtonStartPause = Utils.castView(view, R.id.button_play_pause_tracking, "field 'mButtonStartPause'", FloatingActionButton.class);
    view7f090129 = view;
    // Start/pause and location use debounced clicks, so a rapid double tap invokes the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartPauseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ubication_tracking, "field 'mButtonLocation' and method 'onLocationClicked'");
    target.mButtonLocation = Utils.castView(view, R.id.button_ubication_tracking, "field 'mButtonLocation'", FloatingActionButton.class);
    view7f090142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClicked(p0);
      }
    });
    // These display-only views have no listeners, so a typed lookup is enough.
    target.mPanelInfo = Utils.findRequiredViewAsType(source, R.id.panel_info_tracking, "field 'mPanelInfo'", RelativeLayout.class);
    target.mTextViewWelcomePanel = Utils.findRequiredViewAsType(source, R.id.text_welcome_tracking, "field 'mTextViewWelcomePanel'", CustomTextView.class);
    target.mLayoutDataTrack = Utils.findRequiredViewAsType(source, R.id.layout_data_tracking, "field 'mLayoutDataTrack'", LinearLayout.class);
    target.mDurationInfo = Utils.findRequiredViewAsType(source, R.id.duration_tracking, "field 'mDurationInfo'", CustomTextView.class);
    target.mDistanceInfo = Utils.findRequiredViewAsType(source, R.id.distance_tracking, "field 'mDistanceInfo'", CustomTextView.class);
    target.mPaceInfo = Utils.findRequiredViewAsType(source, R.id.pace_tracking, "field 'mPaceInfo'", CustomTextView.class);
    target.mProgressBarButtonStop = Utils.findRequiredViewAsType(source, R.id.progress_bar_button_stop, "field 'mProgressBarButtonStop'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy plus the null check make a repeated unbind() throw IllegalStateException
    // rather than clear the fields twice.
    TrackingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
    target.mButtonStop = null;
    target.mButtonStartPause = null;
    target.mButtonLocation = null;
    target.mPanelInfo = null;
    target.mTextViewWelcomePanel = null;
    target.mLayoutDataTrack = null;
    target.mDurationInfo = null;
    target.mDistanceInfo = null;
    target.mPaceInfo = null;
    target.mProgressBarButtonStop = null;

    // The touch listener must be removed with setOnTouchListener, the same way it was attached;
    // clearing only click listeners would leave it holding the activity.
    view7f090138.setOnTouchListener(null);
    view7f090138 = null;
    view7f090129.setOnClickListener(null);
    view7f090129 = null;
    view7f090142.setOnClickListener(null);
    view7f090142 = null;
  }
}
