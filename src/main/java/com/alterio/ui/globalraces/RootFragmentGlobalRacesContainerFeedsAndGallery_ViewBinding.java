/*
 * Binds the fragment's view pager field to its layout view by id and clears it again on unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.NonSwipeableViewPager;

public class RootFragmentGlobalRacesContainerFeedsAndGallery_ViewBinding implements Unbinder {
  private RootFragmentGlobalRacesContainerFeedsAndGallery target;

  @UiThread
  public RootFragmentGlobalRacesContainerFeedsAndGallery_ViewBinding(RootFragmentGlobalRacesContainerFeedsAndGallery target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing from the layout or the view is
    // not a NonSwipeableViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_gr_feeds_gallery, "field 'mViewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RootFragmentGlobalRacesContainerFeedsAndGallery target = this.target;
    // unbind works only once, since a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
