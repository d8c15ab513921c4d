// Stand-in for the Samsung Health Data SDK (not served): the SDK's start-up call.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {
    public HealthDataService() {
    }

    public void initialize(Context context) {
    }
}
