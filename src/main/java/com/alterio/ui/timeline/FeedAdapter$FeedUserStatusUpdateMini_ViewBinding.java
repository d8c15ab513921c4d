/*
 * Connects a FeedAdapter.FeedUserStatusUpdateMini holder to its seven views by finding each one by
 * id inside the item view and storing it in a holder field. unbind later clears those fields. The
 * constructor has to finish before the holder reads any field, and unbind may run only once per
 * binding.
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
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;

public class FeedAdapter$FeedUserStatusUpdateMini_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is non-null from construction until unbind, and null afterwards
   * marks the binding as released.
   */
  private FeedAdapter.FeedUserStatusUpdateMini target;

  /**
   * Touches views, so it must run on the main thread. If any lookup below throws, the fields
   * assigned before it stay set on the holder.
   */
  @UiThread
  public FeedAdapter$FeedUserStatusUpdateMini_ViewBinding(FeedAdapter.FeedUserStatusUpdateMini target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing from source or the view is
    // not the requested class. The quoted field name only feeds that message. This card uses the
    // mini card id, not the plain cardview id that the full status holder uses.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview_user_status_mini, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_post, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsPost = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsPost'", SocialComponentsLayout.class);
    target.mTextStatusPost = Utils.findRequiredViewAsType(source, R.id.textStatusPost, "field 'mTextStatusPost'", TextView.class);
    target.mLayoutDetailsUserStatus = Utils.findRequiredViewAsType(source, R.id.layout_details_user_status, "field 'mLayoutDetailsUserStatus'", RelativeLayout.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    target.mImagePost = Utils.findRequiredViewAsType(source, R.id.imageView_feed_mini, "field 'mImagePost'", ResponsiveImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedUserStatusUpdateMini target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a repeated call stops at the null check above
    // and never touches the holder again.
    this.target = null;

    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsPost = null;
    target.mTextStatusPost = null;
    target.mLayoutDetailsUserStatus = null;
    target.mTextViewCommentLabel = null;
    target.mImagePost = null;
  }
}
