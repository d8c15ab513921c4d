/*
 * Binds RankingListFragment to its layout: the constructor looks up the swipe-refresh layout and
 * the recycler view by id and stores them in the fragment's fields, failing if either is absent or
 * has another type. unbind clears both fields.
 */
package com.alterio.ui.leaderboards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class RankingListFragment_ViewBinding implements Unbinder {
  private RankingListFragment target;

  @UiThread
  public RankingListFragment_ViewBinding(RankingListFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_ranking_list, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_ranking_list, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingListFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mEmptyRecyclerView = null;
  }
}
