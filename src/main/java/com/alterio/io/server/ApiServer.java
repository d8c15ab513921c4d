package com.alterio.io.server;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.alterio.app.AlterioEnvironment;
import com.alterio.app.AppPreferences;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the *ApiServer classes: endpoint URLs, the session header and the calls on the app's
 * Volley queue.
 */
public class ApiServer {

    /** Header carrying the session token returned as "access_token" by the log-in calls. */
    public static final String HEADER_ACCESS_TOKEN = "access_token";

    /** For example "user/get" gives "http://api.service.example/api/user/get". */
    public static String getEndPointUrl(String path) {
        return AlterioEnvironment.getApiUrl() + "/" + path;
    }

    /** For example "ext/api/add-ticket/" gives "http://tickets.service.example/ext/api/add-ticket/". */
    public static String getEndPointUrlTickets(String path) {
        return AlterioEnvironment.getTicketsUrl() + path;
    }

    /** The endpoint URL with each parameter appended to the query string, URL-encoded. */
    public static String constructGetApiUrl(String path, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(getEndPointUrl(path)).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public static void addParamIfNotNull(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * A new, modifiable map each call. With addToken, it holds the logged user's session token.
     */
    public static Map<String, String> getHeaders(boolean addToken) {
        HashMap<String, String> headers = new HashMap<>();
        if (addToken) {
            String token = AppPreferences.getUserLoggedAlterioToken();
            if (!TextUtils.isEmpty(token)) {
                headers.put(HEADER_ACCESS_TOKEN, token);
            }
        }
        return headers;
    }

    /** Jackson type of BaseModel&lt;T&gt;. */
    public static JavaType getBaseJavaType(Class<?> clazz) {
        TypeFactory typeFactory = JacksonMapper.get().getTypeFactory();
        return typeFactory.constructParametricType(BaseModel.class, typeFactory.constructType(clazz));
    }

    /** Jackson type of BaseModel&lt;List&lt;T&gt;&gt;. */
    public static JavaType getBaseCollectionJavaType(Class<?> clazz) {
        TypeFactory typeFactory = JacksonMapper.get().getTypeFactory();
        return typeFactory.constructParametricType(BaseModel.class, typeFactory.constructCollectionType(List.class, clazz));
    }

    /** Queues the request under tag, so clearRequest(tag) can cancel it. */
    public static void doCall(Request request, String tag) {
        request.setTag(tag);
        RequestManager.getRequestQueue().add(request);
    }

    /** Queues every request under the same tag. */
    public static void doCalls(List<Request> requests, String tag) {
        for (Request request : requests) {
            doCall(request, tag);
        }
    }

    public static void clearRequest(String tag) {
        RequestManager.clearRequest(tag);
    }
}
