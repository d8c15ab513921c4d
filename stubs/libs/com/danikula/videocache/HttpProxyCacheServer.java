// Stand-in for com.danikula.videocache HttpProxyCacheServer (not served): no local proxy, players stream the url itself.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    /** Returns the url unchanged: nothing is cached, so there is no local copy to point to. */
    public String getProxyUrl(String url) {
        return url;
    }
}
