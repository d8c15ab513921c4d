/*
 * Fills a FeedAdapter.FeedsSuggestionsHolder with three views: a title, a close icon and a nested
 * list. Each is found by id inside the item view, and unbind releases them. The constructor runs
 * once, and unbind may be called once after it.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class FeedAdapter$FeedsSuggestionsHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedsSuggestionsHolder target;

  @UiThread
  public FeedAdapter$FeedsSuggestionsHolder_ViewBinding(FeedAdapter.FeedsSuggestionsHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view is not of the
    // given class. The title must be a CustomTextView and the list an EmptyRecyclerView, not just
    // any TextView or RecyclerView.
    target.mTitleCardFeedsSuggestions = Utils.findRequiredViewAsType(source, R.id.title_card_feeds_suggestions, "field 'mTitleCardFeedsSuggestions'", CustomTextView.class);
    target.mImageCloseFeedsSuggestions = Utils.findRequiredViewAsType(source, R.id.image_close_feeds_suggestions, "field 'mImageCloseFeedsSuggestions'", ImageView.class);
    target.mRecyclerViewFeedsSuggestions = Utils.findRequiredViewAsType(source, R.id.recyclerview_feeds_suggestions, "field 'mRecyclerViewFeedsSuggestions'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedsSuggestionsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes a second unbind fail at the check above. After
    // that, the holder's three fields read as null.
    this.target = null;

    target.mTitleCardFeedsSuggestions = null;
    target.mImageCloseFeedsSuggestions = null;
    target.mRecyclerViewFeedsSuggestions = null;
  }
}
