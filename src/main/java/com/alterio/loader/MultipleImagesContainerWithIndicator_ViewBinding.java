/*
 * Binds three child views found in a source view to fields of
 * MultipleImagesContainerWithIndicator, and clears those fields again on unbind.
 */
package com.alterio.loader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chahinem.pageindicator.PageIndicator;
import com.alterio.R;
import com.alterio.ui.widget.CustomPager;
import com.alterio.ui.widget.text.CustomTextView;

public class MultipleImagesContainerWithIndicator_ViewBinding implements Unbinder {
  private MultipleImagesContainerWithIndicator target;

  @UiThread
  public MultipleImagesContainerWithIndicator_ViewBinding(
      MultipleImagesContainerWithIndicator target) {
    // The target itself is used as the view to search, so the three ids must sit inside the
    // target's own hierarchy.
    this(target, target);
  }

  @UiThread
  public MultipleImagesContainerWithIndicator_ViewBinding(
      MultipleImagesContainerWithIndicator target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or its view has another type, so the
    // layout must hold all three views.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container_images_user_status, "field 'mViewPager'", CustomPager.class);
    target.mIndicatorPosition = Utils.findRequiredViewAsType(source, R.id.indicator_position_multiple_images, "field 'mIndicatorPosition'", CustomTextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'mIndicator'", PageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipleImagesContainerWithIndicator target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicatorPosition = null;
    target.mIndicator = null;
  }
}
