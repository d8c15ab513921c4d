// Stand-in for the Twitter Kit SDK (twitter-core, not served): its start-up call; no Twitter account is ever reached.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private Twitter() {
    }

    public static void initialize(Context context) {
    }
}
