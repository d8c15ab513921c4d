package com.alterio.io.server;

import com.android.volley.Request;
import com.android.volley.Response;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.UserLogged;

import java.util.HashMap;

/**
 * Server API calls of the Excellence (premium) subscription, on the tickets host.
 */
public class ExcellenceApiServer extends ApiServer {

    /**
     * Api used for check a promotional code for a plan.
     *
     * @param plan          : plan name (monthly, quarterly, yearly)
     * @param code          : promotional code typed by the user
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server
     * @param requestTag    : Request tag to use
     */
    public static void checkPromotionalCoupon(String plan, String code,
                                              Response.Listener<String> listener,
                                              Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrlTickets("ext/api/excellence/check-coupon");

        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserLogged.getUserLogged().getEmail());
        params.put("plan", plan);
        params.put("coupon", code);

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api used for subscribe the logged user to a plan, paid with a Stripe token.
     *
     * @param idToken       : Stripe token id given by the wallet
     * @param plan          : plan name (monthly, quarterly, yearly)
     * @param code          : promotional code, empty for none
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server
     * @param requestTag    : Request tag to use
     */
    public static void createSubscriptionStripe(String idToken, String plan, String code,
                                                Response.Listener<String> listener,
                                                Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrlTickets("ext/api/excellence/create-subscription-stripe");

        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserLogged.getUserLogged().getEmail());
        params.put("token", idToken);
        params.put("plan", plan);
        addParamIfNotNull(params, "coupon", code);

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);
        doCall(request, requestTag);
    }
}
