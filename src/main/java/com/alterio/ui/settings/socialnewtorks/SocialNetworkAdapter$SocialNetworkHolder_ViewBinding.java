/*
 * Wires the five views of a social network list row into the holder's fields, and clears them
 * again. The constructor looks up each view by id in the row's root view and casts it to the
 * field's type. unbind reverses this once, so it must follow construction and must not be called
 * twice.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class SocialNetworkAdapter$SocialNetworkHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private SocialNetworkAdapter.SocialNetworkHolder target;

  @UiThread
  public SocialNetworkAdapter$SocialNetworkHolder_ViewBinding(SocialNetworkAdapter.SocialNetworkHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or has another
    // type, so the row layout must contain all five ids.
    target.mLayoutSocialNetwork = Utils.findRequiredViewAsType(source, R.id.relativelayout_item_social_network, "field 'mLayoutSocialNetwork'", RelativeLayout.class);
    target.mLogoSocialNetwork = Utils.findRequiredViewAsType(source, R.id.imageView_logo_social_network, "field 'mLogoSocialNetwork'", ImageView.class);
    target.mTitleSocialNetwork = Utils.findRequiredViewAsType(source, R.id.textview_name_social_network, "field 'mTitleSocialNetwork'", CustomTextView.class);
    target.mDescriptionSocialNetwork = Utils.findRequiredViewAsType(source, R.id.textview_description_social_network, "field 'mDescriptionSocialNetwork'", CustomTextView.class);
    target.mImageAccess = Utils.findRequiredViewAsType(source, R.id.imageview_arrow_social_network, "field 'mImageAccess'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialNetworkAdapter.SocialNetworkHolder target = this.target;
    // A second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutSocialNetwork = null;
    target.mLogoSocialNetwork = null;
    target.mTitleSocialNetwork = null;
    target.mDescriptionSocialNetwork = null;
    target.mImageAccess = null;
  }
}
