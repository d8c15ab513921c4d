package com.alterio.io.server;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.Gson;
import com.alterio.app.AppPreferences;
import com.alterio.io.BaseModel;
import com.alterio.io.request.FormJsonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.LikesWrapper;
import com.alterio.models.runsfeed.Tip;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.utils.DateHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Server API calls related to the runs feed.
 */
public class RunsFeedApiServer extends ApiServer {


    /**
     * Api used for share one Run, Badge or Challenge
     *
     * @param type          : String
     * @param id            : One String
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void shareItem(String type, String id, Response.Listener<String> listener, Response.ErrorListener errorListener, String requestTag) {
        // Unlike most calls in this class, this one does not call clearRequest(requestTag) before
        // queuing.
        String endPointUrl = getEndPointUrl("share");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        // Neither type nor id is checked, so a null value goes into the body map as it is.
        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api used for get likes to feed details.
     *
     * @param feedId        : The feed id
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void requestLikes(String feedId, Response.Listener<BaseModel<LikesWrapper>> listener,
                                    Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("likes");
        JavaType javaType = getBaseJavaType(LikesWrapper.class);

        // The feed id is sent as a query parameter through buildGetWithParams rather than in the
        // path. The reply is parsed into BaseModel<LikesWrapper> using the Jackson type built
        // above.
        FormJsonRequest<BaseModel<LikesWrapper>> request = new FormJsonRequest.Builder<BaseModel<LikesWrapper>>(Request.Method.GET)
                .url(endPointUrl)
                .addParam("id", feedId)
                .responseType(javaType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .buildGetWithParams();

        doCall(request, requestTag);
    }

    /**
     * Api used for create user status.
     *
     * @param statusMessage : The status message of the user.
     * @param photosUrls    : The urls of the photos.
     * @param taggedUsers   : The users tagged
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void createUserStatus(String statusMessage, ArrayList<String> photosUrls, ArrayList<User> taggedUsers,
                                        Response.Listener<String> listener, Response.ErrorListener errorListener,
                                        String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("user/status");
        // Each optional part is left out of the body when absent. A null message drops "status", a
        // null photo list drops "photosUrls", and a null or empty tag list drops "tagged_users".
        HashMap<String, String> params = new HashMap<>();
        if (statusMessage != null) {
            params.put("status", statusMessage);
        }

        // The whole list travels as one JSON string field, e.g. ["a.jpg","b.jpg"]. An empty list
        // is still sent, as "[]".
        if (photosUrls != null) {
            Gson gson = new Gson();
            String jsonPhotosUrls = gson.toJson(photosUrls);
            params.put("photosUrls", jsonPhotosUrls);
        }

        if (taggedUsers != null && taggedUsers.size() > 0) {
            params.put("tagged_users", getStringUsersTagged(taggedUsers));
        }
        // Requests with photos get 180000 instead of 5000 as the timeout. An empty photo list
        // keeps the short value even though "photosUrls" is still sent.
        int timeout = ServerRequest.DEFAULT_TIMEOUT;
        if (photosUrls != null && !photosUrls.isEmpty()) {
            timeout = ServerRequest.HIGH_TIMEOUT;
        }

        ServerRequest mErrorReporterRequest = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(timeout);
        doCall(mErrorReporterRequest, requestTag);
    }

    /**
     * Api used for update user status.
     *
     * @param statusMessage : The status message of the user.
     * @param photosUrls    : The urls of the photos.
     * @param taggedUsers   : The users tagged
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void updateUserStatus(String id,
                                        String statusMessage, ArrayList<String> photosUrls, ArrayList<User> taggedUsers,
                                        Response.Listener<String> listener, Response.ErrorListener errorListener,
                                        String requestTag) {
        clearRequest(requestTag);
        // Uses the same body and timeout rules as createUserStatus. The status id goes into the
        // path unencoded, so it must already be path-safe.
        String endPointUrl = getEndPointUrl("user/status" + "/" + id + "/update");
        HashMap<String, String> params = new HashMap<>();
        if (statusMessage != null) {
            params.put("status", statusMessage);
        }

        if (photosUrls != null) {
            Gson gson = new Gson();
            String jsonPhotosUrls = gson.toJson(photosUrls);
            params.put("photosUrls", jsonPhotosUrls);
        }

        if (taggedUsers != null && taggedUsers.size() > 0) {
            params.put("tagged_users", getStringUsersTagged(taggedUsers));
        }
        int timeout = ServerRequest.DEFAULT_TIMEOUT;
        if (photosUrls != null && !photosUrls.isEmpty()) {
            timeout = ServerRequest.HIGH_TIMEOUT;
        }

        ServerRequest mErrorReporterRequest = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(timeout);
        doCall(mErrorReporterRequest, requestTag);
    }

    /**
     * Api used for get feeds (user status and races feeds).
     *
     * @param lastViewedFeed:
     * @param listener       : Listener that receives a response from the server
     * @param errorListener  : Listener that receives any error response from the server(action listeners
     *                       not called)
     * @param requestTag     : Request tag to use
     */
    public static void getFeeds(String userId, int lastViewedFeed, String city, String country, String filterVerb,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        // The three URL shapes are checked in order. The following filter wins and ignores city
        // and country. Otherwise a non-empty city gives a city and country query. Otherwise only a
        // country is sent.
        String endPointUrl;
        if (AppPreferences.isFilterFollowing()) {
            // filterVerb and lastViewedFeed are appended without encoding, so filterVerb must
            // already be URL-safe. Example: userId "42", verb "run" and lastViewedFeed 20 give
            // feeds/42?filter_verb=run&lastViewedFeed=20&noStats=true.
            endPointUrl = getEndPointUrl("feeds" +
                    "/" + Uri.encode(userId) + "?" + "filter_verb=" + filterVerb + "&" + "lastViewedFeed=" + lastViewedFeed +
                    "&noStats=true");

        } else if (city != null && !city.isEmpty()) {
            String countryCode = country;
            // A missing country falls back to the logged-in user's country, so this branch needs a
            // logged-in user.
            if (country == null || country.isEmpty()) {
                countryCode = UserLogged.getUserLogged().getCountry();
            }
            endPointUrl = getEndPointUrl("feeds/location" +
                    "/" + Uri.encode(userId) + "?" + "city=" + Uri.encode(city) + "&country=" + Uri.encode(countryCode) + "&" +
                    "filter_verb=" + filterVerb +
                    "&" + "lastViewedFeed=" + lastViewedFeed) + "&noStats=true";

        } else {
            String countryCode = country;
            if (country == null || country.isEmpty() && city == null) {
                countryCode = UserLogged.getUserLogged().getCountry();
            }
            endPointUrl = getEndPointUrl("feeds/location" +
                    "/" + Uri.encode(userId) + "?" + "country=" + Uri.encode(countryCode) + "&filter_verb=" + filterVerb +
                    "&" + "lastViewedFeed=" + lastViewedFeed + "&noStats=true");
        }

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api used for get feeds (user status and races feeds).
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void getFeedsAndTip(String city, String country, String filterVerb,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, String requestTag) {
        // Uses the same branch order as getFeeds, but calls mobile/launch. It always asks from
        // lastViewedFeed=0 and adds the device language and the current date.
        clearRequest(requestTag);

        String endPointUrl;
        if (AppPreferences.isFilterFollowing()) {
            // The language is the default locale's language code, e.g. "en", and the date is
            // formatted as yyyy-MM-dd. filterVerb is appended unencoded here too.
            endPointUrl = getEndPointUrl("mobile/launch" + "?" +
                    "filter_verb=" + filterVerb + "&" +
                    "language=" + Locale.getDefault().getLanguage() +
                    "&date=" + DateHelper.getDateNow("yyyy-MM-dd") +
                    "&lastViewedFeed=" + 0 + "&noStats=true");
        } else if (city != null && !city.isEmpty()) {
            String countryCode = country;
            // A missing country falls back to the logged-in user's country, which again needs a
            // logged-in user.
            if (country == null || country.isEmpty()) {
                countryCode = UserLogged.getUserLogged().getCountry();
            }
            endPointUrl = getEndPointUrl("mobile/launch" + "?" +
                    "city=" + Uri.encode(city) + "&country=" + Uri.encode(countryCode) +
                    "&filter_verb=" + filterVerb + "&" +
                    "language=" + Locale.getDefault().getLanguage() +
                    "&date=" + DateHelper.getDateNow("yyyy-MM-dd") +
                    "&lastViewedFeed=" + 0 + "&noStats=true");

        } else {
            String countryCode = country;
            if (country == null || country.isEmpty() && city == null) {
                countryCode = UserLogged.getUserLogged().getCountry();
            }
            endPointUrl = getEndPointUrl("mobile/launch" + "?" +
                    "country=" + Uri.encode(countryCode) + "&" +
                    "filter_verb=" + filterVerb + "&" +
                    "language=" + Locale.getDefault().getLanguage() +
                    "&date=" + DateHelper.getDateNow("yyyy-MM-dd") +
                    "&lastViewedFeed=" + 0 + "&noStats=true");
        }

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();
        doCall(request, requestTag);
    }

    /**
     * POST with no body. The feed id goes into the path unencoded.
     */
    public static void likeFeed(String id, Response.Listener<String> listener,
                                Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String endPointUrl = getEndPointUrl("feeds/" + id + "/like");

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api to get tip.
     *
     * @param date          : Date asked
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void getTip(String date, Response.Listener<BaseModel<Tip>> listener,
                              Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String language = Locale.getDefault().getLanguage();

        // The date is sent exactly as the caller passes it, without encoding.
        String endPointUrl = getEndPointUrl("tips/get" + "?language=" + Locale.getDefault().getLanguage() + "&date=" + date);

        JavaType responseType = getBaseJavaType(Tip.class);

        FormJsonRequest<BaseModel<Tip>> request = new FormJsonRequest.Builder<BaseModel<Tip>>(Request.Method.GET)
                .url(endPointUrl)
                .responseType(responseType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, requestTag);
    }

    /**
     * Api to get Interest Card and Duel Suggestion.
     *
     * @param listener        : Listener that receives a response from the server
     * @param errorListener   : Listener that receives any error response from the server(action listeners
     *                        not called)
     * @param listenerSuggestion : Listener that receives a response from the server
     * @param errorSuggestion : Listener that receives any error response from the server(action listeners
     *                        not called)
     * @param requestTag      : Request tag to use
     */
    public static void getInterestCardAndDuelSuggestion(Response.Listener<String> listener,
                                                        Response.ErrorListener errorListener,
                                                        Response.Listener<String> listenerSuggestion,
                                                        Response.ErrorListener errorSuggestion,
                                                        String requestTag) {
        // listener and errorListener receive the questions reply. listenerSuggestion and errorSuggestion
        // receive the duel suggestions.
        final ArrayList<Request> requestList = new ArrayList<Request>();

        clearRequest(requestTag);

        // limit=1 asks the server for a single question.
        String endPointUrl = getEndPointUrl("questions" + "?limit=1");

        ServerRequest quest = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        String endPointUrlSuggestion = getEndPointUrl("user/duels-suggestions");

        ServerRequest suggestion = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrlSuggestion)
                .sendHeaders()
                .listeners(listenerSuggestion, errorSuggestion)
                .build();

        // Cancels everything in the Volley queue tagged requestTag before the pair is queued.
        RequestManager.getRequestQueue().cancelAll(requestTag);

        requestList.add(suggestion);
        requestList.add(quest);

        doCalls(requestList, requestTag);
    }

    /**
     * Api used to answer question.
     *
     * @param code          : Question id as path parameter
     * @param idUserAnswer  : The answer received
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void answerQuestion(String code, int idUserAnswer, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String endPointUrl = getEndPointUrl("questions/" + code + "/answers");
        HashMap<String, String> params = new HashMap<>();
        // The int answer is sent as its decimal string, e.g. 3 becomes "3".
        params.put("answer_code", String.valueOf(idUserAnswer));


        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .sendHeaders()
                .body(params)
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api used to delete a status.
     *
     * @param id            : The status id
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void deleteUserStatus(String id, Response.Listener<BaseModel<UserStatusFeed>> listener,
                                        Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        // Unlike deleteFeed, the reply is parsed into BaseModel<UserStatusFeed>, so the listener
        // gets a typed model rather than raw text.
        String endPointUrl = getEndPointUrl("user/status/" + id + "/delete");
        JavaType responseType = getBaseJavaType(UserStatusFeed.class);


        FormJsonRequest<BaseModel<UserStatusFeed>> request = new FormJsonRequest.Builder<BaseModel<UserStatusFeed>>(Request.Method.POST)
                .url(endPointUrl)
                .responseType(responseType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, requestTag);
    }

    /**
     * Api used to hide a feed.
     *
     * @param id            : The feed id
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void deleteFeed(String id, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String endPointUrl = getEndPointUrl("feeds/" + id + "/hide");


        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, requestTag);
    }

    /**
     * Api used to get details of a status.
     *
     * @param id            : Status id
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void getUserStatusDetails(String id, Response.Listener<String> listener,
                                            Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String endPointUrl = getEndPointUrl("feeds/" + id + "/details");


        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, requestTag);
    }

    /**
     * Api used to get feed by hashtags
     *
     * @param listener      : Listener that receives a response from the server
     * @param errorListener : Listener that receives any error response from the server(action listeners
     *                      not called)
     * @param requestTag    : Request tag to use
     */
    public static void getFeedsHastag(String hastag, String userId, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        // A null userId becomes "0" in the path. URLEncoder form-encodes the hashtag, so a space
        // becomes "+" rather than %20: "trail run" gives hashtag=trail+run. A null hashtag throws
        // NullPointerException.
        String endPointUrl = getEndPointUrl("feeds/search-by-hashtag/" + Uri.encode(userId == null ? "0" : userId) + "?hashtag=" + URLEncoder.encode(hastag) + "&noStats=true");


        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, requestTag);
    }

