/*
 * Fills a FeedAdapter.JoinGroupViewHolder with eleven views by id: card, header, social bar,
 * image, status text, a details container and a comment preview with photo, name and text. unbind
 * nulls them all. Every view is required, so the item layout must include the comment block even
 * when a post shows none.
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

public class FeedAdapter$JoinGroupViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.JoinGroupViewHolder target;

  @UiThread
  public FeedAdapter$JoinGroupViewHolder_ViewBinding(FeedAdapter.JoinGroupViewHolder target, View source) {
    this.target = target;

    // Uses the shared cardview id, unlike the mini join-group binding. Any lookup with a missing
    // id or wrong class throws IllegalStateException.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_join_group, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsGroup = Utils.findRequiredViewAsType(source, R.id.socialcomponents_join_group, "field 'mSocialComponentsGroup'", SocialComponentsLayout.class);
    target.mImagePost = Utils.findRequiredViewAsType(source, R.id.image_post_join_group, "field 'mImagePost'", ImageViewFeed.class);
    target.mTextStatusPost = Utils.findRequiredViewAsType(source, R.id.textStatus_join_group, "field 'mTextStatusPost'", TextView.class);
    // Bound to the join-group details id and stored in a field also called
    // mLayoutDetailsUserStatus. It must be a RelativeLayout.
    target.mLayoutDetailsUserStatus = Utils.findRequiredViewAsType(source, R.id.layout_details_join_group, "field 'mLayoutDetailsUserStatus'", RelativeLayout.class);
    // Bound without a type, so the comment block can be any View subclass.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.JoinGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared. A second call finds null above and throws
    // IllegalStateException.
    this.target = null;

    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsGroup = null;
    target.mImagePost = null;
    target.mTextStatusPost = null;
    target.mLayoutDetailsUserStatus = null;
    target.mViewLayoutComment = null;
    target.mTextViewCommentLabel = null;
    target.mImageViewUserPhoto = null;
    target.mTextViewNameComment = null;
    target.mTextViewCommentDescribed = null;
  }
}
