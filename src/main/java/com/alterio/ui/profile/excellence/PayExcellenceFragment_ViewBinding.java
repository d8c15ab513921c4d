/*
 * Connects PayExcellenceFragment's fields to the views of an inflated layout and routes clicks on
 * eight of those views to the fragment's handler methods, following ButterKnife's Unbinder
 * contract. The constructor does every lookup at once and throws if any required id is not found
 * under source. It also reads two colours and two drawables from the view's context into the
 * fragment. The eight private View fields keep the clickable views so that unbind() can detach
 * their listeners, and unbind() may run only once per binding.
 */
package com.alterio.ui.profile.excellence;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.text.CustomTextView;

public class PayExcellenceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which also makes this field the flag that causes a second unbind() to
   * throw.
   */
  private PayExcellenceFragment target;

  /**
   * Clickable views are held here only so unbind() can clear their listeners. The three plan
   * layouts and the promo title are also stored on the fragment, but the exit, pay and validate
   * buttons are not.
   */
  private View viewMonthly;

  private View viewQuarterly;

  private View viewYearly;

  private View viewTitlePromotionalCode;

  private View viewExit;

  private View viewPayWithGoogle;

  private View viewCreditCard;

  private View viewValidatePromotionalCode;

  /**
   * Must run on the UI thread, with source being the root that contains every id below. The third
   * argument to each Utils call only describes the field or method in the exception thrown when
   * the id is absent or the view has the wrong type.
   */
  @UiThread
  public PayExcellenceFragment_ViewBinding(final PayExcellenceFragment target, View source) {
    this.target = target;

    // Reused for each clickable view so that the same instance can be cast into a fragment field
    // and also kept in the matching private field.
    View view;
    target.mLayoutRootExcellence = Utils.findRequiredViewAsType(source, R.id.layout_root_excellence, "field 'mLayoutRootExcellence'", ViewGroup.class);
    target.mTitleNameExcellence = Utils.findRequiredViewAsType(source, R.id.title_excellence, "field 'mTitleNameExcellence'", TextView.class);
    target.mTextPriceMonthly = Utils.findRequiredViewAsType(source, R.id.price_monthly, "field 'mTextPriceMonthly'", CustomTextView.class);
    target.mTextPriceQuarterly = Utils.findRequiredViewAsType(source, R.id.price_quarterly, "field 'mTextPriceQuarterly'", CustomTextView.class);
    target.mTextPriceYearly = Utils.findRequiredViewAsType(source, R.id.price_yearly, "field 'mTextPriceYearly'", CustomTextView.class);
    // Looked up untyped first because the same view needs a click listener; castView then checks
    // that it is a LinearLayout before storing it on the fragment.
    view = Utils.findRequiredView(source, R.id.layout_monthly, "field 'mLayoutMonthly' and method 'onClickMonthly'");
    target.mLayoutMonthly = Utils.castView(view, R.id.layout_monthly, "field 'mLayoutMonthly'", LinearLayout.class);
    viewMonthly = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is still
    // pending on the main thread, so a quick double tap on a plan calls onClickMonthly only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMonthly(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_quarterly, "field 'mLayoutQuarterly' and method 'onClickQuarterly'");
    target.mLayoutQuarterly = Utils.castView(view, R.id.layout_quarterly, "field 'mLayoutQuarterly'", LinearLayout.class);
    viewQuarterly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuarterly(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_yearly, "field 'mLayoutYearly' and method 'onClickYearly'");
    target.mLayoutYearly = Utils.castView(view, R.id.layout_yearly, "field 'mLayoutYearly'", LinearLayout.class);
    viewYearly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickYearly(p0);
      }
    });
    target.mTitlePlanMonthly = Utils.findRequiredViewAsType(source, R.id.title_plan_monthly, "field 'mTitlePlanMonthly'", CustomTextView.class);
    target.mTitlePlanQuarterly = Utils.findRequiredViewAsType(source, R.id.title_plan_quarterly, "field 'mTitlePlanQuarterly'", CustomTextView.class);
    target.mTitlePlanYearly = Utils.findRequiredViewAsType(source, R.id.title_plan_yearly, "field 'mTitlePlanYearly'", CustomTextView.class);
    // The promo code title is both a fragment field and a tap target that calls
    // onPromotionalCodeTitleClick.
    view = Utils.findRequiredView(source, R.id.text_title_promotional_code, "field 'mTextTitlePromotionalCode' and method 'onPromotionalCodeTitleClick'");
    target.mTextTitlePromotionalCode = Utils.castView(view, R.id.text_title_promotional_code, "field 'mTextTitlePromotionalCode'", CustomTextView.class);
    viewTitlePromotionalCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromotionalCodeTitleClick(p0);
      }
    });
    target.mEditTextPromotionalCode = Utils.findRequiredViewAsType(source, R.id.edit_text_promotional_code, "field 'mEditTextPromotionalCode'", EditText.class);
    target.mLayoutPromotionalCode = Utils.findRequiredViewAsType(source, R.id.layout_promotional_code, "field 'mLayoutPromotionalCode'", LinearLayout.class);
    target.mTextErrorPromotionalCode = Utils.findRequiredViewAsType(source, R.id.error_promotional_code, "field 'mTextErrorPromotionalCode'", CustomTextView.class);
    target.mTextErrorPayment = Utils.findRequiredViewAsType(source, R.id.tv_error_payment, "field 'mTextErrorPayment'", CustomTextView.class);
    // The exit, Google pay, credit card and validate buttons are looked up only to attach
    // listeners and are never assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.button_exit, "method 'onExitClick'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_with_google, "method 'onButtonPay'");
    viewPayWithGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_with_credit_card, "method 'onButtonCreditCard'");
    viewCreditCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonCreditCard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_validate_promotional_code, "method 'onClickButtonValidate'");
    viewValidatePromotionalCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonValidate(p0);
      }
    });
    // Colours and drawables are resolved through source's context. ContextCompat selects the
    // getter that suits the running API level.
    Context context = source.getContext();
    target.colorGold = ContextCompat.getColor(context, R.color.gold_excellence);
    target.colorBlackMidnight = ContextCompat.getColor(context, R.color.black_midnight);
    target.mDrawableBackgroundGold = ContextCompat.getDrawable(context, R.drawable.cardview_background_border_gold);
    target.mDrawableBackgroundGrey = ContextCompat.getDrawable(context, R.drawable.cardview_backgroun_border_grey);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayExcellenceFragment target = this.target;
    // target is nulled just below, so a repeated call fails loudly here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRootExcellence = null;
    target.mTitleNameExcellence = null;
    target.mTextPriceMonthly = null;
    target.mTextPriceQuarterly = null;
    target.mTextPriceYearly = null;
    target.mLayoutMonthly = null;
    target.mLayoutQuarterly = null;
    target.mLayoutYearly = null;
    target.mTitlePlanMonthly = null;
    target.mTitlePlanQuarterly = null;
    target.mTitlePlanYearly = null;
    target.mTextTitlePromotionalCode = null;
    target.mEditTextPromotionalCode = null;
    target.mLayoutPromotionalCode = null;
    target.mTextErrorPromotionalCode = null;
    target.mTextErrorPayment = null;

    // Each listener is removed before its reference is dropped, so the view, if still alive, stops
    // calling into the fragment.
    viewMonthly.setOnClickListener(null);
    viewMonthly = null;
    viewQuarterly.setOnClickListener(null);
    viewQuarterly = null;
    viewYearly.setOnClickListener(null);
    viewYearly = null;
    viewTitlePromotionalCode.setOnClickListener(null);
    viewTitlePromotionalCode = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewPayWithGoogle.setOnClickListener(null);
    viewPayWithGoogle = null;
    viewCreditCard.setOnClickListener(null);
    viewCreditCard = null;
    viewValidatePromotionalCode.setOnClickListener(null);
    viewValidatePromotionalCode = null;
  }
}
