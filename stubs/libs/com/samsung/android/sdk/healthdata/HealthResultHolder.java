// Stand-in for the Samsung Health Data SDK (not served): a pending result, handed to its listener on a looper.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    private final T result;
    private final Handler handler;

    /** With no handler the result comes on the calling thread's looper (the main one if it has none). */
    HealthResultHolder(T result, Handler handler) {
        this.result = result;
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        }
    }

    public void setResultListener(final ResultListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }

    public static class BaseResult {
        BaseResult() {
        }
    }
}