    /**
     * Joins the tagged users' ids with commas and keeps a trailing comma, e.g. ids 12 and 7 give
     * "12,7,". Null or empty input gives an empty string.
     */
    private static String getStringUsersTagged(ArrayList<User> taggedUsers) {
        String stringUsers = "";
        if (taggedUsers != null && taggedUsers.size() > 0) {
            for (User user : taggedUsers) {
                if (stringUsers.equals("")) {
                    stringUsers = user.getIdUser() + ",";
                } else {
                    stringUsers += user.getIdUser() + ",";
                }
            }
        }
        return stringUsers;
    }

    /**
     * Posts to the same user/status endpoint as createUserStatus, but sends globalRaceId instead
     * of a status message. A null race id is left out.
     */
    public static void addPhotoGlobalRace(String race_id, ArrayList<String> photosUrls,
                                          Response.Listener<String> listener,
                                          Response.ErrorListener errorListener,
                                          String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("user/status");
        HashMap<String, String> params = new HashMap<>();
        if (race_id != null) {
            params.put("globalRaceId", race_id);
        }

        if (photosUrls != null) {
            Gson gson = new Gson();
            String jsonPhotosUrls = gson.toJson(photosUrls);
            params.put("photosUrls", jsonPhotosUrls);
        }

        // Same timeout rule as for statuses: 180000 only when at least one photo URL is present.
        int timeout = ServerRequest.DEFAULT_TIMEOUT;
        if (photosUrls != null && !photosUrls.isEmpty()) {
            timeout = ServerRequest.HIGH_TIMEOUT;
        }

        ServerRequest mErrorReporterRequest = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(timeout);
        doCall(mErrorReporterRequest, requestTag);
    }

