/*
 * Binds ImageViewFeed's container view by id and loads its default placeholder drawable from the
 * source view's context. The single-argument constructor uses the target itself as the view
 * source. unbind may be called once: it clears the container reference, and a second call throws
 * IllegalStateException.
 */
package com.alterio.loader;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class ImageViewFeed_ViewBinding implements Unbinder {
  private ImageViewFeed target;

  @UiThread
  public ImageViewFeed_ViewBinding(ImageViewFeed target) {
    this(target, target);
  }

  @UiThread
  public ImageViewFeed_ViewBinding(ImageViewFeed target, View source) {
    this.target = target;

    // Throws if the id is absent from the source or the found view is not a LinearLayout.
    target.mLinearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_root_container_image, "field 'mLinearLayoutContainer'", LinearLayout.class);
    Context context = source.getContext();
    target.mPlaceHolderDefault = ContextCompat.getDrawable(context, R.drawable.image_default);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewFeed target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayoutContainer = null;
  }
}
