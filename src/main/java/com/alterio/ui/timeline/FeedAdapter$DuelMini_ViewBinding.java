/*
 * Binds ten view fields of a FeedAdapter.DuelMini holder and clears them on unbind. It shares most
 * ids with the DuelActive and DuelResolve bindings, but it has no comment block, details layout or
 * commenter photo, and it reads its social bar from its own id. The constructor must run before
 * unbind, and unbind may be called once.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.text.CustomTextView;

public class FeedAdapter$DuelMini_ViewBinding implements Unbinder {
  private FeedAdapter.DuelMini target;

  @UiThread
  public FeedAdapter$DuelMini_ViewBinding(FeedAdapter.DuelMini target, View source) {
    // Stored before the lookups so that unbind has a holder to clear.
    this.target = target;

    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_duel, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    // Unlike the larger duel cards, the id here is socialcomponents_duel_mini; a source lacking it
    // throws IllegalStateException.
    target.mSocialComponentsDuel = Utils.findRequiredViewAsType(source, R.id.socialcomponents_duel_mini, "field 'mSocialComponentsDuel'", SocialComponentsLayout.class);
    target.mImageChallenged = Utils.findRequiredViewAsType(source, R.id.image_challenged, "field 'mImageChallenged'", ImageView.class);
    target.mImageChallenger = Utils.findRequiredViewAsType(source, R.id.image_challenger, "field 'mImageChallenger'", ImageView.class);
    // The title id is title_card_duel_active even for this mini card, so its layout must define
    // that id.
    target.mTitleCardDuel = Utils.findRequiredViewAsType(source, R.id.title_card_duel_active, "field 'mTitleCardDuel'", CustomTextView.class);
    target.mTextCardDuel = Utils.findRequiredViewAsType(source, R.id.text_card_duel, "field 'mTextCardDuel'", CustomTextView.class);
    target.mTextViewNameChallenger = Utils.findRequiredViewAsType(source, R.id.name_challenger, "field 'mTextViewNameChallenger'", TextView.class);
    target.mTextViewNameChallenged = Utils.findRequiredViewAsType(source, R.id.name_challenged, "field 'mTextViewNameChallenged'", TextView.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Null here means unbind already ran; the exception makes a repeated call visible.
    FeedAdapter.DuelMini target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Exactly the ten fields assigned in the constructor are cleared, in the same order; a field
    // added to one list belongs in the other.
    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsDuel = null;
    target.mImageChallenged = null;
    target.mImageChallenger = null;
    target.mTitleCardDuel = null;
    target.mTextCardDuel = null;
    target.mTextViewNameChallenger = null;
    target.mTextViewNameChallenged = null;
    target.mTextViewCommentLabel = null;
  }
}
