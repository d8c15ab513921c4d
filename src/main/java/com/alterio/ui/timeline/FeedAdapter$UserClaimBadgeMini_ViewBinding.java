/*
 * Fills a FeedAdapter.UserClaimBadgeMini with seven views by id: header, social bar, badge title,
 * image and description, a details container and the comment label. unbind clears all seven once.
 * It has no card or comment-preview block.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;

public class FeedAdapter$UserClaimBadgeMini_ViewBinding implements Unbinder {
  private FeedAdapter.UserClaimBadgeMini target;

  @UiThread
  public FeedAdapter$UserClaimBadgeMini_ViewBinding(FeedAdapter.UserClaimBadgeMini target, View source) {
    this.target = target;

    // The header and social bar reuse the post ids from the status layouts. The social bar lands
    // in the field mSocialComponentsBadge.
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_post, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsBadge = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsBadge'", SocialComponentsLayout.class);
    target.mTextBadge = Utils.findRequiredViewAsType(source, R.id.title_badge, "field 'mTextBadge'", TextView.class);
    target.mImageBadge = Utils.findRequiredViewAsType(source, R.id.image_badge, "field 'mImageBadge'", ResponsiveImageView.class);
    target.mDescriptionBadge = Utils.findRequiredViewAsType(source, R.id.description_badge, "field 'mDescriptionBadge'", TextView.class);
    // Here this id must be a RelativeLayout, while the full badge binding expects a LinearLayout
    // under the same id. Each binding fits only its own layout.
    target.mLayoutDetailsUserStatus = Utils.findRequiredViewAsType(source, R.id.layout_details_user_status, "field 'mLayoutDetailsUserStatus'", RelativeLayout.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.UserClaimBadgeMini target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails the null check above instead of repeating the
    // clearing.
    this.target = null;

    target.mCardUserInfoHeader = null;
    target.mSocialComponentsBadge = null;
    target.mTextBadge = null;
    target.mImageBadge = null;
    target.mDescriptionBadge = null;
    target.mLayoutDetailsUserStatus = null;
    target.mTextViewCommentLabel = null;
  }
}
