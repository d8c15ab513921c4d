/*
 * Routes clicks on the duels slide's root layout to onClickLayout through a debouncing click
 * listener. unbind removes that listener and drops the held references, and calling it twice
 * throws.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class onBoardingDuelsFragment_ViewBinding implements Unbinder {
  private onBoardingDuelsFragment target;

  private View rootLayoutDuels;

  @UiThread
  public onBoardingDuelsFragment_ViewBinding(final onBoardingDuelsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root_layout_duels_walkthrow, "method 'onClickLayout'");
    rootLayoutDuels = view;
    // The debouncing listener filters rapid repeated clicks before they reach the fragment.
    // Because it captures target, unbind detaches it.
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
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayoutDuels.setOnClickListener(null);
    rootLayoutDuels = null;
  }
}
