/*
 * Sends a Volley request whose reply is kept as a string, with query parameters placed in the URL
 * and an optional JSON body. The Builder accumulates the method, URL, params, body, header flag
 * and listeners; build encodes the params into the URL and calls a private constructor, which
 * stores the maps and picks a retry policy. While sending, Volley asks getHeaders,
 * getBodyContentType and getBody: a non-empty body map switches both to JSON, otherwise Volley's
 * defaults form-encode getParams. DEFAULT_TIMEOUT is also used by the other request classes in
 * this package.
 */
package com.alterio.io.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.alterio.io.server.ApiServer;
import com.alterio.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerRequest extends StringRequest {

    private final HashMap<String, String> mParams;
    private final HashMap<String, String> mBody;
    /**
     * The initial value unboxes to false; each constructor then overwrites it from the builder.
     */
    private boolean mAddHeaders = Boolean.FALSE;
    public final static int DEFAULT_TIMEOUT = 5000;
    /**
     * Milliseconds, like DEFAULT_TIMEOUT: 180000 ms is three minutes, as a timeout for build(int).
     */
    public final static int HIGH_TIMEOUT = 180000;
    private static final String TAG = "SERVER_REQUEST";

    @Override
    public String getBodyContentType() {
        // Uses the same non-empty test as getBody, so the declared content type matches the bytes
        // sent.
        if (mBody != null && mBody.size() > 0) {
            return "application/json; charset=utf-8";
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody != null && mBody.size() > 0) {
            try {
                // A JSONObject over a String map gives a flat object, for example {k=v} becomes
                // {"k":"v"}.
                final String bodyStr = new JSONObject(mBody).toString();
                return bodyStr.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                return super.getBody();
            }

        }
        // With no body or an empty one, Volley's default form-encodes getParams for POST and PUT,
        // and returns null when that map is null or empty.
        return super.getBody();
    }

    private ServerRequest(@NonNull Builder builder, int timeout) {
        super(builder.method, builder.url, builder.listener, builder.errorListener);
        this.mParams = builder.params;
        this.mBody = builder.body;
        this.mAddHeaders = builder.sendHeaders;
        // Zero retries means a single attempt bounded by timeout milliseconds.
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private ServerRequest(@NonNull Builder builder) {
        super(builder.method, builder.url, builder.listener, builder.errorListener);
        this.mParams = builder.params;
        this.mBody = builder.body;
        this.mAddHeaders = builder.sendHeaders;
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getParams() {
        // This is the same map that build() appends to the URL, so a POST without a body also
        // sends these pairs form-encoded.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiServer.getHeaders(mAddHeaders);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // StringRequest decodes the bytes with the charset from the Content-Type header,
            // falling back to Volley's default charset.
            Response<String> custom = super.parseNetworkResponse(response);
            LogUtils.LOGD(TAG, custom.result);
            return custom;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    public static class Builder {

        private String url;
        private int method;
        private boolean sendHeaders;
        private HashMap<String, String> body;
        private HashMap<String, String> params;
        private Response.Listener<String> listener;
        private Response.ErrorListener errorListener;

        public Builder(int method) {
            this.method = method;
            this.sendHeaders = false;
            // params start as an empty map and body starts as null, so getBody sends JSON only
            // after body or addBody is called.
            this.params = new HashMap<>();
            this.listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            };
            this.errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
        }

        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder sendHeaders() {
            this.sendHeaders = true;
            return this;
        }

        /**
         * Merges into the existing map, so earlier addParam pairs are kept and a duplicate key
         * takes the new value.
         */
        public Builder params(@NonNull HashMap<String, String> params) {
            if (this.params != null) {
                this.params.putAll(params);
            } else
                this.params = params;
            return this;
        }

        public Builder addParam(@NonNull String key, @NonNull String value) {
            if (params == null)
                params = new HashMap<>();
            params.put(key, value);
            return this;
        }

        public Builder body(@NonNull HashMap<String, String> body) {
            // The shallow copy keeps later edits to the caller's map out of the request; merging
            // follows the same rule as params.
            final HashMap<String, String> bodyClone = (HashMap<String, String>) body.clone();
            if (this.body != null) {
                this.body.putAll(bodyClone);
            } else {
                this.body = bodyClone;
            }
            return this;
        }

        public Builder addBody(@NonNull String key, @NonNull String value) {
            if (body == null) {
                body = new HashMap<>();
            }
            body.put(key, value);
            return this;
        }

        public Builder successListener(@NonNull Response.Listener<String> listener) {
            this.listener = listener;
            return this;
        }

        public Builder errorListener(@NonNull Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder listeners(@NonNull Response.Listener<String> listener, @NonNull Response.ErrorListener errorListener) {
            this.listener = listener;
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Uri.encode percent-encodes keys and values: {q=a b, p=1} gives "?q=a%20b&p=1", in
         * HashMap order. url is changed in place, so building twice from one builder repeats the
         * query.
         */
        private void addGetParamsToUrl() {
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
                url += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                cont++;
            }
        }

        public ServerRequest build() {
            // In this overload every method gets the query string, POST included.
            addGetParamsToUrl();
            final String str = (params != null) ? params.toString() : "";
            // The log names only POST and GET, and labels any other method as GET.
            LogUtils.LOGD(TAG, "Method " + (method == Request.Method.POST ? "POST" : "GET") + " URL: " + url + " \n Params " + str);
            return new ServerRequest(this);
        }

        public ServerRequest build(int timeout) {
            // This overload appends params to the URL only for GET. For other methods they are
            // available only through getParams().
            if (method == Request.Method.GET) {
                addGetParamsToUrl();
            }
            final String str = (params != null) ? params.toString() : "";
            LogUtils.LOGD(TAG, "Method " + (method == Request.Method.POST ? "POST" : "GET") + " URL: " + url + " \n Params " + str);
            // Uses the caller's timeout in ms with no retries, unlike build(), which uses
            // DEFAULT_TIMEOUT with Volley's default retries.
            return new ServerRequest(this, timeout);
        }
    }
}
