/*
 * Binds a feed fragment's swipe refresh layout, empty-state text and list view from the fragment's
 * view, and clears them on unbind. There is only the two-argument constructor, so the caller
 * supplies the view to search. unbind throws IllegalStateException if it is called again.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class FragmentFeedGroup_ViewBinding implements Unbinder {
  private FragmentFeedGroup target;

  @UiThread
  public FragmentFeedGroup_ViewBinding(FragmentFeedGroup target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when its id is missing under source or the
    // view has another type.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
    target.mEmptyRecyclerViewFeeds = Utils.findRequiredViewAsType(source, R.id.recyclerview_feeds, "field 'mEmptyRecyclerViewFeeds'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFeedGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields lets the check above catch any repeated unbind.
    this.target = null;

    target.mRefresh = null;
    target.mTextViewEmpty = null;
    target.mEmptyRecyclerViewFeeds = null;
  }
}
