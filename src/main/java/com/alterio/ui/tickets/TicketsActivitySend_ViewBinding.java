/*
 * Sets and later clears TicketsActivitySend's toolbar field for ButterKnife. The one-argument
 * constructor searches the window's decor view, which holds the layout only after setContentView.
 */
package com.alterio.ui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class TicketsActivitySend_ViewBinding implements Unbinder {
  private TicketsActivitySend target;

  @UiThread
  public TicketsActivitySend_ViewBinding(TicketsActivitySend target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketsActivitySend_ViewBinding(TicketsActivitySend target, View source) {
    this.target = target;

    // This throws if the layout has no R.id.toolbar_tickets or that view is not a Toolbar, rather
    // than leaving the field null.
    target.mToolbarApp = Utils.findRequiredViewAsType(source, R.id.toolbar_tickets, "field 'mToolbarApp'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsActivitySend target = this.target;
    // Because the first call nulls target, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarApp = null;
  }
}
