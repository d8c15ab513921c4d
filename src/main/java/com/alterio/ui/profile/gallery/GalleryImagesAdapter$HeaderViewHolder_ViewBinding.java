/*
 * Finds the month and period text views in a header row's layout and assigns them to the header
 * holder, and on unbind nulls both fields.
 */
package com.alterio.ui.profile.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class GalleryImagesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private GalleryImagesAdapter.HeaderViewHolder target;

  @UiThread
  public GalleryImagesAdapter$HeaderViewHolder_ViewBinding(
      GalleryImagesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so a
    // broken header layout fails as soon as the holder is created.
    target.mTextViewMonth = Utils.findRequiredViewAsType(source, R.id.textview_month, "field 'mTextViewMonth'", TextView.class);
    target.mTextViewPeriod = Utils.findRequiredViewAsType(source, R.id.textview_period, "field 'mTextViewPeriod'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryImagesAdapter.HeaderViewHolder target = this.target;
    // Clearing target below makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewMonth = null;
    target.mTextViewPeriod = null;
  }
}
