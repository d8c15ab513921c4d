/*
 * Sets and clears TicketsConfirmFragment's send button for ButterKnife, searching the root view
 * that the caller passes in.
 */
package com.alterio.ui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class TicketsConfirmFragment_ViewBinding implements Unbinder {
  private TicketsConfirmFragment target;

  @UiThread
  public TicketsConfirmFragment_ViewBinding(TicketsConfirmFragment target, View source) {
    this.target = target;

    // This throws if the view has no R.id.button_send_ticket or that view is not a Button.
    target.mButtonSend = Utils.findRequiredViewAsType(source, R.id.button_send_ticket, "field 'mButtonSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsConfirmFragment target = this.target;
    // A repeated unbind throws. Nulling the button afterwards drops the fragment's reference to
    // the old view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonSend = null;
  }
}
