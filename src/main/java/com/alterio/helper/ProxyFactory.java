/*
 * Keeps one lazily created HTTP proxy cache server in a static field, so that every caller of
 * getProxy shares the same instance.
 */
package com.alterio.helper;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyFactory {

    private static HttpProxyCacheServer sharedProxy;

    private ProxyFactory() {
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The context is used only on the first call that finds no proxy; later calls return the
        // stored server and ignore their argument.
        return sharedProxy == null ? (sharedProxy = newProxy(context)) : sharedProxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer(context);
    }
}
