/*
 * Finds the root container view in an add-photo row's layout and stores it in the holder's field,
 * then clears that field on unbind so the holder stops holding the view.
 */
package com.alterio.ui.profile.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class GalleryImagesAdapter$AddPhotoBoxHolder_ViewBinding implements Unbinder {
  private GalleryImagesAdapter.AddPhotoBoxHolder target;

  @UiThread
  public GalleryImagesAdapter$AddPhotoBoxHolder_ViewBinding(
      GalleryImagesAdapter.AddPhotoBoxHolder target, View source) {
    this.target = target;

    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryImagesAdapter.AddPhotoBoxHolder target = this.target;
    // Unbinding is allowed once: a second call finds target already null and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootContainer = null;
  }
}
