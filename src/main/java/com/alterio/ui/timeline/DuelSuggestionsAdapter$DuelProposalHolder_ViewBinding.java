/*
 * Wires the views of a duel proposal card into the fields of a DuelProposalHolder, and later
 * clears them again. The constructor looks up each field by resource id inside the source view.
 * unbind drops the holder reference first and then nulls the same ten fields. A second unbind call
 * therefore fails rather than passing silently.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class DuelSuggestionsAdapter$DuelProposalHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets this to null, and that null is what marks the
   * bindings as cleared.
   */
  private DuelSuggestionsAdapter.DuelProposalHolder target;

  @UiThread
  public DuelSuggestionsAdapter$DuelProposalHolder_ViewBinding(
      DuelSuggestionsAdapter.DuelProposalHolder target, View source) {
    this.target = target;

    // Each lookup requires a view with that id of the given class under source. The quoted field
    // name is the label used in the error if it is not there.
    target.mLayoutContainerSuggestion = Utils.findRequiredViewAsType(source, R.id.container_card_suggestion, "field 'mLayoutContainerSuggestion'", LinearLayout.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.image_user_duelproposal, "field 'mImageUser'", ImageView.class);
    target.mNameUser = Utils.findRequiredViewAsType(source, R.id.name_user_duel_proposal, "field 'mNameUser'", CustomTextView.class);
    target.mCityUser = Utils.findRequiredViewAsType(source, R.id.city_user, "field 'mCityUser'", CustomTextView.class);
    target.mTextTitleDistance = Utils.findRequiredViewAsType(source, R.id.title_distance, "field 'mTextTitleDistance'", CustomTextView.class);
    target.mDistanceUserValue = Utils.findRequiredViewAsType(source, R.id.distance_user_value, "field 'mDistanceUserValue'", CustomTextView.class);
    target.mPaceUserValue = Utils.findRequiredViewAsType(source, R.id.pace_user_value, "field 'mPaceUserValue'", CustomTextView.class);
    target.mLayoutRootSuggestion = Utils.findRequiredViewAsType(source, R.id.layout_container_suggestion_duel, "field 'mLayoutRootSuggestion'", LinearLayout.class);
    target.mButtonThrownDuel = Utils.findRequiredViewAsType(source, R.id.button_thrown_duel_suggestion, "field 'mButtonThrownDuel'", LinearLayout.class);
    target.mTextButton = Utils.findRequiredViewAsType(source, R.id.text_duel_thrown_button, "field 'mTextButton'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuelSuggestionsAdapter.DuelProposalHolder target = this.target;
    // Copying the reference into a local before clearing it means the fields below can still be
    // reset, while any repeat call stops at this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainerSuggestion = null;
    target.mImageUser = null;
    target.mNameUser = null;
    target.mCityUser = null;
    target.mTextTitleDistance = null;
    target.mDistanceUserValue = null;
    target.mPaceUserValue = null;
    target.mLayoutRootSuggestion = null;
    target.mButtonThrownDuel = null;
    target.mTextButton = null;
  }
}
