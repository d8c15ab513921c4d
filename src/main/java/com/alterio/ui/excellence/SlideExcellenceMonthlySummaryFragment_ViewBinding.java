/*
 * Binds SlideExcellenceMonthlySummaryFragment to its inflated view. The constructor finds the
 * required root layout and makes its clicks call the fragment's onClickLayout. unbind removes the
 * listener and nulls both references, and it can be called only once.
 */
package com.alterio.ui.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SlideExcellenceMonthlySummaryFragment_ViewBinding implements Unbinder {
  private SlideExcellenceMonthlySummaryFragment target;

  private View rootLayout;

  @UiThread
  public SlideExcellenceMonthlySummaryFragment_ViewBinding(
      final SlideExcellenceMonthlySummaryFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming onClickLayout if the view tree passed in as source has
    // no view with this id.
    view = Utils.findRequiredView(source, R.id.root_layout_slide_excellence_monthly_summary, "method 'onClickLayout'");
    rootLayout = view;
    // ButterKnife's debouncing listener ignores clicks that come too soon after a previous one, so
    // a double tap triggers onClickLayout once.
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
    // Guards against a repeated unbind, which would otherwise work on references that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayout.setOnClickListener(null);
    rootLayout = null;
  }
}
