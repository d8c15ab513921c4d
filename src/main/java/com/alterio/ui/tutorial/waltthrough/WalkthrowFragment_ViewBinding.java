/*
 * Binds the views named by WalkthrowFragment's annotated fields. The constructor looks up each id
 * under the given root view and assigns the result to the target's field, and unbind releases
 * them. It must be constructed with the inflated view before those fields are used, and unbind
 * works only once.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.CustomViewPager;
import com.alterio.ui.widget.viewpagerindicator.CirclePageIndicator;

public class WalkthrowFragment_ViewBinding implements Unbinder {
  private WalkthrowFragment target;

  @UiThread
  public WalkthrowFragment_ViewBinding(WalkthrowFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has another type, so a layout change fails here rather than later.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_tutorial_walkthrough, "field 'mViewPager'", CustomViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mTextViewNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'mTextViewNext'", TextView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper_images, "field 'mViewFlipper'", CustomViewFlipper.class);
    target.mImageViewTip = Utils.findRequiredViewAsType(source, R.id.imageview_background_walkthrouh_1, "field 'mImageViewTip'", ImageView.class);
    target.mImageViewProfile = Utils.findRequiredViewAsType(source, R.id.imageview_background_walkthrouh_2, "field 'mImageViewProfile'", ImageView.class);
    target.mImageViewCompare = Utils.findRequiredViewAsType(source, R.id.imageview_background_walkthrouh_3, "field 'mImageViewCompare'", ImageView.class);
    target.mImageViewRanking = Utils.findRequiredViewAsType(source, R.id.imageview_background_walkthrouh_4, "field 'mImageViewRanking'", ImageView.class);
    target.mImageViewExcellence = Utils.findRequiredViewAsType(source, R.id.imageview_background_walkthrouh_5, "field 'mImageViewExcellence'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkthrowFragment target = this.target;
    // The target is copied to a local and cleared first, so a second unbind call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null. The Next click handler and updateViewPager
    // check mViewPager for null for this reason.
    target.mViewPager = null;
    target.mIndicator = null;
    target.mTextViewNext = null;
    target.mViewFlipper = null;
    target.mImageViewTip = null;
    target.mImageViewProfile = null;
    target.mImageViewCompare = null;
    target.mImageViewRanking = null;
    target.mImageViewExcellence = null;
  }
}
