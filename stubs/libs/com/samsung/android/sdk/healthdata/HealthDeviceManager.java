// Stand-in for the Samsung Health Data SDK (not served): gives the device this app runs on.
package com.samsung.android.sdk.healthdata;

import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class HealthDeviceManager {
    private final HealthDataStore store;

    public HealthDeviceManager(HealthDataStore store) {
        this.store = store;
    }

    /** The local device's UUID is made from the Android id, so it stays the same on this device. */
    public HealthDevice getLocalDevice() {
        if (store == null) {
            throw new IllegalStateException("Health data service is not connected");
        }
        store.checkConnected();
        String androidId = Settings.Secure.getString(store.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uuid = UUID.nameUUIDFromBytes(("local-device:" + androidId).getBytes(Charset.forName("UTF-8"))).toString();
        return new HealthDevice(uuid);
    }
}
