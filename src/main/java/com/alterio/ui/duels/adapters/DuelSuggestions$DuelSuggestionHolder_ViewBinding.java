/*
 * Connects the four view fields of a DuelSuggestionHolder to views looked up by id inside the
 * item's root view, and clears them again in unbind. Utils.findRequiredViewAsType throws if an id
 * is missing or the view has another type, so the layout must contain every one of these ids.
 */
package com.alterio.ui.duels.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelSuggestions$DuelSuggestionHolder_ViewBinding implements Unbinder {
  private DuelSuggestions.DuelSuggestionHolder target;

  @UiThread
  public DuelSuggestions$DuelSuggestionHolder_ViewBinding(DuelSuggestions.DuelSuggestionHolder target, View source) {
    this.target = target;

    target.mLayoutDataDuelProposal = Utils.findRequiredViewAsType(source, R.id.layout_container_duel_proposal, "field 'mLayoutDataDuelProposal'", CardView.class);
    target.mImageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewItem, "field 'mImageViewUser'", CircleImageView.class);
    target.mNameUser = Utils.findRequiredViewAsType(source, R.id.textview_name_item, "field 'mNameUser'", TextView.class);
    target.mButtonThrowDuel = Utils.findRequiredViewAsType(source, R.id.text_button_throw_duel, "field 'mButtonThrowDuel'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuelSuggestions.DuelSuggestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw, so the fields below are cleared exactly
    // once.
    this.target = null;

    target.mLayoutDataDuelProposal = null;
    target.mImageViewUser = null;
    target.mNameUser = null;
    target.mButtonThrowDuel = null;
  }
}
