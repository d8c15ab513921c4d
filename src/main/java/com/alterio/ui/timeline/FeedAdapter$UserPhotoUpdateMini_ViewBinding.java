/*
 * Connects the compact photo-update card holder to its five views. The constructor finds each by
 * id in source, casts it to the card, header, social bar, feed image or label type and stores it
 * on the holder. unbind later drops the holder and sets those fields to null, and may run only
 * once per binding.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.loader.ImageViewFeed;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;

public class FeedAdapter$UserPhotoUpdateMini_ViewBinding implements Unbinder {
  private FeedAdapter.UserPhotoUpdateMini target;

  @UiThread
  public FeedAdapter$UserPhotoUpdateMini_ViewBinding(FeedAdapter.UserPhotoUpdateMini target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has a different type. The message names
    // the quoted field, so a layout mismatch points straight at the holder field.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview_photo_updated_mini, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_photo_update_mini, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsPhoto = Utils.findRequiredViewAsType(source, R.id.socialcomponents_photo_update_mini, "field 'mSocialComponentsPhoto'", SocialComponentsLayout.class);
    target.mImagePost = Utils.findRequiredViewAsType(source, R.id.image_post, "field 'mImagePost'", ImageViewFeed.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    FeedAdapter.UserPhotoUpdateMini target = this.target;
    // A second unbind throws because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsPhoto = null;
    target.mImagePost = null;
    target.mTextViewCommentLabel = null;
  }
}
