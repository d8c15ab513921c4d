/*
 * Sends a Volley request whose body, for methods that carry one, is the parameter map form-encoded
 * by Volley's default getBody, and turns the reply into a typed object with Jackson. A Builder
 * collects the method, URL, parameters, headers flag, response type and listeners. build or
 * buildGetWithParams passes the builder to a constructor, which copies those fields and picks a
 * retry policy. While sending, Volley calls getHeaders and getParams, then parseNetworkResponse on
 * a worker thread, then deliverResponse with the parsed value.
 */
package com.alterio.io.request;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.io.server.ApiServer;
import com.alterio.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FormJsonRequest<T> extends Request<T> {
    /**
     * Receives the parsed value in deliverResponse; it comes from the builder, whose default
     * listener does nothing.
     */
    private Response.Listener<T> mListener;
    private Class<T> responseType;
    private JavaType responseJavaType;
    /**
     * Holds the builder's map object and is returned as is by getParams; after buildGetWithParams
     * the same pairs are also in the URL.
     */
    private final HashMap params;
    private boolean mAddHeaders;

    /**
     * Mutable collector for one request; addGetParamsToUrl rewrites url in place, so a builder
     * reused for a second build sees that change.
     */
    public static class Builder<T> {
        private String url;
        private Class<T> responseType = null;
        private JavaType responseJavaType;
        private int method;
        private boolean sendHeaders;
        private HashMap<String, String> params;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;

        public Builder(int method) {
            this.method = method;
            this.sendHeaders = false;
            this.params = new HashMap<>();
            this.listener = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                }
            };
            this.errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
        }

        /**
         * The two overloads choose how the reply is read, and each clears the other, so the last
         * call wins; a JavaType can describe generic targets such as lists that a Class cannot.
         */
        public Builder<T> responseType(@NonNull Class<T> type) {
            responseType = type;
            responseJavaType = null;
            return this;
        }

        public Builder<T> responseType(@NonNull JavaType type) {
            responseJavaType = type;
            responseType = null;
            return this;
        }

        public Builder<T> url(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder<T> sendHeaders()
        {
            this.sendHeaders = true;
            return this;
        }

        /**
         * Replaces the current map rather than merging into it, so pairs added earlier with
         * addParam are dropped.
         */
        public Builder<T> params(@NonNull HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> addParam(@NonNull String key, @NonNull String value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        public Builder<T> successListener(@NonNull Response.Listener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> errorListener(@NonNull Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T> listeners(@NonNull Response.Listener<T> listener, @NonNull Response.ErrorListener errorListener) {
            this.listener = listener;
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Appends the pairs verbatim: url "/items" with params {a=1, b=2} becomes
         * "/items?a=1&b=2", in HashMap iteration order. Because it changes url in place, calling
         * it twice on one builder repeats the query.
         */
        protected void addGetParamsToUrl()
        {
            if (params == null || url == null) {
                return;
            }

            int cont = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // cont tells the first pair, which opens the query with "?", apart from later
                // pairs joined with "&".
                if (cont == 0) {
                    url += "?";
                } else {
                    url += "&";
                }
                url += entry.getKey() + "=" + entry.getValue();
                cont++;
            }
        }

        public FormJsonRequest<T> build() {
            return new FormJsonRequest<>(this);
        }

        public FormJsonRequest<T> buildGetWithParams() {
            addGetParamsToUrl();
            LogUtils.LOGD("REQUEST", "Url" + this.url);
            return new FormJsonRequest<>(this);
        }

        /**
         * The timeout overloads take milliseconds and allow no retries. The no-argument builds use
         * ServerRequest.DEFAULT_TIMEOUT with Volley's default retry count.
         */
        public FormJsonRequest<T> build(int timeout) {
            return new FormJsonRequest<>(this, timeout);
        }

        public FormJsonRequest<T> buildGetWithParams(int timeout) {
            addGetParamsToUrl();
            LogUtils.LOGD("REQUEST", "Url" + this.url);
            return new FormJsonRequest<>(this, timeout);
        }
    }

    /**
     * Make a POST or GET request to the given URL with parameters and types and a listener for the response
     */
    public FormJsonRequest(@NonNull Builder builder) {
        super(builder.method, builder.url, builder.errorListener);
        this.responseType = builder.responseType;
        this.responseJavaType = builder.responseJavaType;
        this.mAddHeaders = builder.sendHeaders;
        this.mListener = builder.listener;
        this.params = builder.params;
        // DefaultRetryPolicy takes the initial timeout in ms, the maximum number of retries and
        // the backoff multiplier; here that is 5000 ms with Volley's default retry count.
        setRetryPolicy(new DefaultRetryPolicy(ServerRequest.DEFAULT_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Make a POST or GET request to the given URL with parameters and types and a listener for the response
     */
    public FormJsonRequest(@NonNull Builder builder, int timeout) {
        super(builder.method, builder.url, builder.errorListener);
        this.responseType = builder.responseType;
        this.responseJavaType = builder.responseJavaType;
        this.mAddHeaders = builder.sendHeaders;
        this.mListener = builder.listener;
        this.params = builder.params;
        // Zero retries means a single attempt bounded by timeout milliseconds.
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The flag set by Builder.sendHeaders is passed to ApiServer, which returns the header
        // map.
        return ApiServer.getHeaders(mAddHeaders);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For POST and PUT, Volley's default getBody form-encodes this map; a null or empty map
        // yields no body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply bytes are decoded as UTF-8 whatever charset the response headers name.
            String json = new String(response.data, "UTF-8");
            LogUtils.LOGD("JSON", json);
            T parsedObject = null;
            // A JavaType takes precedence over a Class; if neither was set, the request succeeds
            // with a null result.
            if(responseJavaType != null) {
                parsedObject = JacksonMapper.objectOrThrow(json, responseJavaType);
            } else if (responseType != null) {
                parsedObject = JacksonMapper.objectOrThrow(json, responseType);
            }
            // The cache entry is built from the reply headers so that Volley's cache can honour
            // them.
            return Response.success(parsedObject, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Runs on Volley's delivery thread, which is the main thread for a default RequestQueue.
        mListener.onResponse(response);
    }
}
