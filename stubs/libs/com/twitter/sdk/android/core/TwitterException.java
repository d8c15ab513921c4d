// Stand-in for the Twitter Kit SDK (twitter-core, not served): a failed Twitter request.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
