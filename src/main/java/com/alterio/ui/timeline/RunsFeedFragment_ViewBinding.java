/*
 * Binds a RunsFeedFragment's view fields to views found under a given root and wires the floating
 * button's click to the fragment; unbind reverses both. The constructor needs the fragment's
 * layout to exist already. unbind may be called only once, because it clears the target reference
 * and throws on a second call.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.CustomRecyclerViewFeed;
import com.alterio.ui.widget.StatusSentenceTooltip;

public class RunsFeedFragment_ViewBinding implements Unbinder {
  private RunsFeedFragment target;

  /**
   * Holds the button view so unbind can detach its listener, since the anonymous listener holds a
   * reference to the fragment.
   */
  private View view2131296949;

  @UiThread
  public RunsFeedFragment_ViewBinding(final RunsFeedFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mRecyclerViewRunsFeed = Utils.findRequiredViewAsType(source, R.id.recyclerview_timeline, "field 'mRecyclerViewRunsFeed'", CustomRecyclerViewFeed.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_timeline, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLayoutContainerFAB = Utils.findRequiredViewAsType(source, R.id.layout_bottom_fab, "field 'mLayoutContainerFAB'", RelativeLayout.class);
    target.mTooltipStatusSentence = Utils.findRequiredViewAsType(source, R.id.tooltipStatusSentence, "field 'mTooltipStatusSentence'", StatusSentenceTooltip.class);
    view = Utils.findRequiredView(source, R.id.fabButton_runsfeed, "method 'onClickFloatingButton'");
    view2131296949 = view;
    // The debouncing listener drops rapid repeated taps, so one double tap does not run
    // onClickFloatingButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFloatingButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RunsFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind fail at the null check above
    // instead of running again.
    this.target = null;

    target.mRecyclerViewRunsFeed = null;
    target.mSwipeRefreshLayout = null;
    target.mLayoutContainerFAB = null;
    target.mTooltipStatusSentence = null;

    view2131296949.setOnClickListener(null);
    view2131296949 = null;
  }
}
