/*
 * Binds the excellence slide's three title text views by id and routes clicks on its root layout
 * to onClickLayout through a debouncing listener. unbind nulls those fields and detaches the
 * listener, and a second call throws.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class onBoardingExcellence_ViewBinding implements Unbinder {
  private onBoardingExcellence target;

  private View rootLayoutExcellence;

  @UiThread
  public onBoardingExcellence_ViewBinding(final onBoardingExcellence target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a mismatch with the
    // layout fails during binding.
    target.mTitleSmall = Utils.findRequiredViewAsType(source, R.id.title_small, "field 'mTitleSmall'", CustomTextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTitle'", CustomTextView.class);
    target.mTitleDescription = Utils.findRequiredViewAsType(source, R.id.customTextView3, "field 'mTitleDescription'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.root_layout_excellence_walkthrow, "method 'onClickLayout'");
    rootLayoutExcellence = view;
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
    onBoardingExcellence target = this.target;
    // The target is read into a local and cleared before the fields, so repeating unbind throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleSmall = null;
    target.mTitle = null;
    target.mTitleDescription = null;

    // Removing the click listener drops its captured reference to the fragment, and clearing the
    // field releases the root view.
    rootLayoutExcellence.setOnClickListener(null);
    rootLayoutExcellence = null;
  }
}
