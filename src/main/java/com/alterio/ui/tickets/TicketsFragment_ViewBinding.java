/*
 * Binds the six view fields of TicketsFragment from an inflated layout and clears them again. The
 * constructor looks up each view by id and expected type, so a missing or mistyped view fails as
 * soon as binding happens. The unbind method nulls the same fields and can succeed only once for
 * each binding object.
 */
package com.alterio.ui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TicketsFragment_ViewBinding implements Unbinder {
  private TicketsFragment target;

  /**
   * Each lookup names its target field in the error it raises when the view is absent or of
   * another type.
   */
  @UiThread
  public TicketsFragment_ViewBinding(TicketsFragment target, View source) {
    this.target = target;

    target.mSpinnerIssue = Utils.findRequiredViewAsType(source, R.id.spinner_issue, "field 'mSpinnerIssue'", Spinner.class);
    target.mSpinnerServices = Utils.findRequiredViewAsType(source, R.id.spinner_option, "field 'mSpinnerServices'", Spinner.class);
    target.mEditTextMoreInfo = Utils.findRequiredViewAsType(source, R.id.edittext_ticket_more_info, "field 'mEditTextMoreInfo'", EditText.class);
    target.mImageViewUser = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo, "field 'mImageViewUser'", CircleImageView.class);
    target.mButtonSendTicket = Utils.findRequiredViewAsType(source, R.id.button_send_ticket, "field 'mButtonSendTicket'", Button.class);
    target.mTextViewTitleServices = Utils.findRequiredViewAsType(source, R.id.title_services_tickets, "field 'mTextViewTitleServices'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsFragment target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the views once they are no longer
    // used.
    target.mSpinnerIssue = null;
    target.mSpinnerServices = null;
    target.mEditTextMoreInfo = null;
    target.mImageViewUser = null;
    target.mButtonSendTicket = null;
    target.mTextViewTitleServices = null;
  }
}
