/*
 * Assigns the fragment's feed list, layout and empty-text fields from a root view given by the
 * caller, and nulls them on unbind. Because the target reference is cleared, calling unbind twice
 * throws.
 */
package com.alterio.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class SearchFeedFragment_ViewBinding implements Unbinder {
  private SearchFeedFragment target;

  /**
   * There is no single-argument form here; the caller must pass the root view that holds these
   * ids.
   */
  @UiThread
  public SearchFeedFragment_ViewBinding(SearchFeedFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the source view or the view has another type.
    target.mEmptyRecyclerViewFeeds = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions_feeds, "field 'mEmptyRecyclerViewFeeds'", EmptyRecyclerView.class);
    target.layoutFeeds = Utils.findRequiredViewAsType(source, R.id.feeds_layout, "field 'layoutFeeds'", LinearLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerViewFeeds = null;
    target.layoutFeeds = null;
    target.mTextViewEmpty = null;
  }
}
