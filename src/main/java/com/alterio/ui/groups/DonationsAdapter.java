/*
 * Shows a list of donations, converting each stored amount with an exchange rate and appending a
 * currency symbol. The rate and currency are adapter-wide state that every holder reads when it
 * populates, so after changing them the rows must be redrawn to show new values.
 */
package com.alterio.ui.groups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.groups.Donation;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.utils.CurrencyDonationHelper;

import java.text.DecimalFormat;

public class DonationsAdapter extends BaseRecyclerAdapter<DonationsAdapter.DonationsHolder, Donation> {

  private String mCurrency;
  private double mRate;

  public DonationsAdapter() {
    // A rate of exactly 0.0 means no rate yet, and every row shows "-" until setRate gives another
    // value.
    mRate = 0.0;
    mCurrency = "EUR";
  }

  @Override
  public DonationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflate(parent, R.layout.layout_item_donation);
    return (new DonationsHolder(itemView));
  }

  void setRate(double rate){
    mRate = rate;
  }

  void setCurrency(String currency){
    mCurrency = currency;
  }

  /**
   * Turns an amount stored in cents into whole units, for example 1250 becomes 12.5.
   */
  private double getEurFromCent (int amount) {
    return (double) amount / 100;
  }

  public class DonationsHolder extends BaseRecyclerAdapter.BaseViewHolder<Donation> {

    @BindView(R.id.text_donation)
    TextView mTextDonation;

    DonationsHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void populate(Donation object, int position) {
      // Worked example: rate 1.1 and amount 1250 give 13.75, formatted as "13.75" with the symbol
      // appended. Because the pattern is "#.00", a value below one such as 0.5 is formatted as
      // ".50", with no leading zero.
      if (mRate != 0.0) {
        DecimalFormat df = new DecimalFormat("#.00");
        double doubleAmount = mRate * getEurFromCent(object.amount);
        String stringAmount = df.format(doubleAmount);
        stringAmount+=CurrencyDonationHelper.getCurrencyFromString(mCurrency).getSymbol();
        String donationText = mTextDonation.getContext().getString(R.string.text_donation_list, stringAmount,object.getDateDisplay(),object.getTimeDisplay());
        mTextDonation.setText(donationText);
      }else {
        mTextDonation.setText("-");
      }
    }
  }
}
