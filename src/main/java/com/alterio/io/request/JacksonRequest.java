/*
 * Follows the same builder-driven flow as the form variant, but the body is the parameter map
 * serialized to a JSON string by JacksonMapper. Sending goes through Volley's JsonRequest, which
 * marks the body as JSON and delivers results to the success listener. The constructors copy the
 * builder fields, encode the params once and choose a retry policy; parseNetworkResponse maps the
 * reply to T by JavaType or Class. Because the constructors are protected, outside callers create
 * requests through the Builder's build methods.
 */
package com.alterio.io.request;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.io.server.ApiServer;
import com.alterio.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class JacksonRequest<T> extends JsonRequest<T> {
    private Class<T> responseType;
    private JavaType responseJavaType;
    /**
     * Set by Builder.sendHeaders and passed to ApiServer.getHeaders to choose the header map.
     */
    private boolean mAddHeaders;

    /**
     * Mutable collector; addGetParamsToUrl rewrites url in place, so a builder reused for a second
     * build sees that change.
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

        public Builder<T> responseType(@NonNull Class<T> type) {
            responseType = type;
            responseJavaType = null;
            return this;
        }

        /**
         * Clears the Class form, so whichever responseType overload is called last decides
         * parsing.
         */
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
         * Replaces the current map rather than merging into it, so earlier addParam pairs are
         * dropped.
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
         * "/items?a=1&b=2", in HashMap iteration order; a second call appends the query again.
         */
        protected void addGetParamsToUrl()
        {
            if (params == null || url == null) {
                return;
            }

            int cont = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (cont == 0) {
                    url += "?";
                } else {
                    url += "&";
                }
                url += entry.getKey() + "=" + entry.getValue();
                cont++;
            }
        }

        public JacksonRequest<T> build() {
            return new JacksonRequest<>(this);
        }

        /**
         * The pairs end up both in the query string and in the JSON body, because the constructor
         * serializes builder.params whatever the method.
         */
        public JacksonRequest<T> buildGetWithParams() {
            addGetParamsToUrl();
            return new JacksonRequest<>(this);
        }

        public JacksonRequest<T> build(int timeout) {
            return new JacksonRequest<>(this, timeout);
        }

        public JacksonRequest<T> buildGetWithParams(int timeout) {
            addGetParamsToUrl();
            return new JacksonRequest<>(this, timeout);
        }
    }

    /**
     * Make a POST or GET request to the given URL with parameters and types and a listener for the response
     */
    protected JacksonRequest(@NonNull Builder builder) {
        // The params are serialized once, here, so later edits to the builder's map do not change
        // the body; a null map gives a request with no body. JsonRequest sets the content type to
        // "application/json; charset=utf-8".
        super(builder.method, builder.url, builder.params == null ? null : JacksonMapper.string(builder.params),
                builder.listener, builder.errorListener);

        this.responseType = builder.responseType;
        this.responseJavaType = builder.responseJavaType;
        this.mAddHeaders = builder.sendHeaders;

        // The initial timeout is ServerRequest.DEFAULT_TIMEOUT (5000 ms), with Volley's default
        // retry count and backoff.
        setRetryPolicy(new DefaultRetryPolicy(ServerRequest.DEFAULT_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Make a POST or GET request to the given URL with parameters and types and a listener for the response
     */
    protected JacksonRequest(@NonNull Builder builder, int timeout) {
        super(builder.method, builder.url, builder.params == null ? null : JacksonMapper.string(builder.params),
                builder.listener, builder.errorListener);

        this.responseType = builder.responseType;
        this.responseJavaType = builder.responseJavaType;
        this.mAddHeaders = builder.sendHeaders;

        // Zero retries means a single attempt bounded by timeout milliseconds.
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiServer.getHeaders(mAddHeaders);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            LogUtils.LOGD("JSON", json);
            T parsedObject = null;
            // A JavaType takes precedence over a Class; with neither set, success is delivered
            // with null.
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
            // The failure is logged with its stack, then returned as a ParseError, which Volley
            // sends to the error listener.
            LogUtils.LOGE("JSON", "", e);
            return Response.error(new ParseError(e));
        }
    }
}
