/*
 * Connects SearchFragment's seven view fields to views in a layout and clears them again. The
 * constructor stores the fragment and looks each id up with findRequiredViewAsType, which fails
 * when a view is missing or has the wrong type. unbind nulls the stored fragment and every bound
 * field, so views are not held after unbinding.
 */
package com.alterio.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.mEmptyRecyclerViewRunators = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions_runators, "field 'mEmptyRecyclerViewRunators'", EmptyRecyclerView.class);
    target.mEmptyRecyclerViewGroups = Utils.findRequiredViewAsType(source, R.id.recyclerview_suggestions_groups, "field 'mEmptyRecyclerViewGroups'", EmptyRecyclerView.class);
    target.textViewSeeMoreRunators = Utils.findRequiredViewAsType(source, R.id.see_more_runators, "field 'textViewSeeMoreRunators'", TextView.class);
    target.textViewSeeMoreGroups = Utils.findRequiredViewAsType(source, R.id.see_more_groups, "field 'textViewSeeMoreGroups'", TextView.class);
    target.layoutRunators = Utils.findRequiredViewAsType(source, R.id.runators_layout, "field 'layoutRunators'", LinearLayout.class);
    target.layoutGroups = Utils.findRequiredViewAsType(source, R.id.groups_layout, "field 'layoutGroups'", LinearLayout.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout_search, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail rather than repeat.
    this.target = null;

    target.mEmptyRecyclerViewRunators = null;
    target.mEmptyRecyclerViewGroups = null;
    target.textViewSeeMoreRunators = null;
    target.textViewSeeMoreGroups = null;
    target.layoutRunators = null;
    target.layoutGroups = null;
    target.mRefresh = null;
  }
}
