/*
 * Connects SlideExcellenceWelcomeFragment to its view. The constructor attaches a click listener
 * to the required root layout that calls the fragment's onClickLayout. unbind removes that
 * listener and clears the stored fragment and view, and it must not be called twice.
 */
package com.alterio.ui.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SlideExcellenceWelcomeFragment_ViewBinding implements Unbinder {
  private SlideExcellenceWelcomeFragment target;

  private View rootLayout;

  @UiThread
  public SlideExcellenceWelcomeFragment_ViewBinding(final SlideExcellenceWelcomeFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming onClickLayout when the view tree has no view with this
    // id.
    view = Utils.findRequiredView(source, R.id.root_layout_slide_excellence_welcome, "method 'onClickLayout'");
    rootLayout = view;
    // ButterKnife's debouncing drops clicks that follow one another too closely, before
    // onClickLayout applies its own view blocking.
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
    // A null target shows the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayout.setOnClickListener(null);
    rootLayout = null;
  }
}
