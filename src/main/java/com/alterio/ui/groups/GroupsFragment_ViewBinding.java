/*
 * Binds the fragment's list, refresh layout, empty text and search view from its inflated layout,
 * and releases them. The constructor assigns each view found by id in source with its expected
 * type. unbind nulls the four fields and throws if it is called a second time.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class GroupsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind to mark the binding cleared.
   */
  private GroupsFragment target;

  @UiThread
  public GroupsFragment_ViewBinding(GroupsFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an EmptyRecyclerView; the quoted field
    // name goes into that error.
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.emptyrecyclerview_groups, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_groups, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsFragment target = this.target;
    // Guards against double unbind, which would otherwise null already-released fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTextViewEmpty = null;
    target.mSearchView = null;
  }
}
