/*
 * Lets the user enter a donation amount, pick a currency and a payment type, then reports the
 * amount in euro cents to a listener. The input always holds an amount in mCurrency, which starts
 * as EUR. Choosing another currency in the spinner converts the shown amount with a cached rate,
 * or fetches one from the server. On failure the spinner is put back on the old currency. On OK
 * the amount is converted to euros and checked against a 1 EUR minimum. When no rate to EUR is
 * cached yet, it is fetched first and the check finishes in the response callback. Every rate
 * fetched is cached in both directions.
 */
package com.alterio.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.CurrencyDonationHelper;
import com.alterio.utils.CurrencyEditText;

import org.json.JSONObject;

/**
 * Dialog que permite al usuario indicar cual es el metodo de pago de la donación.
 */
public class DonationDialogFragment extends BaseDialogFragment {

    public static final String TAG = "DonationDialogFragment";
    public static final String EXTRA_DEFAULT_DONATION = DonationDialogFragment.class.getPackage() + "EXTRA_DEFAULT_DONATION";
    private final int mMinInEur = 1;

    @BindView(R.id.radio_group_donation)
    RadioGroup mRadioGroupTypePayment;
    @BindView(R.id.spinner_money_donate)
    AppCompatSpinner mSpinnerDonation;
    @BindView(R.id.text_view_symbol_currency)
    CustomTextView mSymbolTextView;
    @BindView(R.id.edit_text_amount_donation)
    CurrencyEditText mEditTextAmount;
    @BindView(R.id.progressBarCurrency)
    ProgressBar mProgressBarLoadingCurrency;

    /**
     * Matches the credit card radio button that onViewCreated checks by default.
     */
    private TypePaymentDonation mSelectedTypePaymentDonation = TypePaymentDonation.CREDIT_CARD;
    private onDonationDialogListener mListener;
    /**
     * Currency of the amount currently in the input; it only changes once a rate from the old
     * currency to the new one is known.
     */
    private String mCurrency = "EUR";
    /**
     * Rate from the previous currency to mCurrency, used by setCurrencyAndValueInInput to convert
     * the amount in the input.
     */
    public double mRate = 1;


    /**
     * defaultValue is stored in the arguments and shown in the amount field in mCurrency, which is
     * EUR at start.
     */
    public static DonationDialogFragment newInstance(double defaultValue) {
        DonationDialogFragment fragment = new DonationDialogFragment();
        Bundle args = new Bundle();
        args.putDouble(EXTRA_DEFAULT_DONATION, defaultValue);
        fragment.setCancelable(Boolean.TRUE);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_dialog_donation, container, false);
        // Binding has to happen before onViewCreated, because every @BindView field is used there.
        ButterKnife.bind(this, mView);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Default Donation */
        double defautlDonation = getArguments().getDouble(EXTRA_DEFAULT_DONATION);

        /* Editamos los valores */
        CurrencyDonationHelper.saveRateInCached(mCurrency, mCurrency, mRate);
        // The default donation is shown through String.valueOf, so a default of 5 appears as
        // "5.0". Just above, the cache was seeded with the starting currency's identity rate of 1.
        mEditTextAmount.setText(String.valueOf(defautlDonation));
        mSymbolTextView.setText(CurrencyDonationHelper.getCurrencyFromString(mCurrency).getSymbol());

        /* Set adapter Spinner */
        mSpinnerDonation.setAdapter(CurrencyDonationHelper.getArrayAdapter(getContext(), true));
        // The spinner is placed on the current currency before the listener is attached; even if a
        // selection callback fires for it, the listener ignores the current currency.
        mSpinnerDonation.setSelection(CurrencyDonationHelper.getListCurrenciesSupported().indexOf(mCurrency));
        setListenerSpinnerCurrency();

