/*
 * Assigns the refresh layout, list and empty text view of a FollowIRunatorsFragment from its root
 * view, and nulls them again on unbind.
 */
package com.alterio.ui.runators;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class FollowIRunatorsFragment_ViewBinding implements Unbinder {
  private FollowIRunatorsFragment target;

  @UiThread
  public FollowIRunatorsFragment_ViewBinding(FollowIRunatorsFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view's class differs, so the layout must hold
    // all three views; the empty view uses the platform id android.R.id.empty.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_follow_info, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_follow_info, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mTextViewEmtpy = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTextViewEmtpy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowIRunatorsFragment target = this.target;
    // unbind may run only once, because the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mEmptyRecyclerView = null;
    target.mTextViewEmtpy = null;
  }
}
