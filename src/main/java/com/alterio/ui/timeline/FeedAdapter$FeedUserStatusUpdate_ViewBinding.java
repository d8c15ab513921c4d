/*
 * Fills a FeedAdapter.FeedUserStatusUpdate holder with seventeen views found by id in its item
 * view: header, social bar, single-image, multi-image and video areas, status and tag text, a
 * comment preview block and a link preview. unbind nulls every one of them. Every view is
 * required, so the inflated layout must contain all of them at once, even though a given post may
 * show only some. Binding happens once in the constructor, and unbind is allowed once afterwards.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.R;
import com.alterio.loader.ImageViewFeed;
import com.alterio.loader.MultipleImagesContainerWithIndicator;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter$FeedUserStatusUpdate_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null. That null is what lets unbind detect a
   * repeated call.
   */
  private FeedAdapter.FeedUserStatusUpdate target;

  /**
   * Must be called on the UI thread with the inflated item view as source. The lookups run in
   * order, and the first one that fails throws and leaves the later fields unset.
   */
  @UiThread
  public FeedAdapter$FeedUserStatusUpdate_ViewBinding(FeedAdapter.FeedUserStatusUpdate target, View source) {
    this.target = target;

    // Uses the shared cardview id, while the mini status holder uses its own card id. The two
    // layouts are therefore not interchangeable.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_post, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsPost = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsPost'", SocialComponentsLayout.class);
    // The image, multi-image, video container, video image and volume icon are all required
    // together. A layout that drops any of them fails here rather than at display time.
    target.imageViewFeed = Utils.findRequiredViewAsType(source, R.id.feed_image_view, "field 'imageViewFeed'", ImageViewFeed.class);
    target.multipleImagesViewFeed = Utils.findRequiredViewAsType(source, R.id.feed_multiple_image_view, "field 'multipleImagesViewFeed'", MultipleImagesContainerWithIndicator.class);
    target.mLayoutContainerVideo = Utils.findRequiredViewAsType(source, R.id.container_video, "field 'mLayoutContainerVideo'", FrameLayout.class);
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.view_image_feed, "field 'mVideoImage'", VideoImage.class);
    target.mIconVol = Utils.findRequiredViewAsType(source, R.id.img_vol, "field 'mIconVol'", ImageView.class);
    target.mTextStatusPost = Utils.findRequiredViewAsType(source, R.id.textStatusPost, "field 'mTextStatusPost'", TextView.class);
    target.mTextUsersTagged = Utils.findRequiredViewAsType(source, R.id.textUsersTagged, "field 'mTextUsersTagged'", TextView.class);
    target.mLayoutDetailsUserStatus = Utils.findRequiredViewAsType(source, R.id.layout_details_user_status, "field 'mLayoutDetailsUserStatus'", RelativeLayout.class);
    // Bound as a plain View with no cast, so the layout may use any view class under this id.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    // The commenter photo, name and comment text live inside the comment block above. They are
    // looked up from source like every other field, not from that block.
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
    // The last lookup. If it fails, the constructor throws even though every earlier field on the
    // holder is already set.
    target.mUrlPreview = Utils.findRequiredViewAsType(source, R.id.url_preview, "field 'mUrlPreview'", UrlPreviewLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the field can be nulled right after the check while the holder's
    // fields are still being cleared.
    FeedAdapter.FeedUserStatusUpdate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the field clearing so that any second unbind call throws instead of running
    // twice.
    this.target = null;

    // Dropping every reference lets the holder stop keeping the item's views reachable. Any field
    // read after this returns null.
    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsPost = null;
    target.imageViewFeed = null;
    target.multipleImagesViewFeed = null;
    target.mLayoutContainerVideo = null;
    target.mVideoImage = null;
    target.mIconVol = null;
    target.mTextStatusPost = null;
    target.mTextUsersTagged = null;
    target.mLayoutDetailsUserStatus = null;
    target.mViewLayoutComment = null;
    target.mTextViewCommentLabel = null;
    target.mImageViewUserPhoto = null;
    target.mTextViewNameComment = null;
    target.mTextViewCommentDescribed = null;
    target.mUrlPreview = null;
  }
}
