/*
 * Wires SlideExcellenceGlobalRacesFragment to its inflated view. The constructor looks up the root
 * layout and forwards its clicks to the fragment's onClickLayout. unbind removes the click
 * listener and nulls both references, and a second call is rejected.
 */
package com.alterio.ui.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SlideExcellenceGlobalRacesFragment_ViewBinding implements Unbinder {
  private SlideExcellenceGlobalRacesFragment target;

  private View rootLayout;

  @UiThread
  public SlideExcellenceGlobalRacesFragment_ViewBinding(
      final SlideExcellenceGlobalRacesFragment target, View source) {
    this.target = target;

    View view;
    // If the view tree lacks this id, the lookup throws IllegalStateException naming onClickLayout
    // instead of returning null.
    view = Utils.findRequiredView(source, R.id.root_layout_slide_excellence_global_race, "method 'onClickLayout'");
    rootLayout = view;
    // The ButterKnife debouncing listener ignores clicks that follow too closely, so a double tap
    // reaches onClickLayout a single time.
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
    // A null target means bindings were already cleared, so this guard turns a repeated unbind
    // into an explicit exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayout.setOnClickListener(null);
    rootLayout = null;
  }
}
