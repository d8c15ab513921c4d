/*
 * Builds the Volley requests for global (virtual) races and the data around them: race lists and
 * history pages, one race as raw JSON or as a parsed BaseModel<Group>, gallery, tasks, badge,
 * inscription changes, donations, and support tickets. Most public methods first call clearRequest
 * with the caller's tag, build a URL with getEndPointUrl, getEndPointUrlTickets or
 * constructGetApiUrl, and pass the built request to doCall. getGlobalRaceRequest and
 * getDonationsRequest build requests without sending them. The single calls use them, and so does
 * getGlobalRaceAndDonations, which sends both through doCalls under one tag. Responses reach the
 * caller only through the listeners passed in.
 */
package com.alterio.io.server;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.Utils;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for the global (virtual) race calls. Each one builds its Volley request and
 * passes it to doCall together with the caller's tag.
 */
public class GlobalRacesApiServer extends ApiServer {

    /**
     * Current races, one page: {"data": {"pagination": ..., "globalRaces": [...]}}. pagination is
     * the JSON cursor the previous page returned (GlobalRaceUtil.getDefaultPagination() for the first).
     */
    public static void getGlobalRaces(boolean onlyJoined, String pagination, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        // onlyJoined is always put into the map, as "true" or "false". pagination goes through
        // addParamIfNotNull, the same helper the other optional values in this class use.
        params.put("onlyJoined", String.valueOf(onlyJoined));
        addParamIfNotNull(params, "pagination", pagination);
        String url = constructGetApiUrl("global-races", params);

        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * All current races at once: {"data": [...]}.
     */
    public static void getGlobalRaces(Response.Listener<String> listener, Response.ErrorListener errorListener, Boolean onlyJoined, String tag) {
        HashMap<String, String> params = new HashMap<>();
        // Here onlyJoined is a boxed Boolean, so String.valueOf resolves to its Object overload. A
        // null argument is sent as the text "null" instead of throwing.
        params.put("onlyJoined", String.valueOf(onlyJoined));
        String url = constructGetApiUrl("global-races/all", params);

        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * Past races of the logged user, one page: {"data": {"pagination": ..., "globalRaces": [...]}}.
     */
    public static void getHistoryGlobalRaces(String pagination, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        // History has no onlyJoined flag, so pagination, when present, is the only query value.
        addParamIfNotNull(params, "pagination", pagination);
        String url = constructGetApiUrl("global-races/history", params);

        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * One race as the logged user sees it: {"data": {group}}.
     */
    public static void getGlobalRace(String idGroup, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // The request comes from getGlobalRaceRequest, the builder getGlobalRaceAndDonations also
        // uses. Both paths therefore hit the same URL, and the body reaches the listener as a raw
        // String.
        doCall(getGlobalRaceRequest(idGroup, listener, errorListener), tag);
    }

    /**
     * Uses the same endpoint as getGlobalRace, but Jackson parses the response into
     * BaseModel<Group>, using the type that getBaseJavaType(Group.class) builds, instead of
     * passing a String to the listener.
     */
    public static void getGlobalRaceModel(String idGroup, Response.Listener<BaseModel<Group>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("global-races/" + idGroup);
        JavaType javaType = getBaseJavaType(Group.class);
        // This request ends in buildGetWithParams, while every other request in this class ends in
        // build.
        JacksonRequest<BaseModel<Group>> serverRequest = new JacksonRequest.Builder<BaseModel<Group>>(Request.Method.GET)
                .url(url)
                .responseType(javaType)
                .listeners(listener, errorListener)
                .sendHeaders()
                .buildGetWithParams();

        doCall(serverRequest, tag);
    }

    /**
     * Photos of the race posted before date, newest first: {"data": [...]}.
     */
    public static void getGallery(String idGroup, String date, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        // idGroup is concatenated into the path as given, while date travels as a query value.
        addParamIfNotNull(params, "date", date);
        String url = constructGetApiUrl("global-races/" + idGroup + "/gallery", params);

        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * Pending tasks of the logged user in the race: {"data": [...]}.
     */
    public static void getTasks(String idGroup, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // A plain GET with no query values; only idGroup shapes the URL.
        String url = getEndPointUrl("global-races/" + idGroup + "/tasks");

        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * Sends a support ticket about a pending task of the race, from the logged user.
     */
    public static void sendReport(Context context, String nameRace, String description, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // The ticket URL is built with getEndPointUrlTickets rather than getEndPointUrl like the
        // race calls.
        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        // A logged user is required, because its email, name and id are read below without a null
        // check.
        User user = UserLogged.getUserLogged();

        HashMap<String, String> params = new HashMap<>();
        params.put("email", user.getEmail());
        params.put("name", user.getName());
        // appVersion comes from Utils.getAppVersion, which is why this method takes a Context.
        params.put("appVersion", Utils.getAppVersion(context));
        // The subject is a fixed prefix plus the race name. For example, nameRace "Madrid 10K"
        // gives "Carrera virtual: Madrid 10K".
        params.put("subject", "Carrera virtual: " + nameRace);
        params.put("message", description);
        params.put("alterioUserId", user.getIdUser());

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }

    /**
     * Changes the logged user's inscription (bibNumberName, distance, team) and answers the
     * updated {"data": {userGroup}}.
     */
    public static void changeInscriptionGlobalRace(Map<String, String> data, String idGroup, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("global-races/" + idGroup + "/inscription");

        // body gets a new HashMap copied from data, so any Map implementation is accepted and
        // later changes to the caller's map do not reach the queued request. A null data throws
        // NullPointerException in that copy.
        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.POST)
                .url(url)
                .body(new HashMap<>(data))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * The badge of the race: {"data": {"badge": {...} or null}}.
     */
    public static void getBadgeOfGlobalRace(String idGroup, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("global-races/" + idGroup + "/badge");

        ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(serverRequest, tag);
    }

    /**
     * The logged user's donations to the group of clientCode: {"data": [...]}.
     */
    public static void getDonationUserInGroup(String clientCode, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // Built by getDonationsRequest, which getGlobalRaceAndDonations also uses.
        doCall(getDonationsRequest(clientCode, listener, errorListener), tag);
    }

    /**
     * getGlobalRace and getDonationUserInGroup under one tag.
     */
    public static void getGlobalRaceAndDonations(String idGroup, String clientCode, Response.Listener<String> listenerGroup, Response.ErrorListener errorListenerGroup,
                                                 Response.Listener<String> listenerDonations, Response.ErrorListener errorListenerDonations, String tag) {
        // clearRequest runs once for the shared tag, before either request is built.
        clearRequest(tag);

        // Each request keeps its own pair of listeners, so the race and the donations are answered
        // through separate callbacks. The list order is the order in which they are passed to
        // doCalls.
        List<Request> requests = new ArrayList<>();
        requests.add(getGlobalRaceRequest(idGroup, listenerGroup, errorListenerGroup));
        requests.add(getDonationsRequest(clientCode, listenerDonations, errorListenerDonations));

        doCalls(requests, tag);
    }

    /**
     * Builds the GET for one race without queueing anything or clearing any tag, so the caller
     * decides whether it goes out alone or with other requests.
     */
    private static ServerRequest getGlobalRaceRequest(String idGroup, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = getEndPointUrl("global-races/" + idGroup);

        return new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
    }

    /**
     * clientCode is the only query value of the donations URL, and it is added through
     * addParamIfNotNull.
     */
    private static ServerRequest getDonationsRequest(String clientCode, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<>();
        addParamIfNotNull(params, "clientCode", clientCode);
        String url = constructGetApiUrl("donations", params);

        return new ServerRequest.Builder(Request.Method.GET)
                .url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
    }
}
