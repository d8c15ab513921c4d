/*
 * Binds the five views of a UrlPreviewLayout card by id from the source view tree and nulls them
 * on unbind. After unbind, the layout's show and showDataInLayout have no views left to use. The
 * one-argument constructor uses the layout itself as the root.
 */
package com.alterio.ui.widget.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class UrlPreviewLayout_ViewBinding implements Unbinder {
  private UrlPreviewLayout target;

  @UiThread
  public UrlPreviewLayout_ViewBinding(UrlPreviewLayout target) {
    this(target, target);
  }

  @UiThread
  public UrlPreviewLayout_ViewBinding(UrlPreviewLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout_preview, "field 'mRootLayout'", RelativeLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image_post, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mUrl = Utils.findRequiredViewAsType(source, R.id.url, "field 'mUrl'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    UrlPreviewLayout target = this.target;
    // Unbinding twice fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mImage = null;
    target.mTitle = null;
    target.mUrl = null;
    target.mDescription = null;
  }
}
