/*
 * Wires AllRacesSearchActivity's toolbar and recycler view fields to their views by id, and nulls
 * them on unbind. Without an explicit root, the activity window's decor view is searched. Each
 * lookup is required, so a layout lacking either id, or holding a view of another class there,
 * fails when binding. After unbind the binder keeps no reference to the activity, and a second
 * unbind throws IllegalStateException.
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

public class AllRacesSearchActivity_ViewBinding implements Unbinder {
  private AllRacesSearchActivity target;

  @UiThread
  public AllRacesSearchActivity_ViewBinding(AllRacesSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllRacesSearchActivity_ViewBinding(AllRacesSearchActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_all_races_search, "field 'mToolbarApp'", Toolbar.class);
    target.recyclerViewAllRunators = Utils.findRequiredViewAsType(source, R.id.recyclerview_all_races_search, "field 'recyclerViewAllRunators'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllRacesSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
    target.recyclerViewAllRunators = null;
  }
}