    public static void addFeedToFavourite(@NonNull String feedUUID, Response.Listener<String> listener,
                                          Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);
        // %1$s is swapped by plain text replacement after the full URL is built, not by
        // String.format. The user id goes in unencoded. This needs a logged-in user with a
        // non-null id, because replace throws on a null replacement.
        String endPointUrl = getEndPointUrl("users/%1$s/favs");
        endPointUrl = endPointUrl.replace("%1$s", UserLogged.getUserLogged().getIdUser());


        // The feed id goes in the body here, but in the path when removing a favourite.
        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .addBody("feedId", feedUUID)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, tag);
    }

    public static void removeFeedFromFavourite(@NonNull String feedUUID, Response.Listener<String> listener,
                                               Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);
        String endPointUrl = getEndPointUrl("users/%1$s/favs/%2$s");
        // Both placeholders are replaced literally and unencoded. A null feedUUID would make
        // replace throw.
        endPointUrl = endPointUrl.replace("%1$s", UserLogged.getUserLogged().getIdUser()).replace("%2$s", feedUUID);

        ServerRequest request = new ServerRequest.Builder(Request.Method.DELETE)
                .url(endPointUrl)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, tag);
    }

    public static void getFavs(String country, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, String tag) {

        clearRequest(tag);
        // The country is encoded into the path, while the user id placeholder is filled unencoded
        // below.
        String endPointUrl = getEndPointUrl("users/%1$s/favs/" + Uri.encode(country));
        endPointUrl = endPointUrl.replace("%1$s", UserLogged.getUserLogged().getIdUser());

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(endPointUrl)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();
        doCall(request, tag);
    }

    public static void sendStat(String stats, String requestTag) {
        clearRequest(requestTag);
        String endPointUrl = getEndPointUrl("stats/track");

        // No listeners are attached, so nothing reports back to the caller whether the stats were
        // accepted.
        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(endPointUrl)
                .addBody("stats", stats)
                .sendHeaders()
                .build();
        doCall(request, requestTag);
    }
}
