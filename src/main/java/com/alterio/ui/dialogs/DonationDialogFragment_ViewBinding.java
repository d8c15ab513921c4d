/*
 * Connects a DonationDialogFragment to its inflated layout by looking up five required child views
 * and storing them in the fragment's fields, and routes clicks on the amount layout to the
 * fragment's onClickAmount. The constructor does all lookups at once, and unbind later clears
 * every field and the click listener so the fragment no longer holds views.
 */
package com.alterio.ui.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.CurrencyEditText;

public class DonationDialogFragment_ViewBinding implements Unbinder {
  private DonationDialogFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view the constructor attached
   * it to.
   */
  private View view2131297302;

  @UiThread
  public DonationDialogFragment_ViewBinding(final DonationDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type, so a layout change fails here at bind time.
    target.mSpinnerDonation = Utils.findRequiredViewAsType(source, R.id.spinner_money_donate, "field 'mSpinnerDonation'", AppCompatSpinner.class);
    target.mRadioGroupTypePayment = Utils.findRequiredViewAsType(source, R.id.radio_group_donation, "field 'mRadioGroupTypePayment'", RadioGroup.class);
    target.mProgressBarLoadingCurrency = Utils.findRequiredViewAsType(source, R.id.progressBarCurrency, "field 'mProgressBarLoadingCurrency'", ProgressBar.class);
    target.mEditTextAmount = Utils.findRequiredViewAsType(source, R.id.edit_text_amount_donation, "field 'mEditTextAmount'", CurrencyEditText.class);
    target.mSymbolTextView = Utils.findRequiredViewAsType(source, R.id.text_view_symbol_currency, "field 'mSymbolTextView'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.layout_amount, "method 'onClickAmount'");
    view2131297302 = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so onClickAmount
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAmount(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DonationDialogFragment target = this.target;
    // A second unbind call fails here instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerDonation = null;
    target.mRadioGroupTypePayment = null;
    target.mProgressBarLoadingCurrency = null;
    target.mEditTextAmount = null;
    target.mSymbolTextView = null;

    view2131297302.setOnClickListener(null);
    view2131297302 = null;
  }
}
