/*
 * Binds the photo ImageView of one gallery item holder to its layout view, and clears it on
 * unbind.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class GalleryGlobalRaceAdapter$PhotoGlobalRaceViewHolder_ViewBinding
		implements Unbinder {
  private GalleryGlobalRaceAdapter.PhotoGlobalRaceViewHolder target;

  @UiThread
  public GalleryGlobalRaceAdapter$PhotoGlobalRaceViewHolder_ViewBinding
		  (GalleryGlobalRaceAdapter.PhotoGlobalRaceViewHolder target, View source) {
    this.target = target;

    // Throws, naming the field, if the item layout has no ImageView with this id.
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_photo, "field 'mImageViewPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is nulled the first time.
    GalleryGlobalRaceAdapter.PhotoGlobalRaceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
  }
}
