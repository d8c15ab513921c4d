/*
 * Connects the views of AccountGlobalRaceFragment's layout to the fragment's fields and wires the
 * claim-badge click, then undoes both on unbind. The constructor resolves each id in the source
 * view through Butter Knife's Utils, which throw when a required view is absent or of the wrong
 * type, so the layout must contain every listed id. Only the claim-badge view gets a listener; it
 * is kept in its own field so unbind can detach it after the fragment reference is cleared. unbind
 * may be called at most once per binding.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

public class AccountGlobalRaceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private AccountGlobalRaceFragment target;

  /**
   * The claim-badge view, held separately so its listener can be removed during unbind.
   */
  private View viewClaimBadge;

  /**
   * Must run on the UI thread, as annotated, because it reads and wires views.
   */
  @UiThread
  public AccountGlobalRaceFragment_ViewBinding(final AccountGlobalRaceFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup passes a description naming the field, so a missing or mistyped view fails with
    // a message identifying it.
    target.mButtonEditDataGlobalRace = Utils.findRequiredViewAsType(source, R.id.edit_data_global_race, "field 'mButtonEditDataGlobalRace'", ImageView.class);
    target.mCardViewDataUser = Utils.findRequiredViewAsType(source, R.id.cardview_data_user, "field 'mCardViewDataUser'", CardView.class);
    target.mLayoutName = Utils.findRequiredViewAsType(source, R.id.layout_name, "field 'mLayoutName'", LinearLayout.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mLayoutDistance = Utils.findRequiredViewAsType(source, R.id.layout_distance, "field 'mLayoutDistance'", LinearLayout.class);
    target.mTextDistance = Utils.findRequiredViewAsType(source, R.id.text_distance, "field 'mTextDistance'", TextView.class);
    target.mLayoutTeam = Utils.findRequiredViewAsType(source, R.id.layout_team, "field 'mLayoutTeam'", LinearLayout.class);
    target.mTextTeam = Utils.findRequiredViewAsType(source, R.id.text_team, "field 'mTextTeam'", TextView.class);
    target.mCardViewDonations = Utils.findRequiredViewAsType(source, R.id.cardview_data_donation, "field 'mCardViewDonations'", CardView.class);
    target.mTitleCardDonations = Utils.findRequiredViewAsType(source, R.id.title_card_donations, "field 'mTitleCardDonations'", CustomTextView.class);
    target.mProgressBarCurrency = Utils.findRequiredViewAsType(source, R.id.progressBarCurrency, "field 'mProgressBarCurrency'", ProgressBar.class);
    target.mSpinnerCurrencies = Utils.findRequiredViewAsType(source, R.id.spinner_currencies, "field 'mSpinnerCurrencies'", Spinner.class);
    target.mButtonDonation = Utils.findRequiredViewAsType(source, R.id.button_donation, "field 'mButtonDonation'", RelativeLayout.class);
    target.mTextEmptyDonations = Utils.findRequiredViewAsType(source, R.id.text_empties_donations, "field 'mTextEmptyDonations'", TextView.class);
    target.mRecyclerViewDonations = Utils.findRequiredViewAsType(source, R.id.recyclerview_donations, "field 'mRecyclerViewDonations'", EmptyRecyclerView.class);
    target.mCardViewBibNumber = Utils.findRequiredViewAsType(source, R.id.cardview_bibnumber, "field 'mCardViewBibNumber'", CardView.class);
    target.mImageViewBibNumber = Utils.findRequiredViewAsType(source, R.id.imageview_bib_number, "field 'mImageViewBibNumber'", ImageView.class);
    target.mButtonShareBibNumber = Utils.findRequiredViewAsType(source, R.id.layout_button_sharebibnumber, "field 'mButtonShareBibNumber'", RelativeLayout.class);
    target.mButtonDownloadBibnumber = Utils.findRequiredViewAsType(source, R.id.downloadBibNumber, "field 'mButtonDownloadBibnumber'", RelativeLayout.class);
    target.mCardViewBadge = Utils.findRequiredViewAsType(source, R.id.cardview_badge, "field 'mCardViewBadge'", CardView.class);
    target.mImageViewBadge = Utils.findRequiredViewAsType(source, R.id.imageview_badge, "field 'mImageViewBadge'", ImageView.class);
    // The claim badge is fetched as a plain View first because it serves both a field and a click
    // method; the cast to RelativeLayout follows separately.
    view = Utils.findRequiredView(source, R.id.layout_button_claim_badge, "field 'mButtonClaimBadge' and method 'OnClaimBadgeClick'");
    target.mButtonClaimBadge = Utils.castView(view, R.id.layout_button_claim_badge, "field 'mButtonClaimBadge'", RelativeLayout.class);
    viewClaimBadge = view;
    // The debouncing listener ignores further clicks on debounced views until the current one has
    // been handled on the main thread, so rapid taps reach OnClaimBadgeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Forwards the clicked view to the fragment's handler.
        target.OnClaimBadgeClick(clickedView);
      }
    });
    target.mButtonShareBadge = Utils.findRequiredViewAsType(source, R.id.layout_button_share_badge, "field 'mButtonShareBadge'", RelativeLayout.class);
    target.mButtonDownloadBadge = Utils.findRequiredViewAsType(source, R.id.downloadbadge, "field 'mButtonDownloadBadge'", RelativeLayout.class);
    target.mCardViewCertificate = Utils.findRequiredViewAsType(source, R.id.cardview_certificate, "field 'mCardViewCertificate'", CardView.class);
    target.mImageViewCertificate = Utils.findRequiredViewAsType(source, R.id.imageview_certificate, "field 'mImageViewCertificate'", ImageView.class);
    target.mButtonShareCertificate = Utils.findRequiredViewAsType(source, R.id.layout_button_sharecertificate, "field 'mButtonShareCertificate'", RelativeLayout.class);
    target.mButtonDownloadCertificate = Utils.findRequiredViewAsType(source, R.id.downloadCertificate, "field 'mButtonDownloadCertificate'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local before clearing it, so the field resets below still reach the
    // fragment.
    AccountGlobalRaceFragment target = this.target;
    // A second unbind throws here instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no view references after unbind.
    target.mButtonEditDataGlobalRace = null;
    target.mCardViewDataUser = null;
    target.mLayoutName = null;
    target.mTextName = null;
    target.mLayoutDistance = null;
    target.mTextDistance = null;
    target.mLayoutTeam = null;
    target.mTextTeam = null;
    target.mCardViewDonations = null;
    target.mTitleCardDonations = null;
    target.mProgressBarCurrency = null;
    target.mSpinnerCurrencies = null;
    target.mButtonDonation = null;
    target.mTextEmptyDonations = null;
    target.mRecyclerViewDonations = null;
    target.mCardViewBibNumber = null;
    target.mImageViewBibNumber = null;
    target.mButtonShareBibNumber = null;
    target.mButtonDownloadBibnumber = null;
    target.mCardViewBadge = null;
    target.mImageViewBadge = null;
    target.mButtonClaimBadge = null;
    target.mButtonShareBadge = null;
    target.mButtonDownloadBadge = null;
    target.mCardViewCertificate = null;
    target.mImageViewCertificate = null;
    target.mButtonShareCertificate = null;
    target.mButtonDownloadCertificate = null;

    // Detaches the click listener, whose anonymous class captures the fragment, then drops the
    // stored view.
    viewClaimBadge.setOnClickListener(null);
    viewClaimBadge = null;
  }
}
