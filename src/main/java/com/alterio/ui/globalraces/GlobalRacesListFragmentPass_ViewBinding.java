/*
 * Binds the fragment's two view fields from the inflated layout and clears them again on unbind.
 * The constructor finds each view by id and type and fails when a required view is missing. unbind
 * nulls the fields and the target.
 */
package com.alterio.ui.globalraces;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.alterio.R;

public class GlobalRacesListFragmentPass_ViewBinding implements Unbinder {
  private GlobalRacesListFragmentPass target;

  @UiThread
  public GlobalRacesListFragmentPass_ViewBinding(GlobalRacesListFragmentPass target, View source) {
    this.target = target;

    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.emptyrecyclerview_virtual_races, "field 'mEmptyRecyclerView'", SuperRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_virtual_races, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalRacesListFragmentPass target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
