/*
 * Binds a FeedAdapter.DuelSuggestionsViewHolder to its title text and its EmptyRecyclerView of
 * suggestions, then releases both on unbind.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class FeedAdapter$DuelSuggestionsViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.DuelSuggestionsViewHolder target;

  @UiThread
  public FeedAdapter$DuelSuggestionsViewHolder_ViewBinding(FeedAdapter.DuelSuggestionsViewHolder target, View source) {
    this.target = target;

    // Both lookups are required; a missing id or a view of another class throws
    // IllegalStateException naming the field.
    target.mTitleCard = Utils.findRequiredViewAsType(source, R.id.title_card_duel_suggestions, "field 'mTitleCard'", CustomTextView.class);
    target.mRecyclerViewDuelSuggestions = Utils.findRequiredViewAsType(source, R.id.recyclerview_duel_suggestions, "field 'mRecyclerViewDuelSuggestions'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works once: the stored holder is nulled first, so a second call throws.
    FeedAdapter.DuelSuggestionsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCard = null;
    target.mRecyclerViewDuelSuggestions = null;
  }
}
