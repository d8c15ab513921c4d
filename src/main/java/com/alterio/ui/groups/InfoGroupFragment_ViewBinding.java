/*
 * Binds the cover ImageView and the description WebView of InfoGroupFragment from its layout, and
 * releases them. The constructor assigns both views found by id in source. unbind nulls them and
 * may run only once.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class InfoGroupFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private InfoGroupFragment target;

  @UiThread
  public InfoGroupFragment_ViewBinding(InfoGroupFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or has the wrong view type, naming the field in the error.
    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_photo, "field 'mImageViewPhoto'", ImageView.class);
    target.mWebViewInfo = Utils.findRequiredViewAsType(source, R.id.webview_info, "field 'mWebViewInfo'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoGroupFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mWebViewInfo = null;
  }
}
