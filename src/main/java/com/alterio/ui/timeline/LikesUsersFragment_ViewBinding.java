/*
 * Connects the likes fragment to its swipe-refresh container and its RecyclerView. The constructor
 * finds both by id in source and casts them, and unbind drops the fragment and sets both fields to
 * null. unbind works only once per binding.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class LikesUsersFragment_ViewBinding implements Unbinder {
  private LikesUsersFragment target;

  @UiThread
  public LikesUsersFragment_ViewBinding(LikesUsersFragment target, View source) {
    this.target = target;

    // The fragment layout must contain both ids with matching types, or these lookups throw and
    // name the quoted field.
    target.mSwipeRefreshLayoutLikes = Utils.findRequiredViewAsType(source, R.id.swiperefresh_likes, "field 'mSwipeRefreshLayoutLikes'", SwipeRefreshLayout.class);
    target.mRecyclerViewUsersLikes = Utils.findRequiredViewAsType(source, R.id.recyclerview_users_likes, "field 'mRecyclerViewUsersLikes'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    LikesUsersFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayoutLikes = null;
    target.mRecyclerViewUsersLikes = null;
  }
}
