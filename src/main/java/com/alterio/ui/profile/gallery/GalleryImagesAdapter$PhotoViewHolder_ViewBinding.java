/*
 * Fills the photo holder's image view field from the row's layout by id, and nulls it again on
 * unbind, which can run once per binding object.
 */
package com.alterio.ui.profile.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class GalleryImagesAdapter$PhotoViewHolder_ViewBinding implements Unbinder {
  private GalleryImagesAdapter.PhotoViewHolder target;

  @UiThread
  public GalleryImagesAdapter$PhotoViewHolder_ViewBinding(
      GalleryImagesAdapter.PhotoViewHolder target, View source) {
    this.target = target;

    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_photo, "field 'mImageViewPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryImagesAdapter.PhotoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the null check and throw.
    this.target = null;

    target.mImageViewPhoto = null;
  }
}
