/*
 * Fills the profile slide's three title fields and wires a debounced tap on its root layout to
 * onClickLayout. The constructor runs once the view exists, and every lookup there throws if an id
 * is missing or has the wrong type. unbind nulls those fields and detaches the click listener, and
 * a second call throws.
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

public class onBoardingProfileFragment_ViewBinding implements Unbinder {
  private onBoardingProfileFragment target;

  private View rootLayoutView;

  @UiThread
  public onBoardingProfileFragment_ViewBinding(final onBoardingProfileFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks the id and casts to CustomTextView, and the string names the
    // field in the error it raises.
    target.mTitleSmall = Utils.findRequiredViewAsType(source, R.id.title_small, "field 'mTitleSmall'", CustomTextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTitle'", CustomTextView.class);
    target.mTitleDescription = Utils.findRequiredViewAsType(source, R.id.customTextView3, "field 'mTitleDescription'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.root_layout_profile_walkthrow, "method 'onClickLayout'");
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
    // A local copy keeps the fragment reachable so its fields can be cleared after this.target is
    // set to null.
    onBoardingProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the injected views releases the view hierarchy for as long as the fragment outlives
    // its layout.
    target.mTitleSmall = null;
    target.mTitle = null;
    target.mTitleDescription = null;

    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
