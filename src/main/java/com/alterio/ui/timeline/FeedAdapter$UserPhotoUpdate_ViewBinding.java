/*
 * Connects the full photo-update card holder to its ten views, from the card, header, social bar
 * and image down to the embedded comment block. The constructor finds each view by id in source,
 * casts it where a type is given and assigns it to the holder. unbind releases the holder and sets
 * every one of those fields to null. Calling unbind twice on one binding throws.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.loader.ImageViewFeed;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter$UserPhotoUpdate_ViewBinding implements Unbinder {
  private FeedAdapter.UserPhotoUpdate target;

  @UiThread
  public FeedAdapter$UserPhotoUpdate_ViewBinding(FeedAdapter.UserPhotoUpdate target, View source) {
    this.target = target;

    // Every id bound here must exist in the inflated card. findRequiredViewAsType throws, naming
    // the quoted field, when an id is missing or the view's class does not match.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_post, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsPhoto = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsPhoto'", SocialComponentsLayout.class);
    target.mImagePost = Utils.findRequiredViewAsType(source, R.id.image_post, "field 'mImagePost'", ImageViewFeed.class);
    target.mLayoutDetailsUserStatus = Utils.findRequiredViewAsType(source, R.id.layout_details_user_status, "field 'mLayoutDetailsUserStatus'", RelativeLayout.class);
    // mViewLayoutComment uses findRequiredView without a class argument, so it is stored as a
    // plain View whatever widget the layout declares.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    FeedAdapter.UserPhotoUpdate target = this.target;
    // The null check makes a repeated unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsPhoto = null;
    target.mImagePost = null;
    target.mLayoutDetailsUserStatus = null;
    target.mViewLayoutComment = null;
    target.mTextViewCommentLabel = null;
    target.mImageViewUserPhoto = null;
    target.mTextViewNameComment = null;
    target.mTextViewCommentDescribed = null;
  }
}
