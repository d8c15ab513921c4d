/*
 * Binds the single-image ImageViewFeed of a RunMapImagesLayout from the view tree rooted at
 * source, and clears it again on unbind. Both constructors are marked for the UI thread, and the
 * one-argument form uses the layout itself as the root.
 */
package com.alterio.ui.widget.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.loader.ImageViewFeed;

public class RunMapImagesLayout_ViewBinding implements Unbinder {
  private RunMapImagesLayout target;

  @UiThread
  public RunMapImagesLayout_ViewBinding(RunMapImagesLayout target) {
    this(target, target);
  }

  @UiThread
  public RunMapImagesLayout_ViewBinding(RunMapImagesLayout target, View source) {
    this.target = target;

    target.mImageViewSingleData = Utils.findRequiredViewAsType(source, R.id.imageView_single_data, "field 'mImageViewSingleData'", ImageViewFeed.class);
  }

  @Override
  @CallSuper public void unbind() {
    RunMapImagesLayout target = this.target;
    // Unbinding a second time finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewSingleData = null;
  }
}
