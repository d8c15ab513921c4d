/*
 * Looks up the toolbar in the activity's decor view and stores it in mToolbar, then clears it
 * again in unbind. A second unbind throws, because target is nulled after the first.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class UsersTaggedActivity_ViewBinding implements Unbinder {
  private UsersTaggedActivity target;

  @UiThread
  public UsersTaggedActivity_ViewBinding(UsersTaggedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsersTaggedActivity_ViewBinding(UsersTaggedActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_users_tagged, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersTaggedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
