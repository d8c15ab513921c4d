/*
 * Connects the twelve view fields of a DuelSuggestionPrettyHolder to views found by id in the
 * item's root view, and clears them in unbind. The fields fall into three groups: the card with
 * the avatar, name and view-proposal button; a pace group with a progress bar, a title and one
 * count per user; and a total distance group with the same shape. Utils.findRequiredViewAsType
 * throws when an id is missing or the view has another type. That makes the pretty layout's ids a
 * hard contract with this class. unbind may be called only once after construction, because it
 * nulls target and throws IllegalStateException on any later call.
 */
package com.alterio.ui.duels.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelSuggestions$DuelSuggestionPrettyHolder_ViewBinding implements Unbinder {
  private DuelSuggestions.DuelSuggestionPrettyHolder target;

  @UiThread
  public DuelSuggestions$DuelSuggestionPrettyHolder_ViewBinding(DuelSuggestions.DuelSuggestionPrettyHolder target,
      View source) {
    this.target = target;

    // The container id matches the compact holder's, but the avatar and name ids differ, so the
    // two layouts cannot be swapped.
    target.mContainerDuelProposal = Utils.findRequiredViewAsType(source, R.id.layout_container_duel_proposal, "field 'mContainerDuelProposal'", CardView.class);
    target.mImageViewUser = Utils.findRequiredViewAsType(source, R.id.image_user_proposal, "field 'mImageViewUser'", CircleImageView.class);
    target.mNameUser = Utils.findRequiredViewAsType(source, R.id.name_user_proposal, "field 'mNameUser'", CustomTextView.class);
    target.mButtonViewProposal = Utils.findRequiredViewAsType(source, R.id.button_view_proposal, "field 'mButtonViewProposal'", CustomTextView.class);
    target.mProgressBarPace = Utils.findRequiredViewAsType(source, R.id.progressbar_pace, "field 'mProgressBarPace'", ProgressBar.class);
    target.mTitlePace = Utils.findRequiredViewAsType(source, R.id.title_pace_duel_suggestion, "field 'mTitlePace'", CustomTextView.class);
    target.mPaceChallenger = Utils.findRequiredViewAsType(source, R.id.count_pace_challenger, "field 'mPaceChallenger'", CustomTextView.class);
    target.mPaceChallenged = Utils.findRequiredViewAsType(source, R.id.count_pace_challenged, "field 'mPaceChallenged'", CustomTextView.class);
    // The distance group mirrors the pace group above: a progress bar, a title, and a challenger
    // and challenged count.
    target.mProgressBarTotalDistance = Utils.findRequiredViewAsType(source, R.id.progressbar_total_distance, "field 'mProgressBarTotalDistance'", ProgressBar.class);
    target.mTitleDistance = Utils.findRequiredViewAsType(source, R.id.total_distance, "field 'mTitleDistance'", CustomTextView.class);
    target.mDistanceChallenger = Utils.findRequiredViewAsType(source, R.id.count_total_distance_challenger, "field 'mDistanceChallenger'", CustomTextView.class);
    target.mDistanceChallenged = Utils.findRequiredViewAsType(source, R.id.count_total_distance_challenged, "field 'mDistanceChallenged'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuelSuggestions.DuelSuggestionPrettyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind fails fast instead of nulling
    // again.
    this.target = null;

    target.mContainerDuelProposal = null;
    target.mImageViewUser = null;
    target.mNameUser = null;
    target.mButtonViewProposal = null;
    target.mProgressBarPace = null;
    target.mTitlePace = null;
    target.mPaceChallenger = null;
    target.mPaceChallenged = null;
    target.mProgressBarTotalDistance = null;
    target.mTitleDistance = null;
    target.mDistanceChallenger = null;
    target.mDistanceChallenged = null;
  }
}
