/*
 * Connects the fragment's four view fields to views looked up by id in its inflated layout, and
 * sets them back to null on unbind.
 */
package com.alterio.ui.profile.followingers;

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

public class FollowInfoFragment_ViewBinding implements Unbinder {
  private FollowInfoFragment target;

  @UiThread
  public FollowInfoFragment_ViewBinding(FollowInfoFragment target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view_users, "field 'mSearchView'", SearchView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_follow_info, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_follow_info, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mTextViewEmtpy = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTextViewEmtpy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowInfoFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyRecyclerView = null;
    target.mTextViewEmtpy = null;
  }
}
