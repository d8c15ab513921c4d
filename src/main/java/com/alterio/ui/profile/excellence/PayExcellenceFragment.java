/*
 * Shows three subscription plans with their prices, lets the user pick one, and pays for it either
 * through the Google Play services Wallet API with Stripe as the tokenizing gateway or by handing
 * off to card entry through a listener. The chosen plan lives in PLAN_SELECTED. selectPlan sets
 * it, and the getters that feed the price and plan names into the payment request and the server
 * calls read it. Paying runs initPay, which builds the request and opens the wallet sheet. The
 * result returns to onActivityResult, which either charges the token through chargeToken or turns
 * a failure status into an on-screen error. A successful subscription ends in a welcome dialog
 * that reports the plan to the listener or closes the activity.
 */
package com.alterio.ui.profile.excellence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ExcellenceApiServer;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.widget.text.CustomTextView;
import com.stripe.android.model.Token;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Views, colors and drawables come from ButterKnife annotations. Payment state is the selected
 * plan index, the wallet client and the promo-layout toggle.
 */
public class PayExcellenceFragment extends BaseFragment {

    /**
     * Implemented by the host to take over flows this fragment does not handle itself. Every call
     * site checks mCallback for null first, so the fragment still works without a listener.
     */
    public interface OnPaymentsFragmentListener {
        void payWithCreditCard();
        void onSubscriptionCorrect(String planName);
    }

    /**
     * Used both as the log tag and as the request tag passed to every ExcellenceApiServer call.
     */
    public static final String TAG = "PayExcellenceFragment";
    private OnPaymentsFragmentListener mCallback;

    /**
     * Plan indices act as switch cases in selectPlan and the getters, and are passed to
     * PaymentHelper to get the server plan name. Keep them distinct.
     */
    private static final int PLAN_MONTHLY = 0;
    private static final int PLAN_QUARTERLY = 1;
    private static final int PLAN_YEARLY = 2;

    //in centima
    private static final int PLAN_MONTHLY_COST = 199;
    /**
     * getEurFromCent turns these into euros, for example 799 becomes 7.99, which is then shown as
     * "7.99 EUR".
     */
    private static final int PLAN_QUARTERLY_COST = 799;
    private static final int PLAN_YEARLY_COST = 2499;

    @BindView(R.id.price_monthly)
    CustomTextView mTextPriceMonthly;
    @BindView(R.id.price_quarterly)
    CustomTextView mTextPriceQuarterly;
    @BindView(R.id.price_yearly)
    CustomTextView mTextPriceYearly;

    @BindView(R.id.layout_root_excellence)
    ViewGroup mLayoutRootExcellence;
    @BindView(R.id.text_title_promotional_code)
    CustomTextView mTextTitlePromotionalCode;
    @BindView(R.id.error_promotional_code)
    CustomTextView mTextErrorPromotionalCode;
    @BindView(R.id.layout_promotional_code)
    LinearLayout mLayoutPromotionalCode;
    @BindView(R.id.edit_text_promotional_code)
    EditText mEditTextPromotionalCode;

    @BindView(R.id.layout_monthly)
    LinearLayout mLayoutMonthly;
    @BindView(R.id.layout_quarterly)
    LinearLayout mLayoutQuarterly;
    @BindView(R.id.layout_yearly)
    LinearLayout mLayoutYearly;

    @BindView(R.id.title_excellence)
    TextView mTitleNameExcellence;
    @BindView(R.id.title_plan_monthly)
    CustomTextView mTitlePlanMonthly;
    @BindView(R.id.title_plan_quarterly)
    CustomTextView mTitlePlanQuarterly;
    @BindView(R.id.title_plan_yearly)
    CustomTextView mTitlePlanYearly;

    @BindView(R.id.tv_error_payment)
    CustomTextView mTextErrorPayment;

    @BindColor(R.color.gold_excellence)
    @ColorRes
    int colorGold;
    @ColorRes
    @BindColor(R.color.black_midnight)
    int colorBlackMidnight;

    @BindDrawable(R.drawable.cardview_background_border_gold)
    Drawable mDrawableBackgroundGold;
    @BindDrawable(R.drawable.cardview_backgroun_border_grey)
    Drawable mDrawableBackgroundGrey;

