/*
 * Assigns the activity's toolbar and list fields by looking up required views of the given type
 * under a root view, and sets them back to null on unbind. A second unbind throws because the
 * target reference is cleared on the first.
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

public class AllRunatorsSearchActivity_ViewBinding implements Unbinder {
  private AllRunatorsSearchActivity target;

  @UiThread
  public AllRunatorsSearchActivity_ViewBinding(AllRunatorsSearchActivity target) {
    // Uses the window's decor view as the root, so setContentView must run first, as it does in
    // onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllRunatorsSearchActivity_ViewBinding(AllRunatorsSearchActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name is used in
    // that error message.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_all_runators_search, "field 'mToolbarApp'", Toolbar.class);
    target.recyclerViewAllRunators = Utils.findRequiredViewAsType(source, R.id.recyclerview_all_runators_search, "field 'recyclerViewAllRunators'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllRunatorsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
    target.recyclerViewAllRunators = null;
  }
}
