/*
 * Fills the fragment's two view fields from the given root view, and the constructor fails if
 * either id is missing or has the wrong type. unbind clears both fields and drops the fragment
 * reference.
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

public class GlobalRacesListFragmentNews_ViewBinding implements Unbinder {
  private GlobalRacesListFragmentNews target;

  @UiThread
  public GlobalRacesListFragmentNews_ViewBinding(GlobalRacesListFragmentNews target, View source) {
    this.target = target;

    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.emptyrecyclerview_virtual_races, "field 'mEmptyRecyclerView'", SuperRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_virtual_races, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalRacesListFragmentNews target = this.target;
    // Because target is set to null below, a second unbind call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
