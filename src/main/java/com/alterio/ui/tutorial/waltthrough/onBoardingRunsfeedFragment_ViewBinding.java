/*
 * Connects a debounced tap on the runs feed slide's root layout to onClickLayout. unbind removes
 * that listener and throws if it is called twice.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class onBoardingRunsfeedFragment_ViewBinding implements Unbinder {
  private onBoardingRunsfeedFragment target;

  private View rootLayoutView;

  @UiThread
  public onBoardingRunsfeedFragment_ViewBinding(final onBoardingRunsfeedFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws when the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.root_layout_runsfeed_walkthrow, "method 'onClickLayout'");
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayout(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener releases the fragment that the anonymous listener captured.
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
