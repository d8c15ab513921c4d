/*
 * Wires the four views of the contact-trainer form into TicketTrainerFragment's fields and clears
 * them again. The constructor throws IllegalStateException when any id is missing from the source
 * layout or names a view of another class. unbind nulls the fields and its stored fragment, so a
 * second call throws.
 */
package com.alterio.ui.groups.excellence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TicketTrainerFragment_ViewBinding implements Unbinder {
  private TicketTrainerFragment target;

  @UiThread
  public TicketTrainerFragment_ViewBinding(TicketTrainerFragment target, View source) {
    this.target = target;

    target.mSpinnerIssue = Utils.findRequiredViewAsType(source, R.id.spinner_issue, "field 'mSpinnerIssue'", Spinner.class);
    target.mEditTextMoreInfo = Utils.findRequiredViewAsType(source, R.id.edittext_ticket_more_info, "field 'mEditTextMoreInfo'", EditText.class);
    target.mImageViewUser = Utils.findRequiredViewAsType(source, R.id.imageview_user_photo, "field 'mImageViewUser'", CircleImageView.class);
    target.mButtonSendTicket = Utils.findRequiredViewAsType(source, R.id.button_send_ticket, "field 'mButtonSendTicket'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketTrainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the fragment release its views once its layout is destroyed.
    target.mSpinnerIssue = null;
    target.mEditTextMoreInfo = null;
    target.mImageViewUser = null;
    target.mButtonSendTicket = null;
  }
}
