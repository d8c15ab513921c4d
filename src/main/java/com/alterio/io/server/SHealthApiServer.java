/*
 * Sends Samsung Health exercise data and run location data to the backend as form posts. Each
 * method builds a parameter map, wraps it in a POST ServerRequest with headers and the high
 * timeout, and passes it to doCall under the caller's tag. Both clear any earlier request under
 * that tag first, except when the location upload returns early.
 */
package com.alterio.io.server;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonArray;
import com.alterio.io.request.ServerRequest;

import java.util.HashMap;

/**
 * Server API calls related to Samsung Health.
 */
public class SHealthApiServer extends ApiServer {

    /**
     * Api for sync Samsung Health exercises
     *
     * @param data            : Json String array
     * @param listener        : Listener that receives a response from the server
     * @param errorListener   : Listener that receives any error response from the server(action listeners
     *                        not called)
     * @param requestTag      : Request tag to use
     */
    public static void exportExercisesToBackend(JsonArray data, String rawRunsId, boolean isLastRawRuns, boolean sendPush, Response.Listener<String> listener,
                                                Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("run/sync-shealth");
        HashMap<String, String> params = new HashMap<>();

        // rawRunsId is sent only when non-null and non-empty; otherwise the key is left out.
        if (rawRunsId != null && !rawRunsId.isEmpty()) {
            params.put("rawRunsId", rawRunsId);
        }
        // The key is present only when the flag is true, so false is sent by leaving it out rather
        // than as "false".
        if (isLastRawRuns) {
            params.put("isLastRawRuns", String.valueOf(isLastRawRuns));
        }
        // sendPush counts only alongside isLastRawRuns: with isLastRawRuns false and sendPush
        // true, neither key is added.
        if (isLastRawRuns && sendPush) {
            params.put("sendPush", String.valueOf(sendPush));
        }
        // A null array becomes an empty string, so the "data" key is always sent.
        params.put("data", data != null ? data.toString() : "");

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);

        doCall(request, requestTag);
    }

    public static void exportLocationDataExercise(String data, String runId, Response.Listener<String> listener,
                                                  Response.ErrorListener errorListener, String requestTag) {
        // Returning before clearRequest leaves any earlier request under this tag running, and
        // neither listener is called.
        if (data == null) {
            return;
        }
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("run/create-location-data");
        HashMap<String, String> params = new HashMap<>();

        // String.valueOf turns a null runId into the text "null".
        params.put("runId", String.valueOf(runId));
        params.put("data", data);

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);

        doCall(request, requestTag);
    }
}
