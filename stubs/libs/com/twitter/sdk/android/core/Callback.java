// Stand-in for the Twitter Kit SDK (twitter-core, not served): the answer to a Twitter request.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
