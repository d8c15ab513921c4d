package com.alterio.io.server;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.MCrypt;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.services.UserService;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server API calls related to the user's external services.
 */
public class ServicesApiServer extends ApiServer {

    /**
     * Api used for get relation user-services from server based on a user.
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void getServices(
            final Response.Listener<ArrayList<UserService>> listener,
            final Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("user/services");
        // Wraps the caller's listener: the raw reply is parsed here, so the caller only ever sees
        // a list of UserService.
        Response.Listener<String> listenerResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ArrayList<UserService> services = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONArray throws when "data" is missing or is not an array, and that
                    // lands in the catch below. An empty array yields an empty list for the
                    // listener.
                    JSONArray data = json.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            UserService service = JacksonMapper.objectOrThrow(data.get(i).toString(), UserService.class);
                            services.add(service);
                        }
                    }
                    // This call sits inside the try, so an exception thrown by the caller's own
                    // listener is also logged and turned into an error callback.
                    listener.onResponse(services);
                } catch (Exception ex){
                    Crashlytics.logException(ex);
                    LogUtils.LOGE("Services", "error ", ex);
                    // Any parse failure reaches the caller as a bare VolleyError that carries no
                    // network response.
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        };

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listenerResponse, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);

        doCall(request, requestTag);
    }

    /**
     * Api used for add relation user-services from server based on a user.
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void addService(String service,
                                  String serviceUserId, String name, String accessToken, String refreshToken,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener, String requestTag) {
        // The three addService overloads all post to user/addservice and differ only in the body.
        // One sends tokens, one sends username and password, and one sends only the service user
        // id.
        clearRequest(requestTag);

        String endPointUrl = getEndPointUrl("user/addservice");

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(getAddServiceParams(service, serviceUserId, name, accessToken, refreshToken))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);
        doCall(request, requestTag);
    }

    /**
     * Api used for add relation user-services from server based on a user.
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void addService(String service,
                                  String name, String password,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String endPointUrl = getEndPointUrl("user/addservice");

        HashMap<String, String> params = getAddServiceParams(service, name, password);
        if (params == null) {
            errorListener.onErrorResponse(new VolleyError());
            return;
        }

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);
        doCall(request, requestTag);
    }

    /**
     * Api used for add relation user-services from server based on a user.
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void addService(String service,
                                  String serviceUserId, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener, String requestTag) {
        // This overload and forgotPasswordService do not call clearRequest before queuing.
        String endPointUrl = getEndPointUrl("user/addservice");

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(getAddServiceParams(service, serviceUserId))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);
        doCall(request, requestTag);
    }

    /**
     * Api used for send to email a new password service
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void forgotPasswordService(String service,
                                             String email, Response.Listener<String> listener,
                                             Response.ErrorListener errorListener, String requestTag) {
        String endPointUrl = getEndPointUrl("user/forgot_password");

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(getForgotPasswordParams(service, email))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);
        doCall(request, requestTag);
    }

    private static HashMap<String, String> getAddServiceParams(String service,
                                                               String serviceUserId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("service_user_id", serviceUserId);
        return params;
    }

    private static HashMap<String, String> getAddServiceParams(String service,
                                                               String name, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("username", name);
        try {
            // Only the hex form of the MCrypt-encrypted password is put in the body. The plain
            // password never is.
            MCrypt mc = new MCrypt();
            String encrypted = MCrypt.bytesToHex(mc.encrypt(password));
            params.put("password", encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    private static HashMap<String, String> getAddServiceParams(String service,
                                                               String serviceUserId, String name,
                                                               String accessToken, String refreshToken) {
        // name and refresh_token are left out when null. service, service_user_id and access_token
        // are always put, even as null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("service_user_id", serviceUserId);
        if (name != null) {
            params.put("name", name);
        }
        params.put("access_token", accessToken);
        if (refreshToken != null) {
            params.put("refresh_token", refreshToken);
        }
        return params;
    }

    /**
     * Public, unlike the other body builders here. The email is put in exactly as given.
     */
    public static HashMap<String, String> getForgotPasswordParams(String service, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("email", email);
        return params;
    }

}
