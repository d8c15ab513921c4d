// Stand-in for the Google Pay API (play-services-wallet, not served): a payment token; this build never makes one.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private PaymentMethodToken() {
    }

    public String getToken() {
        return null;
    }
}
