/*
 * Offers two static network helpers for Android callers. One checks, from a Context, whether the
 * device has an active connected network, returning false when the context or connectivity service
 * is missing. The other logs the body of a failed Volley response at debug level, but only when a
 * tag and response data are both present.
 */
package com.alterio.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.VolleyError;

public class NetworkHelper {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means the connectivity service exists, reports an active network, and that
        // network says it is connected.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static void showAppDev(final String TAG, VolleyError error) {
        if (TAG != null && error != null && error.networkResponse != null
                && error.networkResponse.data != null) {
            // The raw response bytes are decoded with the platform default charset.
            Log.d(TAG, new String(error.networkResponse.data));
        }
    }
}
