/*
 * Links CreateGroupActivity's toolbar field to the view with id toolbar_navigation_app and clears
 * it on unbind. Without an explicit root, the activity's decor view is searched.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  @UiThread
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks this id or the view there is not a Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_navigation_app, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupActivity target = this.target;
    // Guards against a second unbind; target is cleared just below, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