    private PaymentsClient mPaymentsClient;
    /**
     * Ties the wallet sheet started in initPay to the branch in onActivityResult that handles its
     * outcome. Both places must use the same value.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 10;

    /**
     * Index of the currently highlighted plan, one of the PLAN_* constants. It starts at 0
     * (monthly) and is reassigned on every selectPlan call.
     */
    private int PLAN_SELECTED;


    /**
     * Tracks whether the promotional-code panel is open. It flips on each tap of its title.
     */
    private boolean visible;

    public static PayExcellenceFragment newInstance() {
        return new PayExcellenceFragment();
    }

    /**
     * Optional; with no listener set, the card button does nothing and the welcome dialog finishes
     * the activity instead.
     */
    public void setListener(OnPaymentsFragmentListener listener) {
        mCallback = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inserts the logged-in user's name into an HTML-formatted title string, so markup in the
        // resource renders as styled text.
        mTitleNameExcellence.setText(Html.fromHtml(getString(R.string.title_excellence_user_name, UserLogged.getUserLogged().getName())));
        //we initialize three plans by default
        initWallet();
        // Runs after initWallet, so the wallet client exists before any pay tap can use it.
        initPricesPlansInViews();
        // Makes monthly the highlighted default on every view creation, which also clears the
        // promo field.
        selectPlan(PLAN_MONTHLY);
    }

    private void initWallet() {
        // production wallet for the live and qa servers, test wallet otherwise
        if ("live".equals("live") || "live".equals("qa"))
            mPaymentsClient = Wallet.getPaymentsClient(this.getContext(), new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build());
        else
            mPaymentsClient = Wallet.getPaymentsClient(this.getContext(), new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build());
        // Sent only after mPaymentsClient is assigned above, because the readiness query is issued
        // on that client.
        isReadyToPay();
    }

    /**
     * Each label is built from the cent constants with "%s EUR". For example, 2499 becomes the
     * double 24.99, which formats as "24.99 EUR".
     */
    private void initPricesPlansInViews() {
        String priceMonthlyDisplay = String.format("%s EUR",getEurFromCent(PLAN_MONTHLY_COST));
        String priceQuarterlyDisplay = String.format("%s EUR",getEurFromCent(PLAN_QUARTERLY_COST));
        String priceYearlyDisplay = String.format("%s EUR",getEurFromCent(PLAN_YEARLY_COST));
        mTextPriceMonthly.setText(priceMonthlyDisplay);
        mTextPriceQuarterly.setText(priceQuarterlyDisplay);
        mTextPriceYearly.setText(priceYearlyDisplay);
    }

    /**
     * Returns the selected plan's price in euros as text, for example "1.99" for monthly. The
     * wallet request uses it as the total price. An index outside the three plans falls back to
     * the quarterly price.
     */
    public String getCostEurDisplayPlanSelected(){
        switch (PLAN_SELECTED){
            case PLAN_MONTHLY:
                return String.valueOf(getEurFromCent(PLAN_MONTHLY_COST));
            case PLAN_QUARTERLY:
                return String.valueOf(getEurFromCent(PLAN_QUARTERLY_COST));
            case PLAN_YEARLY:
                return String.valueOf(getEurFromCent(PLAN_YEARLY_COST));
        }
        return String.valueOf(getEurFromCent(PLAN_QUARTERLY_COST));
    }

    /**
     * Returns the localized display name of the selected plan, with quarterly as the fallback. The
     * coupon check lowercases this name before sending it.
     */
    public String getNameDisplayPlanSelected(){
        switch (PLAN_SELECTED){
            case PLAN_MONTHLY:
                return getString(R.string.alterio_plan_excellence_monthly);
            case PLAN_QUARTERLY:
                return getString(R.string.alterio_plan_excellence_quarterly);
            case PLAN_YEARLY:
                return getString(R.string.alterio_plan_excellence_yearly);
        }
        return getString(R.string.alterio_plan_excellence_quarterly);
    }

    /**
     * Server-side plan identifier, derived by PaymentHelper from the index. chargeToken and the
     * welcome dialog use it, rather than the display name.
     */
    public String getNamePlanSelected(){
        return PaymentHelper.getNamePlanSelected(PLAN_SELECTED);
    }

    @OnClick(R.id.button_exit)
    void onExitClick(View v){
        HashMap<String,Object> params = new HashMap<>();
        GATracker.trackEvent(getContext(),"exit_excellence_payments",params);
        getActivity().finish();
    }

