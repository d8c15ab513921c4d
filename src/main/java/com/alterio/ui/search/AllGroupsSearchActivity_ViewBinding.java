/*
 * Connects AllGroupsSearchActivity's toolbar and recycler view fields to their views in the layout
 * and clears them again. The one-argument constructor searches from the activity window's decor
 * view, while the two-argument one accepts any root view. Each lookup is required, so a missing id
 * or a view of another type fails at bind time. unbind nulls both fields and may run only once.
 */
package com.alterio.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class AllGroupsSearchActivity_ViewBinding implements Unbinder {
  private AllGroupsSearchActivity target;

  @UiThread
  public AllGroupsSearchActivity_ViewBinding(AllGroupsSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllGroupsSearchActivity_ViewBinding(AllGroupsSearchActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_all_groups_search, "field 'mToolbarApp'", Toolbar.class);
    target.recyclerViewAllGroups = Utils.findRequiredViewAsType(source, R.id.recyclerview_all_groups_search, "field 'recyclerViewAllGroups'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllGroupsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
    target.recyclerViewAllGroups = null;
  }
}
