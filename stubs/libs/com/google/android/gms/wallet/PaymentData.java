// Stand-in for the Google Pay API (play-services-wallet, not served): payment data; this build never has any.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private PaymentData() {
    }

    /** Always null: no payment is ever made, so no result carries payment data. */
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return null;
    }
}
