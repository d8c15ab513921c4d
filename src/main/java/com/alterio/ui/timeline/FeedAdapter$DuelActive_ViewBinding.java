/*
 * Wires the fifteen view fields of a FeedAdapter.DuelActive holder to children of its card view
 * and releases them on unbind. The constructor stores the holder, then resolves each id under
 * source in turn. unbind drops the stored holder and nulls every field the constructor set. The
 * ids match those bound for FeedAdapter.DuelResolve one for one, so a change to one set of ids
 * concerns both bindings.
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

public class FeedAdapter$DuelActive_ViewBinding implements Unbinder {
  private FeedAdapter.DuelActive target;

  @UiThread
  public FeedAdapter$DuelActive_ViewBinding(FeedAdapter.DuelActive target, View source) {
    // The holder is kept before any lookup so unbind can reach it; if a later lookup throws, the
    // fields already assigned stay set on the holder.
    this.target = target;

    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_duel, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    // The social bar is looked up under socialcomponents_post, not a duel-specific id, while the
    // field keeps its duel name.
    target.mSocialComponentsDuel = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsDuel'", SocialComponentsLayout.class);
    target.mImageChallenged = Utils.findRequiredViewAsType(source, R.id.image_challenged, "field 'mImageChallenged'", ImageView.class);
    target.mImageChallenger = Utils.findRequiredViewAsType(source, R.id.image_challenger, "field 'mImageChallenger'", ImageView.class);
    target.mTitleCardDuel = Utils.findRequiredViewAsType(source, R.id.title_card_duel_active, "field 'mTitleCardDuel'", CustomTextView.class);
    target.mTextCardDuel = Utils.findRequiredViewAsType(source, R.id.text_card_duel, "field 'mTextCardDuel'", CustomTextView.class);
    target.mLayoutDetailsCardDuel = Utils.findRequiredViewAsType(source, R.id.layout_card_duel, "field 'mLayoutDetailsCardDuel'", RelativeLayout.class);
    // Bound as a plain View with no class check, so any view with this id is accepted; only its
    // absence fails.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewNameChallenger = Utils.findRequiredViewAsType(source, R.id.name_challenger, "field 'mTextViewNameChallenger'", TextView.class);
    target.mTextViewNameChallenged = Utils.findRequiredViewAsType(source, R.id.name_challenged, "field 'mTextViewNameChallenged'", TextView.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
    // The comment author's photo must be a CircleImageView; a plain ImageView under this id would
    // fail the class check.
    target.mImageViewUserPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_image_user, "field 'mImageViewUserPhoto'", CircleImageView.class);
    target.mTextViewNameComment = Utils.findRequiredViewAsType(source, R.id.textview_name_comment, "field 'mTextViewNameComment'", TextView.class);
    target.mTextViewCommentDescribed = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextViewCommentDescribed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local first lets the method null its own reference before clearing fields; a
    // second call then finds null and throws instead of silently doing nothing.
    FeedAdapter.DuelActive target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the holder with no references to these views; code that reads
    // the fields after unbind sees null.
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
