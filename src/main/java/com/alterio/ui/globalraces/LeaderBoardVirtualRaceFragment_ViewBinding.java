/*
 * Binds the swipe layout, the ranking list and its empty text view by id, failing if any of them
 * is missing or of another type. unbind nulls them again.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class LeaderBoardVirtualRaceFragment_ViewBinding implements Unbinder {
  private LeaderBoardVirtualRaceFragment target;

  @UiThread
  public LeaderBoardVirtualRaceFragment_ViewBinding(LeaderBoardVirtualRaceFragment target,
      View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_groups_ranking, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerViewComments = Utils.findRequiredViewAsType(source, R.id.recyclerview_ranking, "field 'mRecyclerViewComments'", EmptyRecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardVirtualRaceFragment target = this.target;
    // Calling unbind twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerViewComments = null;
    target.mTextViewEmpty = null;
  }
}
