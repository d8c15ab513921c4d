/*
 * Binds the fragment's refresh layout, list, empty text and title to their fields by id, and
 * unbind sets them to null so the fragment no longer refers to those views.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class LeaderBoardGroupFragment_ViewBinding implements Unbinder {
  private LeaderBoardGroupFragment target;

  @UiThread
  public LeaderBoardGroupFragment_ViewBinding(LeaderBoardGroupFragment target, View source) {
    this.target = target;

    // Each view is required: a missing id or a view of the wrong class makes ButterKnife throw
    // while binding.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_groups_ranking, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerViewComments = Utils.findRequiredViewAsType(source, R.id.recyclerview_ranking, "field 'mRecyclerViewComments'", EmptyRecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
    target.mTitleLeaderBoard = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTitleLeaderBoard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderBoardGroupFragment target = this.target;
    // Because target is cleared before the fields, a second unbind throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields stay null until it is bound again to a new view.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerViewComments = null;
    target.mTextViewEmpty = null;
    target.mTitleLeaderBoard = null;
  }
}
