/*
 * Binds SlideExcellenceDuelsFragment to its view. The constructor attaches a click listener to the
 * required root layout, which calls the fragment's onClickLayout. unbind detaches that listener
 * and clears the stored fragment and view, and it must be called at most once.
 */
package com.alterio.ui.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SlideExcellenceDuelsFragment_ViewBinding implements Unbinder {
  private SlideExcellenceDuelsFragment target;

  private View rootLayout;

  @UiThread
  public SlideExcellenceDuelsFragment_ViewBinding(final SlideExcellenceDuelsFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails fast with IllegalStateException if this root layout id is absent from the view tree
    // passed in as source.
    view = Utils.findRequiredView(source, R.id.root_layout_slide_excellence_duels, "method 'onClickLayout'");
    rootLayout = view;
    // Clicks are debounced by ButterKnife, so repeated taps in quick succession produce only one
    // onClickLayout call.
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
    // The target reference doubles as the bound state: null means unbind already ran, and calling
    // it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayout.setOnClickListener(null);
    rootLayout = null;
  }
}
