/*
 * Binds the activity's toolbar field to the view with id toolbar_event_details and clears it again
 * on unbind. The one-argument constructor searches the window's decor view. The two-argument
 * constructor searches whatever root view it is given.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class EventGroupDetailsActivity_ViewBinding implements Unbinder {
  private EventGroupDetailsActivity target;

  @UiThread
  public EventGroupDetailsActivity_ViewBinding(EventGroupDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventGroupDetailsActivity_ViewBinding(EventGroupDetailsActivity target, View source) {
    this.target = target;

    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_event_details, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventGroupDetailsActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
