/*
 * Builds the Volley requests for groups: browsing, search and the user's own groups, subscribing
 * and notification level, creating and editing a group, events, members and pending requests, feed
 * pages with duel suggestions, and stats. Each public method calls clearRequest with its tag and
 * builds either a JacksonRequest, when its listener takes a parsed model, or a ServerRequest, when
 * the listener takes the raw String. The request then goes to doCall, except in
 * getFeedsAndDuelSuggestionsByGroup, which sends two through doCalls. Group, event and user ids in
 * URL paths go through Uri.encode. The private helpers getGroupParams, getEventParams and
 * getFeedGroupUrl keep the field and URL layout that pairs of calls share.
 */
package com.alterio.io.server;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.Gson;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.GroupEvent;
import com.alterio.models.groups.GroupStats;
import com.alterio.models.groups.ItemGroupEvent;
import com.alterio.models.groups.ItemMemberGroup;
import com.alterio.models.groups.ItemPendingUser;
import com.alterio.models.groups.ItemsGroup;
import com.alterio.models.groups.SubscribeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers for the group calls: lists, search, membership, group data, events, feed and
 * stats. Each one builds its request and hands it to doCall (or doCalls) under the caller's tag.
 */
public class GroupsApiServer extends ApiServer {

    /**
     * Groups to browse, at most limit of them. With suggested, only groups the logged user has not
     * joined yet.
     */
    public static void getGroups(int limit, boolean suggested, Response.Listener<ItemsGroup> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        // Both values are always put as text. For example, limit 20 becomes "20", and suggested
        // becomes "true" or "false".
        params.put("limit", String.valueOf(limit));
        params.put("suggested", String.valueOf(suggested));
        String url = constructGetApiUrl("groups", params);

        JacksonRequest<ItemsGroup> request = new JacksonRequest.Builder<ItemsGroup>(Request.Method.GET).url(url)
                .responseType(ItemsGroup.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Groups the logged user belongs to.
     */
    public static void getMyGroups(Response.Listener<ItemsGroup> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/my");

        JacksonRequest<ItemsGroup> request = new JacksonRequest.Builder<ItemsGroup>(Request.Method.GET).url(url)
                .responseType(ItemsGroup.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Returns the groups matching term, parsed as ItemsGroup. term is put into the map unchecked,
     * so an empty or null term is passed on to constructGetApiUrl as it is.
     */
    public static void searchGroup(String term, Response.Listener<ItemsGroup> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        params.put("term", term);
        String url = constructGetApiUrl("groups/search", params);

        JacksonRequest<ItemsGroup> request = new JacksonRequest.Builder<ItemsGroup>(Request.Method.GET).url(url)
                .responseType(ItemsGroup.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Sends the subscription action ("attend") for the group. For a group the user is not in it
     * joins (or asks to join); for one the user is in it leaves. The answer carries the new status
     * in user_group.status.
     */
    public static void subscribeGroup(String groupCode, String action, String idGroup, Response.Listener<SubscribeGroup> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // Uri.encode keeps the id a single path segment; an id such as "a/b" becomes "a%2Fb".
        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/subscribe");

        // groupCode and action both go as request params through addParam, and the answer is
        // parsed into SubscribeGroup.
        JacksonRequest<SubscribeGroup> request = new JacksonRequest.Builder<SubscribeGroup>(Request.Method.POST).url(url)
                .addParam("groupCode", groupCode)
                .addParam("action", action)
                .responseType(SubscribeGroup.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Sets the logged user's notification level for the group.
     */
    public static void muteGroup(String groupCode, String notificationLevel, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/notification-level");

        // Unlike subscribeGroup, this call uses a ServerRequest with addBody, and the answer
        // reaches the listener as a raw String. Here groupCode, not the group id, names the group.
        ServerRequest request = new ServerRequest.Builder(Request.Method.POST).url(url)
                .addBody("groupCode", groupCode)
                .addBody("notificationLevel", notificationLevel)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Shares getGroupParams with editGroup and adds userId on top. The request is built with
     * ServerRequest.HIGH_TIMEOUT, and the answer is parsed into BaseModel<Group> through
     * getBaseJavaType.
     */
    public static void createGroup(String idUser, String name, String description, ArrayList<String> photos, String country, String city, String region, String privacy, String groupCode,
                                   Response.Listener<BaseModel<Group>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups");

        // getGroupParams returns a fresh map on each call, so adding userId here never affects the
        // map editGroup sends.
        HashMap<String, String> params = getGroupParams(name, description, photos, country, city, region, privacy, groupCode);
        addParamIfNotNull(params, "userId", idUser);

        JacksonRequest<BaseModel<Group>> request = new JacksonRequest.Builder<BaseModel<Group>>(Request.Method.POST).url(url)
                .params(params)
                .responseType(getBaseJavaType(Group.class))
                .listeners(listener, errorListener)
                .sendHeaders()
                .build(ServerRequest.HIGH_TIMEOUT);

        doCall(request, tag);
    }

    /**
     * Sends the same fields as createGroup through getGroupParams but without userId. The group id
     * goes encoded into the path, and the request also uses HIGH_TIMEOUT.
     */
    public static void editGroup(String idGroup, String name, String description, ArrayList<String> photos, String country, String city, String region, String privacy, String groupCode,
                                 Response.Listener<BaseModel<Group>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/update");

        HashMap<String, String> params = getGroupParams(name, description, photos, country, city, region, privacy, groupCode);

        JacksonRequest<BaseModel<Group>> request = new JacksonRequest.Builder<BaseModel<Group>>(Request.Method.POST).url(url)
                .params(params)
                .responseType(getBaseJavaType(Group.class))
                .listeners(listener, errorListener)
                .sendHeaders()
                .build(ServerRequest.HIGH_TIMEOUT);

        doCall(request, tag);
    }

    /**
     * Fields of a group as createGroup and editGroup send them. Null values are left out; the photo
     * list travels as one JSON string, e.g. ["a.jpg"].
     */
    private static HashMap<String, String> getGroupParams(String name, String description, ArrayList<String> photos, String country, String city, String region, String privacy, String groupCode) {
        HashMap<String, String> params = new HashMap<>();
        addParamIfNotNull(params, "name", name);
        addParamIfNotNull(params, "description", description);
        // A null list leaves the key out. An empty list is still sent, serialized by Gson as "[]".
        if (photos != null) {
            params.put("photos", new Gson().toJson(photos));
        }
        addParamIfNotNull(params, "country", country);
        addParamIfNotNull(params, "city", city);
        addParamIfNotNull(params, "region", region);
        addParamIfNotNull(params, "privacy", privacy);
        addParamIfNotNull(params, "groupCode", groupCode);
        return params;
    }

    /**
     * The group as the server holds it, without the fields named in excludeParams (FilterUtil's
     * "$filter" map).
     */
    public static void getGroupWithParamsExclude(String idGroup, HashMap<String, String> excludeParams, Response.Listener<Group> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // excludeParams becomes the query values as given, and the caller's map itself is passed
        // on, not a copy.
        String url = constructGetApiUrl("groups/" + Uri.encode(idGroup), excludeParams);

        JacksonRequest<Group> request = new JacksonRequest.Builder<Group>(Request.Method.GET).url(url)
                .responseType(Group.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Adds the event; recurrenceType is "never" or a rule (DAILY, WEEKLY, MONTHLY) repeated until
     * recurrenceEnd. The answer holds the group with all its events.
     */
    public static void addEventGroup(String idGroup, GroupEvent event, String recurrenceType, String recurrenceEnd, Response.Listener<ItemGroupEvent> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/events");

        // The recurrence fields are added to the map that getEventParams returned, so only new
        // events carry them; editEventGroup sends the event fields alone.
        HashMap<String, String> params = getEventParams(event);
        addParamIfNotNull(params, "recurrenceType", recurrenceType);
        addParamIfNotNull(params, "recurrenceEnd", recurrenceEnd);

        JacksonRequest<ItemGroupEvent> request = new JacksonRequest.Builder<ItemGroupEvent>(Request.Method.POST).url(url)
                .params(params)
                .responseType(ItemGroupEvent.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    public static void editEventGroup(String idGroup, GroupEvent event, Response.Listener<ItemGroupEvent> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // event must be non-null and have an id, because getIdEvent is read here, before any
        // request exists, to name the event in the path.
        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/events/" + Uri.encode(event.getIdEvent()));

        JacksonRequest<ItemGroupEvent> request = new JacksonRequest.Builder<ItemGroupEvent>(Request.Method.POST).url(url)
                .params(getEventParams(event))
                .responseType(ItemGroupEvent.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * With removeAllRecurrents, every event of the same series goes too.
     */
    public static void removeEventGroup(String idGroup, String idEvent, boolean removeAllRecurrents, Response.Listener<ItemGroupEvent> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/events/" + Uri.encode(idEvent) + "/remove");

        // all is sent as "true" or "false", taken from the boolean.
        JacksonRequest<ItemGroupEvent> request = new JacksonRequest.Builder<ItemGroupEvent>(Request.Method.POST).url(url)
                .addParam("all", String.valueOf(removeAllRecurrents))
                .responseType(ItemGroupEvent.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Maps an event to request fields for addEventGroup and editEventGroup. The owner is sent only
     * as its user id, and only when an owner is set. event itself must be non-null, since its
     * getters are called directly.
     */
    private static HashMap<String, String> getEventParams(GroupEvent event) {
        HashMap<String, String> params = new HashMap<>();
        addParamIfNotNull(params, "name", event.getName());
        addParamIfNotNull(params, "description", event.getDescription());
        addParamIfNotNull(params, "link", event.getLink());
        addParamIfNotNull(params, "date", event.getDate());
        addParamIfNotNull(params, "location", event.getLocation());
        if (event.getOwner() != null) {
            addParamIfNotNull(params, "owner", event.getOwner().getIdUser());
        }
        return params;
    }

    /**
     * Returns the members of the group, parsed as ItemMemberGroup. In this method tag comes before
     * idGroup, unlike every other method in this class, and both are Strings, so swapping them
     * still compiles.
     */
    public static void getMembersGroup(Response.Listener<ItemMemberGroup> listener, Response.ErrorListener errorListener, String tag, String idGroup) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/members");

        JacksonRequest<ItemMemberGroup> request = new JacksonRequest.Builder<ItemMemberGroup>(Request.Method.GET).url(url)
                .responseType(ItemMemberGroup.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Requests to join the group that wait for its admin.
     */
    public static void getPendingMembers(String idGroup, Response.Listener<ItemPendingUser> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/pending");

        JacksonRequest<ItemPendingUser> request = new JacksonRequest.Builder<ItemPendingUser>(Request.Method.GET).url(url)
                .responseType(ItemPendingUser.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * The admin's answer to a pending request: action is "accepted" or "declined".
     */
    public static void putPendingMember(String idGroup, String idUser, String action, Response.Listener<ItemPendingUser> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/pending/" + Uri.encode(idUser));

        // A PUT whose status param carries the admin's answer; the user id is encoded into the
        // path after the group id.
        JacksonRequest<ItemPendingUser> request = new JacksonRequest.Builder<ItemPendingUser>(Request.Method.PUT).url(url)
                .addParam("status", action)
                .responseType(ItemPendingUser.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * The admin removes a member from the group.
     */
    public static void deleteMemberGroup(String idGroup, String idUser, Response.Listener<BaseModel<Group>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/members/" + Uri.encode(idUser));

        // A DELETE with no params; the answer is parsed as BaseModel<Group> through
        // getBaseJavaType.
        JacksonRequest<BaseModel<Group>> request = new JacksonRequest.Builder<BaseModel<Group>>(Request.Method.DELETE).url(url)
                .responseType(getBaseJavaType(Group.class))
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * One page of the group's feed, older than lastDate ("0" for the newest page). The answer is
     * {"data":[feeds]}.
     */
    public static void getFeedGroup(String idGroup, String groupCode, String lastDate, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // The URL comes from getFeedGroupUrl, which getFeedsAndDuelSuggestionsByGroup also uses,
        // so both ask for feeds with the same path and query values.
        ServerRequest request = new ServerRequest.Builder(Request.Method.GET).url(getFeedGroupUrl(idGroup, groupCode, lastDate))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * The first page of the group's feed (listener, errorListener) together with the duel
     * suggestions among its members (listenerSuggestions, errorSuggestions).
     */
    public static void getFeedsAndDuelSuggestionsByGroup(String idGroup, String groupCode, String lastDate,
                                                         Response.Listener<String> listener, Response.ErrorListener errorListener,
                                                         Response.Listener<String> listenerSuggestions, Response.ErrorListener errorSuggestions,
                                                         String tag) {
        clearRequest(tag);

        ServerRequest feeds = new ServerRequest.Builder(Request.Method.GET).url(getFeedGroupUrl(idGroup, groupCode, lastDate))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        // groupId goes as a query value to user/duels-suggestions, the same path
        // DuelsApiServer.getDuelsSuggestions calls without it. Here idGroup is put in the map
        // without Uri.encode.
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", idGroup);
        ServerRequest suggestions = new ServerRequest.Builder(Request.Method.GET).url(constructGetApiUrl("user/duels-suggestions", params))
                .sendHeaders()
                .listeners(listenerSuggestions, errorSuggestions)
                .build();

        // The suggestions request is listed before the feeds. Each keeps its own listener pair, so
        // the two answers arrive through separate callbacks.
        List<Request> requests = new ArrayList<>();
        requests.add(suggestions);
        requests.add(feeds);

        doCalls(requests, tag);
    }

    /**
     * groupCode and lastDate are optional query values added through addParamIfNotNull; only
     * idGroup, encoded as a path segment, is always part of the URL.
     */
    private static String getFeedGroupUrl(String idGroup, String groupCode, String lastDate) {
        HashMap<String, String> params = new HashMap<>();
        addParamIfNotNull(params, "groupCode", groupCode);
        addParamIfNotNull(params, "lastDate", lastDate);
        return constructGetApiUrl("groups/" + Uri.encode(idGroup) + "/feeds", params);
    }

    /**
     * Returns the stats of the group, parsed into BaseModel<GroupStats>; the wrapper type comes
     * from getBaseJavaType, as in the other BaseModel calls.
     */
    public static void getStatsGroups(String idGroup, Response.Listener<BaseModel<GroupStats>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("groups/" + Uri.encode(idGroup) + "/stats");

        JacksonRequest<BaseModel<GroupStats>> request = new JacksonRequest.Builder<BaseModel<GroupStats>>(Request.Method.GET).url(url)
                .responseType(getBaseJavaType(GroupStats.class))
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }
}
