/*
 * Assigns the activity's toolbar field by looking up its id in the window's decor view, and clears
 * that field again on unbind.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class MembersGroupActivity_ViewBinding implements Unbinder {
  private MembersGroupActivity target;

  @UiThread
  public MembersGroupActivity_ViewBinding(MembersGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MembersGroupActivity_ViewBinding(MembersGroupActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a Toolbar, and the quoted
    // field name appears in that error.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_members_group_app, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersGroupActivity target = this.target;
    // Unbind works once: target is nulled on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