    @OnClick(R.id.text_title_promotional_code)
    void onPromotionalCodeTitleClick(View v){
        // Hides the keyboard first, so closing the panel doesn't leave it open over a field that
        // disappears.
        ViewHelper.hideKeyboard(getActivity());
        // Animates the visibility change below, so it must be called before the layout changes.
        TransitionManager.beginDelayedTransition(mLayoutRootExcellence);
        visible = !visible;
        mLayoutPromotionalCode.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ResourceAsColor")
    private void selectPlan(int planSelected){
        PLAN_SELECTED = planSelected;
        mEditTextPromotionalCode.setText("");
        switch (planSelected){
            case PLAN_MONTHLY:
                mLayoutMonthly.setBackground(mDrawableBackgroundGold);
                mLayoutQuarterly.setBackground(mDrawableBackgroundGrey);
                mLayoutYearly.setBackground(mDrawableBackgroundGrey);
                mTextPriceMonthly.setTextColor(colorGold);
                mTextPriceQuarterly.setTextColor(colorBlackMidnight);
                mTextPriceYearly.setTextColor(colorBlackMidnight);

                mTitlePlanMonthly.setTextColor(colorGold);
                mTitlePlanQuarterly.setTextColor(colorBlackMidnight);
                mTitlePlanYearly.setTextColor(colorBlackMidnight);
                break;
            case PLAN_QUARTERLY:
                mLayoutMonthly.setBackground(mDrawableBackgroundGrey);
                mLayoutQuarterly.setBackground(mDrawableBackgroundGold);
                mLayoutYearly.setBackground(mDrawableBackgroundGrey);
                mTextPriceMonthly.setTextColor(colorBlackMidnight);
                mTextPriceQuarterly.setTextColor(colorGold);
                mTextPriceYearly.setTextColor(colorBlackMidnight);

                mTitlePlanMonthly.setTextColor(colorBlackMidnight);
                mTitlePlanQuarterly.setTextColor(colorGold);
                mTitlePlanYearly.setTextColor(colorBlackMidnight);
                break;
            case PLAN_YEARLY:
                mLayoutMonthly.setBackground(mDrawableBackgroundGrey);
                mLayoutQuarterly.setBackground(mDrawableBackgroundGrey);
                mLayoutYearly.setBackground(mDrawableBackgroundGold);
                mTextPriceMonthly.setTextColor(colorBlackMidnight);
                mTextPriceQuarterly.setTextColor(colorBlackMidnight);
                mTextPriceYearly.setTextColor(colorGold);

                mTitlePlanMonthly.setTextColor(colorBlackMidnight);
                mTitlePlanQuarterly.setTextColor(colorBlackMidnight);
                mTitlePlanYearly.setTextColor(colorGold);
                break;
        }
    }

    @OnClick(R.id.layout_monthly)
    void onClickMonthly(View v){
        selectPlan(PLAN_MONTHLY);
    }

    @OnClick(R.id.layout_quarterly)
    void onClickQuarterly(View v){
        selectPlan(PLAN_QUARTERLY);
    }

    @OnClick(R.id.layout_yearly)
    void onClickYearly(View v){
        selectPlan(PLAN_YEARLY);
    }

    @OnClick(R.id.button_pay)
    void onButtonPay(View v){
        // Goes straight to the wallet flow; no network or promo check runs first.
        initPay();
    }

    @OnClick(R.id.button_card)
    void onButtonCreditCard(View v){
        if(mCallback != null)
            mCallback.payWithCreditCard();
    }


    @OnClick(R.id.button_validate)
    void onClickButtonValidate(View v){
        // Stops early when there is no network; the helper shows the alert itself.
        if(!ViewHelper.checkNetworkValidAndShowAlert(v))
            return;
        //1 ensure promotional code not are empty
        if(PaymentHelper.checkIfCodeIsEmptyAndAlert(mEditTextPromotionalCode.getText().toString(),getContext()))
            return;

        ViewHelper.blockViewShortTime(v);
        // Sends the lowercased display name of the selected plan and the typed code. Both
        // callbacks return early once the fragment is detached, so they never touch a missing
        // context.
        ExcellenceApiServer.checkPromotionalCoupon(
                //plan selected
                getNameDisplayPlanSelected().toLowerCase(),
                //code promotional
                mEditTextPromotionalCode.getText().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(!isAdded())
                            return;
                        Log.d(TAG,""+response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isAdded())
                            return;
                        NetworkHelper.showAppDev(TAG,error);
                        // Without an HTTP response there is no status code to map, so the toast is
                        // skipped after the error has been reported to the helper.
                        if(error == null || error.networkResponse == null)
                            return;

                        Toast.makeText(getContext(),
                                PaymentHelper.getMessageErrorPayment(getContext(),
                                        error.networkResponse.statusCode),
                                Toast.LENGTH_SHORT).show();
                        Log.d(TAG,""+error.networkResponse.statusCode);
                    }
                },
                TAG);
    }

    /**
     * Builds the wallet request for the current plan and opens the payment sheet. The outcome
     * comes back through onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE.
     */
    private void initPay(){
        PaymentDataRequest request = createPaymentDataRequest();
        if (request != null) {
            AutoResolveHelper.resolveTask(
                    mPaymentsClient.loadPaymentData(request),
                    getActivity(),
                    LOAD_PAYMENT_DATA_REQUEST_CODE
            );
        }
    }

    /**
     * Asks the wallet whether card or tokenized-card payment is available on this device, using
     * the same two methods that createPaymentDataRequest allows.
     */
    private void isReadyToPay() {
        IsReadyToPayRequest request = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .build();
        Task<Boolean> task = mPaymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                    }
                });
    }

    /**
     * The total is the selected plan's euro price marked as final, for example "24.99" for yearly.
     * Plain and tokenized cards are accepted on four card networks, and tokenization is delegated
     * to the gateway set up in createTokenizationParameters.
     */
    private PaymentDataRequest createPaymentDataRequest() {
        PaymentDataRequest.Builder request =
                PaymentDataRequest.newBuilder()
                        .setTransactionInfo(
                                TransactionInfo.newBuilder()
                                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                                        .setTotalPrice(getCostEurDisplayPlanSelected())
                                        .setCurrencyCode("EUR")
                                        .build())
                        .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                        .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                        .setCardRequirements(
                                CardRequirements.newBuilder()
                                        .addAllowedCardNetworks(
                                                Arrays.asList(
                                                        WalletConstants.CARD_NETWORK_AMEX,
                                                        WalletConstants.CARD_NETWORK_DISCOVER,
                                                        WalletConstants.CARD_NETWORK_VISA,
                                                        WalletConstants.CARD_NETWORK_MASTERCARD))
                                        .build());

        request.setPaymentMethodTokenizationParameters(createTokenizationParameters());
        return request.build();
    }

    /**
     * Routes tokenization to Stripe using the publishable key from string resources, so the wallet
     * returns a Stripe token string that onActivityResult parses.
     */
    private PaymentMethodTokenizationParameters createTokenizationParameters() {
        return PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                .addParameter("gateway","stripe")
                .addParameter("stripe:publishableKey",getString(R.string.stripe_key))
                        .addParameter("stripe:version","6.0.0")
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the wallet request code is handled; other request codes fall to the empty default.
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Clears any error left from an earlier failed attempt before the new
                        // charge starts.
                        hideMessageEror();
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        // The wallet's token payload is parsed into a Stripe Token, and only its
                        // id goes to the server. A null parse result skips charging.
                        Token token = Token.fromString(paymentData.getPaymentMethodToken().getToken());
                        if(token != null)
                        chargeToken(token.getId());
                        break;
                    // Cancellation and wallet errors share one path. A status is read only when
                    // the intent carries data, and manageError decides what the user sees.
                    case Activity.RESULT_CANCELED:
                    case AutoResolveHelper.RESULT_ERROR:
                        if(data != null) {
                            final Status status = AutoResolveHelper.getStatusFromIntent(data);
                            manageError(status);
                        }
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Returns without doing anything for a null status or status code -1. Every other status is
     * logged to Crashlytics as "code : message", then mapped to an on-screen error. Codes not
     * listed in the switch are logged but show nothing.
     */
    private void manageError(Status data){
        if(data == null)
            return;

        if(data.getStatusCode() == -1)
            return;

        Crashlytics.logException(new RuntimeException(data.getStatusCode() + " : " + data.getStatusMessage()));
        switch (data.getStatusCode()){
            case 8:
            case 10:
            case 402:
            case 404:
            case 405:
            case 410:
            case 411:
            case 412:
            case 413:
                // Each listed code gets the same generic message, and tapping it opens the support
                // tickets screen.
                showMessageError(getString(R.string.error_generic_payment),onClickErrorPaymentGoToSupport);
                break;
            case 409:
                // This code gets an account-specific message, and tapping it opens the device
                // settings screen.
                showMessageError(getString(R.string.error_payment_account),onClickAccountSettingsAndroid);
                break;
        }
    }

    /**
     * Reuses one error view. The click listener is replaced on every call, so the tap always
     * matches the latest message.
     */
    private void showMessageError(String message, View.OnClickListener listener){
        if(mTextErrorPayment.getVisibility() != View.VISIBLE)
            mTextErrorPayment.setVisibility(View.VISIBLE);

        mTextErrorPayment.setText(message);
        mTextErrorPayment.setOnClickListener(listener);
    }

    /**
     * Only hides the view; the old text and listener stay until the next showMessageError replaces
     * them.
     */
    private void hideMessageEror(){
        if(mTextErrorPayment.getVisibility() != View.GONE)
            mTextErrorPayment.setVisibility(View.GONE);

    }

    /**
     * Opens general settings below Lollipop and sync settings from Lollipop on. Any exception from
     * starting the activity, such as no matching screen, is logged rather than crashing the
     * fragment.
     */
    View.OnClickListener onClickAccountSettingsAndroid = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            try {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                else
                    startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }
    };

    /**
     * Opens the tickets screen when the generic payment error is tapped.
     */
    View.OnClickListener onClickErrorPaymentGoToSupport = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            //navigate to tickets activity
            Intent intent = new Intent(getActivity(),TicketsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Creates the subscription on the server from a Stripe token id and the selected plan's server
     * name. It does nothing if the fragment is detached or the id is empty. The progress loader is
     * shown before the request, and both callbacks hide it again.
     */
    private void chargeToken(String idToken) {
        if(!isAdded())
            return;

        if(!TextUtils.isEmpty(idToken)){

            showProgressLoader();
            ExcellenceApiServer.createSubscriptionStripe(
                    //idToken
                    idToken,
                    //plan name
                    getNamePlanSelected(),
                    //code promotional
                    "",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if(!isAdded())
                                return;

                            hideProgressLoader();

                            try{
                                // Expects a JSON body with a "data" object. An "errorCode" inside
                                // it means the server refused the subscription; anything else
                                // counts as success.
                                JSONObject object = new JSONObject(response);
                                object = object.getJSONObject("data");
                                if(object.has("errorCode")){
                                    showToastMessageError(PaymentHelper.getMessageErrorPayment(getContext(),object.getInt("errorCode")));
                                }else {
                                    showPopUpWelcomeExcellence();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                showToastMessageError(getString(R.string.error_unknown));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(!isAdded())
                                return;
                            hideProgressLoader();
                            // An HTTP status is mapped to a payment message. Without a response, a
                            // network error is assumed.
                            if(error != null && error.networkResponse != null)
                                showToastMessageError(PaymentHelper.getMessageErrorPayment(getContext(),error.networkResponse.statusCode));
                            else
                                showToastMessageError(getString(R.string.error_network));
                        }
                    },
                    TAG);

        }
    }

    private void showToastMessageError(String msgError){
        Toast.makeText(getContext(),msgError,Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the welcome dialog after a successful subscription. It can only be dismissed through
     * its button.
     */
    private void showPopUpWelcomeExcellence(){
        if (!isAdded())
            return;
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_custom_trial_excellence);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Button mButtonContinue = (Button) dialog.findViewById(R.id.button_accept_trial_excellence);
        // The button dismisses the dialog, then either hands the server plan name to the listener
        // or finishes the host activity when no listener is set.
        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ViewHelper.blockViewShortTime(v);
                if(mCallback != null){
                    mCallback.onSubscriptionCorrect(getNamePlanSelected());
                }else {
                    getActivity().finish();
                }
            }
        });

        // Non-cancelable, so back presses and outside taps can't skip the continue handler that
        // ends the flow.
        dialog.setCancelable(false);
        //show dialog
        dialog.show();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pay_excellence;
    }

    /**
     * Divides by 100.0 so the result keeps its decimals, for example 199 becomes 1.99. Integer
     * division by 100 would give 1.
     */
    public static double getEurFromCent(int cents){
        return (cents/100.0);
    }
}