        /* Set default value */
        mRadioGroupTypePayment.check(R.id.radio_button_donation_payment_credit_card);
        // Ids other than the two known buttons leave the previous payment type in place.
        mRadioGroupTypePayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_button_donation_payment_credit_card:
                        mSelectedTypePaymentDonation = TypePaymentDonation.CREDIT_CARD;
                        break;
                    case R.id.radio_button_donation_payment_paypal:
                        mSelectedTypePaymentDonation = TypePaymentDonation.PAYPAL;
                        break;
                }
            }
        });

        /* Events */
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                // Read as a number in the currently selected currency.
                double amountInCurrencySelected = mEditTextAmount.getValue();

                // The zero check runs before any currency logic, so an empty amount never starts a
                // rate request.
                if (amountInCurrencySelected == 0) {
                    Toast.makeText(getContext(), getString(R.string.title_donation_empty, CurrencyDonationHelper.getCurrencyFromString("EUR").getSymbol()), Toast.LENGTH_SHORT).show();
                } else if (mCurrency.equals("EUR")) {
                    // In EUR no conversion is needed, and the minimum shown to the user is simply
                    // 1.
                    if (!isLessThanMinValueEur(amountInCurrencySelected, 1, "EUR")) {
                        dismiss();
                        if (mListener != null) {
                            // The amount is rounded to the nearest cent: 19.99 EUR is sent as
                            // 1999 cents.
                            mListener.onDonationSelected((int) Math.round(getCentFromEur(amountInCurrencySelected)), mSelectedTypePaymentDonation);
                        }
                    }
                } else {
                    // Both directions are always cached together, so a cached currency-to-EUR rate
                    // also means the EUR-to-currency rate used for the minimum message is there.
                    // Example: with 0.8 cached for USD to EUR, 10 USD becomes 8 EUR and is sent as
                    // 800 cents.
                    if (CurrencyDonationHelper.hasRateCached(mCurrency, "EUR")) {
                        // Si tenemos cached tambien la tengo la otra por los tanto mirar min..
                        double rateCurrencyToEur = CurrencyDonationHelper.getRateCached(mCurrency, "EUR");
                        double amountInEur = amountInCurrencySelected * rateCurrencyToEur;
                        // The minimum is shown in the selected currency: with 1 EUR = 1.25 USD the
                        // message shows 1.25.
                        if (!isLessThanMinValueEur(amountInEur, CurrencyDonationHelper.getRateCached("EUR", mCurrency), mCurrency)) {
                            dismiss();
                            if (mListener != null) {
                                mListener.onDonationSelected((int) Math.round(getCentFromEur(amountInEur)), mSelectedTypePaymentDonation);
                            }
                        }
                    } else {
                        // With no cached rate, the check and the callback are finished
                        // asynchronously in getRateCurrencyFromEur.
                        getRateCurrencyFromEur(mCurrency, amountInCurrencySelected);
                    }
                }
            }
        });
    }



    /**
     * Fetches the EUR-to-currency rate, caches it and its inverse, then runs the same minimum
     * check and listener call as the OK button. Nothing happens if the network check fails. A
     * loading dialog stays up until a response or an error arrives.
     */
    private void getRateCurrencyFromEur(final String currency, final double valueDonation) {
        if (ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            showDialog(getString(R.string.loading), true);
            UsersApiServer.currencyConverter("EUR", currency, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    /* Validamos que el fragment sigue añadido a la activity */
                    if (!isAdded()) {
                        // The response can arrive after the dialog is gone; in that case nothing
                        // else is touched.
                        return;
                    }

                    /* Ocultamos el progress dialog */
                    dismissDialog();

                    try {
                        JSONObject mObject = new JSONObject(response);
                        // The Rate field must be present and numeric; anything else ends in the
                        // unknown-error toast.
                        if (mObject.has("Rate") && mObject.get("Rate") instanceof Number) {
                            double rateEurTo = mObject.getDouble("Rate");
                            // A rate of zero or less is rejected before the inverse is taken, so 1
                            // / rateEurTo never divides by zero.
                            if (rateEurTo > 0) {
                                // Guardamos en memoria
                                CurrencyDonationHelper.saveRateInCached("EUR", currency, rateEurTo);
                                // Storing the inverse lets later OK taps in this currency skip the
                                // request. Example: 1.25 is stored for EUR to USD and 0.8 for USD
                                // to EUR.
                                CurrencyDonationHelper.saveRateInCached(currency, "EUR", 1 / rateEurTo);

                                // Obtenemos el valor de 1 unidad de la currency en EUR
                                double rateCurrencyToEur = CurrencyDonationHelper.getRateCached(currency, "EUR");
                                double amountInEur = valueDonation * rateCurrencyToEur;
                                if (!isLessThanMinValueEur(amountInEur, rateEurTo, currency)) {
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onDonationSelected((int) Math.round(getCentFromEur(amountInEur)), mSelectedTypePaymentDonation);
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // A parse failure is logged and reported, but the dialog stays open so the
                        // user can retry.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        if (isAdded()) {
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    // The loading dialog is dismissed only while the fragment is still added.
                    if (isAdded()) {
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }, TAG);
        }
    }



    /**
     * Validamos que min sea de almenos 1.
     *
     * @param amountInEur     Euros que quiere el usuario donar.
     * @param rateEurTo       El valor de 1EUR a currency
     * @param currencySymbols Codigo de Currency
     * @return True si es menor, sino no.
     */
    private boolean isLessThanMinValueEur(double amountInEur, double rateEurTo, String currencySymbols) {
        // The threshold is fixed at 1 EUR whatever the currency. rateEurTo is used only for the
        // message, rounded to two decimals, as the minimum in the selected currency. The caller's
        // flow stops when this returns true.
        if (amountInEur < 1) {
            Toast.makeText(getContext(), getString(R.string.title_donation_min, String.valueOf(TextHelper.roundDouble(rateEurTo, 2)), CurrencyDonationHelper.getCurrencyFromString(currencySymbols).getSymbol()), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }




    @OnClick(R.id.text_view_symbol_currency)
    void onClickAmount(View v) {
        // Tapping the currency symbol brings up the keyboard for the amount field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditTextAmount, 0);
    }



    /**
     * Cuando quieran cambiar a otra currency seleccionada valdraa.
     *
     * @param currencyToConvert Codigo de la currency seleccionada
     */
    private void setValuesFromCurrencyToConvert(final String currencyToConvert) {
        // With a cached rate the switch is immediate. Otherwise a request is made if the network
        // check passes, and without network the spinner goes back to mCurrency.
        if (CurrencyDonationHelper.hasRateCached(mCurrency, currencyToConvert)) {
            mRate = CurrencyDonationHelper.getRateCached(mCurrency, currencyToConvert);
            mCurrency = currencyToConvert;
            setCurrencyAndValueInInput();
        } else if (ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            showProgressBar();
            // The source currency is captured at request time, so the response can tell whether
            // mCurrency has changed in the meantime.
            final String currencyFrom = mCurrency;
            UsersApiServer.currencyConverter(mCurrency, currencyToConvert, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (!isAdded()) {
                        return;
                    }

                    try {
                        // The progress bar is hidden before parsing, so it also goes away when
                        // parsing fails.
                        hideProgressBar();
                        JSONObject mObject = new JSONObject(response);
                        if (mObject.has("Rate") && mObject.get("Rate") instanceof Number) {
                            double rate = mObject.getDouble("Rate");
                            if (rate > 0) {
                                CurrencyDonationHelper.saveRateInCached(currencyFrom, currencyToConvert, rate);
                                CurrencyDonationHelper.saveRateInCached(currencyToConvert, currencyFrom, 1 / rate);
                                // mCurrency changes only once a valid rate arrives, and only if
                                // it is still the currency the rate was requested from. Every
                                // failure path puts the spinner back on the old currency.
                                if (currencyFrom.equals(mCurrency)) {
                                    mCurrency = currencyToConvert;
                                    mRate = rate;
                                    setCurrencyAndValueInInput();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                                // A bad rate leaves mCurrency unchanged, so the spinner is moved
                                // back to match it.
                                resetSpinner();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            resetSpinner();
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                        hideProgressBar();
                        resetSpinner();
                        ex.printStackTrace();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    // The failure is logged even when the fragment is gone; the views are touched
                    // only while it is still added.
                    if (!isAdded()) {
                        return;
                    }
                    NetworkHelper.showAppDev(TAG, error);
                    hideProgressBar();
                    resetSpinner();
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }, "currency");
        } else {
            // Without network the user's spinner choice is undone at once.
            resetSpinner();
        }
    }


    /**
     * Cuando se produce un error en el spinner y las request han ido mal
     * o se ha cancelado la peticion se vuelve al antiguo estado.
     */
    private void resetSpinner() {
        // The listener is detached while the selection is moved back. Even if the selection
        // callback still fires, the position equals mCurrency, so onItemSelected ignores it.
        mSpinnerDonation.setOnItemSelectedListener(null);
        mSpinnerDonation.setSelection(CurrencyDonationHelper.getListCurrenciesSupported().indexOf(mCurrency));
        setListenerSpinnerCurrency();
    }



    /**
     * Diferenciamos el spinner que ha sido cambiado por el usuario
     * o programaticamente.
     */
    private void setListenerSpinnerCurrency() {
        // Only a position whose currency differs from mCurrency starts a conversion, which keeps
        // programmatic selections of the current currency from triggering requests.
        mSpinnerDonation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currencyToConvert = CurrencyDonationHelper.getListCurrenciesSupported().get(position);
                if (!currencyToConvert.equals(mCurrency)) {
                    setValuesFromCurrencyToConvert(currencyToConvert);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }



    /**
     * Setemos la Currency con el simbolo y el valor
     * convertido a la cuenta a esa currency.
     */
    private void setCurrencyAndValueInInput() {
        // Si se aplica antes el hecho de aplicar texto ya formateara.
        if (mEditTextAmount.getValue() > 0) {
            // The current amount is multiplied by mRate, the rate from the old currency to the new
            // one. Example: 10 EUR with a rate of 1.25 becomes 12.5 USD.
            double amountConvert = mEditTextAmount.getValue();
            mSymbolTextView.setText(CurrencyDonationHelper.getCurrencyFromString(mCurrency).getSymbol());
            mEditTextAmount.setValue(amountConvert * mRate);
        } else {
            mSymbolTextView.setText(CurrencyDonationHelper.getCurrencyFromString(mCurrency).getSymbol());
            // With an empty or zero amount, the input gets the value of one unit of the old
            // currency, which is mRate itself.
            mEditTextAmount.setValue(1 * mRate);
        }
    }



    /**
     * Cuando cargamos o hay error la ocultamos
     */
    private void showProgressBar() {
        // Shown only while a spinner-triggered rate request is in flight; the OK-button request
        // uses the loading dialog instead.
        mProgressBarLoadingCurrency.setVisibility(View.VISIBLE);
    }


    private void hideProgressBar() {
        mProgressBarLoadingCurrency.setVisibility(View.GONE);
    }


    public void setListener(onDonationDialogListener listener) {
        this.mListener = listener;
    }
    /**
     * There is no rounding here: 2.505 gives 250.5, and callers round it to whole cents.
     */
    public static double getCentFromEur(double amountInEur) {
        return (amountInEur * 100);
    }


    public interface onDonationDialogListener {
        /**
         * cents is the euro amount times 100, rounded to the nearest integer by every caller in
         * this dialog.
         */
        void onDonationSelected(int cents, TypePaymentDonation typePaymentDonation);
    }


    /**
     * CREDIT_CARD and PAYPAL follow the two radio buttons in onViewCreated; CREDIT_CARD is the
     * default.
     */
    public enum TypePaymentDonation {CREDIT_CARD, PAYPAL}
}
