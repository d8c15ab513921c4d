/*
 * Ties SlideExcellenceLeaderboardFragment to its view. The constructor fetches the required root
 * layout and installs a click listener that calls the fragment's onClickLayout. unbind reverses
 * this by removing the listener and clearing both references, and it may run only once.
 */
package com.alterio.ui.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SlideExcellenceLeaderboardFragment_ViewBinding implements Unbinder {
  private SlideExcellenceLeaderboardFragment target;

  private View rootLayout;

  @UiThread
  public SlideExcellenceLeaderboardFragment_ViewBinding(
      final SlideExcellenceLeaderboardFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException mentioning onClickLayout when the view tree passed in as source
    // has no view with this id.
    view = Utils.findRequiredView(source, R.id.root_layout_slide_excellence_leaderboard, "method 'onClickLayout'");
    rootLayout = view;
    // ButterKnife debouncing drops clicks that arrive before clicks are re-enabled on the main
    // thread, so fast repeated taps collapse into one onClickLayout call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickLayout(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // After the first unbind the target is null, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayout.setOnClickListener(null);
    rootLayout = null;
  }
}
