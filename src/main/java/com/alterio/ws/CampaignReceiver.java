/*
 * Handles install-referrer broadcasts. The intent goes first to the Google Analytics
 * CampaignTrackingReceiver. Then the "referrer" extra is read, and when it is non-empty it is
 * stored in the static AlterioApplication.mUrlCompaignFirebase field and logged.
 */
package com.alterio.ws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.alterio.activeandroid.util.Log;
import com.alterio.app.AlterioApplication;

public class CampaignReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        final Bundle data = intent.getExtras();
        // A missing Bundle gives an empty referrer, and a missing key gives null, which
        // TextUtils.isEmpty also accepts. Both cases end in the "no referrer" log and leave the
        // stored field unchanged.
        String referrer = data != null ? data.getString("referrer") : "";
        if (TextUtils.isEmpty(referrer)) {
            Log.d("CampaignReceiver", "no referrer");
        } else {
            AlterioApplication.mUrlCompaignFirebase = referrer;
            Log.d("CampaignReceiver", referrer);
        }
    }

}
