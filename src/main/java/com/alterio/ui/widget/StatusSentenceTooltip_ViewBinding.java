/*
 * Finds the tooltip's container, text view and close icon under a source view, stores them on its
 * fields, and sets them back to null on unbind. The one-argument constructor treats the tooltip as
 * its own root, which matches the bind call that passes the inflated root.
 */
package com.alterio.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class StatusSentenceTooltip_ViewBinding implements Unbinder {
  private StatusSentenceTooltip target;

  @UiThread
  public StatusSentenceTooltip_ViewBinding(StatusSentenceTooltip target) {
    this(target, target);
  }

  @UiThread
  public StatusSentenceTooltip_ViewBinding(StatusSentenceTooltip target, View source) {
    this.target = target;

    // A missing id, or a view that is not of the given class, makes the lookup throw with the
    // quoted field name in the error message.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container_tooltip, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mTextTooltip = Utils.findRequiredViewAsType(source, R.id.tooltip_text, "field 'mTextTooltip'", CustomTextView.class);
    target.mButtonCloseTooltip = Utils.findRequiredViewAsType(source, R.id.tooltip_close, "field 'mButtonCloseTooltip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusSentenceTooltip target = this.target;
    // Unbinding a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mTextTooltip = null;
    target.mButtonCloseTooltip = null;
  }
}
