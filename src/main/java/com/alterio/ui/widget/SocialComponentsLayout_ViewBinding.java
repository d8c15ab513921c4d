/*
 * Finds the six child views of a SocialComponentsLayout under a source view, stores them on the
 * layout's fields, and sets them back to null on unbind. The constructor looks up each id and
 * checks its class. Unbind clears the same fields and drops the target reference, so each binding
 * can be unbound only once.
 */
package com.alterio.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class SocialComponentsLayout_ViewBinding implements Unbinder {
  private SocialComponentsLayout target;

  @UiThread
  public SocialComponentsLayout_ViewBinding(SocialComponentsLayout target) {
    // Uses the layout itself as the root, so every id must be inside its own view hierarchy.
    this(target, target);
  }

  @UiThread
  public SocialComponentsLayout_ViewBinding(SocialComponentsLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name is the text used in that error.
    target.mTextViewLikes = Utils.findRequiredViewAsType(source, R.id.textview_likes, "field 'mTextViewLikes'", TextView.class);
    target.mImageButtonComments = Utils.findRequiredViewAsType(source, R.id.imagebutton_comments, "field 'mImageButtonComments'", ImageButton.class);
    target.mToggleButtonLikes = Utils.findRequiredViewAsType(source, R.id.togglebutton_like, "field 'mToggleButtonLikes'", ToggleButton.class);
    target.mImageButtonShare = Utils.findRequiredViewAsType(source, R.id.imagebutton_share, "field 'mImageButtonShare'", ImageButton.class);
    target.mToggleButtonFavourite = Utils.findRequiredViewAsType(source, R.id.imagebutton_favourite, "field 'mToggleButtonFavourite'", ToggleButton.class);
    target.mLayoutContentSaved = Utils.findRequiredViewAsType(source, R.id.layout_alert_content_saved, "field 'mLayoutContentSaved'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialComponentsLayout target = this.target;
    // A second call finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding keeps no hold on the
    // layout afterwards.
    this.target = null;

    target.mTextViewLikes = null;
    target.mImageButtonComments = null;
    target.mToggleButtonLikes = null;
    target.mImageButtonShare = null;
    target.mToggleButtonFavourite = null;
    target.mLayoutContentSaved = null;
  }
}
