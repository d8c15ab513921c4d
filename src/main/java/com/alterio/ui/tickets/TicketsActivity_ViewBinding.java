/*
 * Sets and later clears TicketsActivity's toolbar field. Binding with the target alone uses the
 * window's decor view, so it must happen after setContentView has inflated the layout.
 */
package com.alterio.ui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class TicketsActivity_ViewBinding implements Unbinder {
  private TicketsActivity target;

  @UiThread
  public TicketsActivity_ViewBinding(TicketsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketsActivity_ViewBinding(TicketsActivity target, View source) {
    this.target = target;

    // The lookup fails with an exception if R.id.toolbar_tickets is absent or is not a Toolbar.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_tickets, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsActivity target = this.target;
    // Clearing target first makes unbind one-shot, so a repeat call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
