/*
 * Connects SlideExcellenceDataSyncFragment to its inflated view. The constructor finds the root
 * layout and routes its clicks to the fragment's onClickLayout. unbind removes that listener and
 * drops both references, and it may run only once per binding.
 */
package com.alterio.ui.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;

public class SlideExcellenceDataSyncFragment_ViewBinding implements Unbinder {
  private SlideExcellenceDataSyncFragment target;

  private View rootLayout;

  @UiThread
  public SlideExcellenceDataSyncFragment_ViewBinding(final SlideExcellenceDataSyncFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the onClickLayout method in the message, if the view
    // tree has no view with this id.
    view = Utils.findRequiredView(source, R.id.root_layout_slide_excellence_data_sync, "method 'onClickLayout'");
    rootLayout = view;
    // ButterKnife's debouncing listener drops further clicks on any debounced view until the main
    // thread re-enables clicks. As a result, a rapid double tap reaches onClickLayout once.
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
    // A non-null target marks a live binding, so a second unbind throws here before it can touch
    // the already-cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rootLayout.setOnClickListener(null);
    rootLayout = null;
  }
}
