/*
 * Links ContentGroupsActivity's toolbar and search-field fields to views in its layout, and nulls
 * them again on unbind. The one-argument constructor searches the activity's whole decor view.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class ContentGroupsActivity_ViewBinding implements Unbinder {
  private ContentGroupsActivity target;

  @UiThread
  public ContentGroupsActivity_ViewBinding(ContentGroupsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentGroupsActivity_ViewBinding(ContentGroupsActivity target, View source) {
    this.target = target;

    // Throws with a message naming the field if the id is absent or the view is of another type,
    // so the layout must hold both ids.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_navigation_app_group, "field 'mToolbarApp'", Toolbar.class);
    target.textToolbarSearch = Utils.findRequiredViewAsType(source, R.id.inputSearchEditText, "field 'textToolbarSearch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentGroupsActivity target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
    target.textToolbarSearch = null;
  }
}
