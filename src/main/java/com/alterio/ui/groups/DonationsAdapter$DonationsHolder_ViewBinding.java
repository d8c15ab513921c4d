/*
 * Binds the single donation text view of a DonationsHolder from its item view and clears it on
 * unbind. The view is required, so binding fails early if the item layout lacks it.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class DonationsAdapter$DonationsHolder_ViewBinding implements Unbinder {
  private DonationsAdapter.DonationsHolder target;

  @UiThread
  public DonationsAdapter$DonationsHolder_ViewBinding(DonationsAdapter.DonationsHolder target, View source) {
    this.target = target;

    target.mTextDonation = Utils.findRequiredViewAsType(source, R.id.text_donation, "field 'mTextDonation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonationsAdapter.DonationsHolder target = this.target;
    // Repeated unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextDonation = null;
  }
}
