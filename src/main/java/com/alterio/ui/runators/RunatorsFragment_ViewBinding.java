/*
 * Connects RunatorsFragment to its layout: the constructor looks up the recycler view, the swipe
 * refresh layout and the search view by id in the given root and stores them in the fragment's
 * fields. unbind nulls those fields and the stored target. A second call to unbind throws, because
 * the target has already been cleared.
 */
package com.alterio.ui.runators;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class RunatorsFragment_ViewBinding implements Unbinder {
  private RunatorsFragment target;

  @UiThread
  public RunatorsFragment_ViewBinding(RunatorsFragment target, View source) {
    this.target = target;

    // Each lookup is required and is checked against the expected widget type.
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_runators, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_runators, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RunatorsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so even a partly finished unbind counts as done.
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mSearchView = null;
  }
}
