/*
 * Binds the fifteen view fields of a FeedAdapter.DuelResolve holder to children of its card view
 * and clears them on unbind. The id set is identical to the one used for FeedAdapter.DuelActive,
 * including title_card_duel_active for the title, so the same layout ids serve both holders. The
 * holder is referenced only between construction and the single allowed unbind call.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter$DuelResolve_ViewBinding implements Unbinder {
  private FeedAdapter.DuelResolve target;

  @UiThread
  public FeedAdapter$DuelResolve_ViewBinding(FeedAdapter.DuelResolve target, View source) {
    // Assigned first. The lookups below write into this holder directly, and a throwing lookup
    // leaves the earlier fields assigned.
    this.target = target;

    // Each typed lookup searches source for the id and casts the result; a missing id or a
    // mismatched class raises IllegalStateException with the quoted field description.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_duel, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsDuel = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsDuel'", SocialComponentsLayout.class);
    target.mImageChallenged = Utils.findRequiredViewAsType(source, R.id.image_challenged, "field 'mImageChallenged'", ImageView.class);
    target.mImageChallenger = Utils.findRequiredViewAsType(source, R.id.image_challenger, "field 'mImageChallenger'", ImageView.class);
    // Although this holder is for resolved duels, the title comes from the id named for the active
    // card.
    target.mTitleCardDuel = Utils.findRequiredViewAsType(source, R.id.title_card_duel_active, "field 'mTitleCardDuel'", CustomTextView.class);
    target.mTextCardDuel = Utils.findRequiredViewAsType(source, R.id.text_card_duel, "field 'mTextCardDuel'", CustomTextView.class);
    target.mLayoutDetailsCardDuel = Utils.findRequiredViewAsType(source, R.id.layout_card_duel, "field 'mLayoutDetailsCardDuel'", RelativeLayout.class);
    // No class is checked for the comment container, since the field is typed as View.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewNameChallenger = Utils.findRequiredViewAsType(source, R.id.name_challenger, "field 'mTextViewNameChallenger'", TextView.class);
    target.mTextViewNameChallenged = Utils.findRequiredViewAsType(source, R.id.name_challenged, "field 'mTextViewNameChallenged'", TextView.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Second calls throw: the stored holder is nulled before any field is cleared, so the null
    // check trips on a repeat call.
    FeedAdapter.DuelResolve target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fifteen fields cleared here mirror the fifteen assignments above; keeping the two lists
    // equal stops the holder from keeping stale views.
    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsDuel = null;
    target.mImageChallenged = null;
    target.mImageChallenger = null;
    target.mTitleCardDuel = null;
    target.mTextCardDuel = null;
    target.mLayoutDetailsCardDuel = null;
    target.mViewLayoutComment = null;
    target.mTextViewNameChallenger = null;
    target.mTextViewNameChallenged = null;
    target.mTextViewCommentLabel = null;
    target.mImageViewUserPhoto = null;
    target.mTextViewNameComment = null;
    target.mTextViewCommentDescribed = null;
  }
}
