/*
 * Binds the swipe-refresh layout and empty-text view of GalleryVirtualRaceFragment to its inflated
 * layout, and clears them on unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class GalleryVirtualRaceFragment_ViewBinding implements Unbinder {

  private GalleryVirtualRaceFragment target;

  @UiThread
  public GalleryVirtualRaceFragment_ViewBinding(GalleryVirtualRaceFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the id is missing or of the wrong type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_images, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws if bindings were already cleared, because the first call nulls target.
    GalleryVirtualRaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mTextViewEmpty = null;
  }
}
