/*
 * Binds the splash fragment's image view from its layout and clears it on unbind. Because unbind
 * sets target to null on its first call, a second call throws IllegalStateException.
 */
package com.alterio.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SplashPageFragment_ViewBinding implements Unbinder {
  private SplashPageFragment target;

  @UiThread
  public SplashPageFragment_ViewBinding(SplashPageFragment target, View source) {
    this.target = target;

    // Throws if imageview_splash is missing from source or is not an ImageView.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview_splash, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
