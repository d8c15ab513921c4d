/*
 * Binds a tap on the global races slide's root layout to the fragment's onClickLayout through a
 * debouncing listener. unbind undoes this and may run only once.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class onBoardingGlobalRacesFragment_ViewBinding implements Unbinder {
  private onBoardingGlobalRacesFragment target;

  private View rootLayoutView;

  @UiThread
  public onBoardingGlobalRacesFragment_ViewBinding(final onBoardingGlobalRacesFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, and the message names the method that needed it.
    view = Utils.findRequiredView(source, R.id.root_layout_globalraces_walkthrow, "method 'onClickLayout'");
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
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener drops the anonymous listener, which holds the fragment.
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
