/*
 * Binds the activity's toolbar field and releases it. The one-argument constructor searches the
 * whole window. The two-argument one searches the given view, assigns the Toolbar found by id, and
 * unbind nulls it once.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class InviteRunatorsGroupActivity_ViewBinding implements Unbinder {
  private InviteRunatorsGroupActivity target;

  @UiThread
  public InviteRunatorsGroupActivity_ViewBinding(InviteRunatorsGroupActivity target) {
    // Uses the window's decor view as the search root, so the toolbar can sit anywhere in the
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteRunatorsGroupActivity_ViewBinding(InviteRunatorsGroupActivity target,
      View source) {
    this.target = target;

    // Throws if the toolbar id is absent or the view is not a Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_invite_runators, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteRunatorsGroupActivity target = this.target;
    // Detects a repeated unbind by the already-null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
