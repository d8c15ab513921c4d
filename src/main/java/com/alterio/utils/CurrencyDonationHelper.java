/*
 * Currency helpers for donations. They keep an in-memory cache of exchange rates, a fixed list of
 * supported currency codes, and a spinner adapter built over that list. They also derive the
 * user's currency from the device locale's country and check it against the list.
 */
package com.alterio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.alterio.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class CurrencyDonationHelper {

    /**
     * Rates are keyed by the two codes joined with "-", so the rate from EUR to USD lives under
     * "EUR-USD" and is separate from "USD-EUR". The map is static and lasts for the whole process.
     */
    public static HashMap<String, Double> mCacheRateCurrencies = new HashMap<>();

    public static void saveRateInCached(String inCurrency, String currency, double rate) {
        mCacheRateCurrencies.put(TextUtils.join("-", new String []{inCurrency, currency}), rate);
    }

    /**
     * Callers must check hasRateCached first: a missing key gives null, which cannot be unboxed to
     * a double.
     */
    public static double getRateCached(String inCurrency, String currency) {
        return mCacheRateCurrencies.get(TextUtils.join("-", new String []{inCurrency, currency}));
    }

    public static boolean hasRateCached(String inCurrency, String currency) {
        return mCacheRateCurrencies.containsKey(TextUtils.join("-", new String []{inCurrency, currency}));
    }

    /**
     * A new list is built on every call, in this alphabetical order, which is also the order the
     * spinner shows. Callers may change their copy freely.
     */
    public static ArrayList<String> getListCurrenciesSupported(){
        ArrayList<String> listCodesCurrencies = new ArrayList<>();
        listCodesCurrencies.add("ARS");
        listCodesCurrencies.add("AUD");
        listCodesCurrencies.add("BOB");
        listCodesCurrencies.add("BRL");
        listCodesCurrencies.add("CAD");
        listCodesCurrencies.add("CHF");
        listCodesCurrencies.add("CLP");
        listCodesCurrencies.add("COP");
        listCodesCurrencies.add("CRC");
        listCodesCurrencies.add("CUP");
        listCodesCurrencies.add("DOP");
        listCodesCurrencies.add("EUR");
        listCodesCurrencies.add("GBP");
        listCodesCurrencies.add("GIP");
        listCodesCurrencies.add("ISK");
        listCodesCurrencies.add("JMD");
        listCodesCurrencies.add("MXN");
        listCodesCurrencies.add("NIO");
        listCodesCurrencies.add("NOK");
        listCodesCurrencies.add("NPR");
        listCodesCurrencies.add("NZD");
        listCodesCurrencies.add("SEK");
        listCodesCurrencies.add("SVC");
        listCodesCurrencies.add("TND");
        listCodesCurrencies.add("TTD");
        listCodesCurrencies.add("USD");
        listCodesCurrencies.add("UYU");
        listCodesCurrencies.add("VEF");
        listCodesCurrencies.add("XCD");

        return listCodesCurrencies;
    }

    public static Locale getDefaultLocale(){
        return new Locale("", "EUR");
    }

    public static Locale getLocaleFromCurrency(String currency){
        return new Locale("", currency);
    }

    /**
     * The currency comes from the locale's country, for example a Mexican locale gives "MXN".
     * Currency.getInstance throws for a locale without a country it knows.
     */
    public static String getCurrencyUserString(Context mContext) {
        return getCurrencyUser(mContext).getCurrencyCode();
    }

    // Get Tipos de Monedas
    public static ArrayAdapter<String> getArrayAdapter(Context mContext, boolean isSelectedWhite){
        // Instancia ArrayAdapter
        ArrayAdapter<String> mConcept = new ArrayAdapter<String>(mContext,
                (isSelectedWhite) ? R.layout.item_spinner_adapter_white : android.R.layout.simple_spinner_item,
                CurrencyDonationHelper.getListCurrenciesSupported()
        );
        //Asignamos tipo de view para dropdown
        mConcept.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return mConcept;
    }

    // Retorna true si la Moneda del Usuario está soportada
    public static boolean isCurrencyUserSupported(Context mContext){
        // True only when the device currency's code is one of the supported codes. For example
        // "MXN" is in the list, so a Mexican locale returns true.
        return getListCurrenciesSupported().contains(getCurrencyUserString(mContext));
    }

    private static Currency getCurrencyUser(Context mContext){
        return Currency.getInstance(getLocaleUser(mContext));
    }

    public static Locale getLocaleUser(Context mContext){
        return mContext.getResources().getConfiguration().locale;
    }

    public static Currency getCurrencyFromString(String value){
        return Currency.getInstance(value);
    }
}
