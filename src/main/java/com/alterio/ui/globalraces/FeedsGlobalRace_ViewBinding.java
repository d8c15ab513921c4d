/*
 * Connects the refresh layout, recycler view and empty-text fields of FeedsGlobalRace to views in
 * the inflated layout, and clears them on unbind.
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

public class FeedsGlobalRace_ViewBinding implements Unbinder {

  private FeedsGlobalRace target;

  @UiThread
  public FeedsGlobalRace_ViewBinding(FeedsGlobalRace target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has a different type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerViewFeeds = Utils.findRequiredViewAsType(source, R.id.recyclerview_feeds_global_race, "field 'mEmptyRecyclerViewFeeds'", EmptyRecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Fails on a second call, since the first call nulls target.
    FeedsGlobalRace target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Released so the feed does not hold views that have been torn down.
    target.mRefreshLayout = null;
    target.mEmptyRecyclerViewFeeds = null;
    target.mTextViewEmpty = null;
  }
}
