/*
 * Fills the widget's four view fields, two drawables and four strings from the view's context. The
 * one-argument form uses the widget as its own source, since it is the root of its inflated
 * children. Drawables come from ContextCompat and strings from Resources once, at bind time.
 * unbind nulls the four view fields only and throws if called twice.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class ButtonActionProfile_ViewBinding implements Unbinder {
  private ButtonActionProfile target;

  @UiThread
  public ButtonActionProfile_ViewBinding(ButtonActionProfile target) {
    // The target is also the view searched, which fits the inflate into this in
    // ButtonActionProfile.
    this(target, target);
  }

  @UiThread
  public ButtonActionProfile_ViewBinding(ButtonActionProfile target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not of the given class.
    target.mButtonAction = Utils.findRequiredViewAsType(source, R.id.button_action, "field 'mButtonAction'", RelativeLayout.class);
    target.mTextButton = Utils.findRequiredViewAsType(source, R.id.text_button_action, "field 'mTextButton'", CustomTextView.class);
    target.mImageButton = Utils.findRequiredViewAsType(source, R.id.image_button_action, "field 'mImageButton'", ImageView.class);
    target.mButtonOptions = Utils.findRequiredViewAsType(source, R.id.button_options, "field 'mButtonOptions'", RelativeLayout.class);
    // Resources come from the source view's context, so drawables and strings follow that
    // context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mIconFollow = ContextCompat.getDrawable(context, R.drawable.ic_follow_profile_white);
    target.mIconShare = ContextCompat.getDrawable(context, R.drawable.btn_share_white);
    target.mTextShareProfile = res.getString(R.string.share_profile_button);
    target.mTextFollowButton = res.getString(R.string.follow);
    target.mTextFollowingButton = res.getString(R.string.following);
    target.mTextUnblockButton = res.getString(R.string.unblock);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    ButtonActionProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The drawable and string fields stay set, and only the views are released.
    target.mButtonAction = null;
    target.mTextButton = null;
    target.mImageButton = null;
    target.mButtonOptions = null;
  }
}
