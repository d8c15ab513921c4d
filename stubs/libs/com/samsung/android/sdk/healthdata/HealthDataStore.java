// Stand-in for the Samsung Health Data SDK (not served): the connection to Samsung Health; connecting always succeeds.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {
    final Context context;
    private final ConnectionListener listener;
    boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The listener hears onConnected on this thread's looper (the main one if it has none). */
    public void connectService() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
    }

    void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Health data service is not connected");
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
