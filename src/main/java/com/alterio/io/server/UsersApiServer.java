/*
 * Builds and sends the app's user, run, search, social network, ticket and payment requests to the
 * server, each as a static method that fills in a Volley request and hands it to doCall or doCalls
 * under the caller's tag. Typed requests (JacksonRequest, FormJsonRequest) parse the reply into
 * BaseModel of User or Run; ServerRequest and StringRequest give the listener the raw string. URLs
 * come from getEndPointUrl, getEndPointUrlTickets or constructGetApiUrl, all inherited from
 * ApiServer. Most methods call clearRequest(tag) before building, and several read the signed-in
 * user from UserLogged. Ticket methods compose a text message and post it to the ticket endpoint
 * with fixed sender fields.
 */
package com.alterio.io.server;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.Utils;
import com.alterio.app.ConstantsApp;
import com.alterio.io.BaseModel;
import com.alterio.io.request.FormJsonRequest;
import com.alterio.io.request.JacksonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.FilterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields of its own; every method is static, and results reach the caller only through
 * the listeners it passes in.
 */
public class UsersApiServer extends ApiServer{

    public static void getUser(String idUser, Response.Listener<BaseModel<User>> listener, Response.ErrorListener errorListener, String tag){

        HashMap<String,String> params = new HashMap<>();

        // The map returned by FilterUtil replaces the empty one made just above, and friend_id is
        // then added to it before it becomes the query of the GET URL.
        params = FilterUtil.getExcludeMapProfileOtherUser();
        params.put("friend_id", idUser);

        String url = ApiServer.constructGetApiUrl("user/getfriend", params);

        // The JavaType describes BaseModel wrapping User, so the listener receives an already
        // parsed model rather than the JSON text.
        JavaType javaType = getBaseJavaType(User.class);
        JacksonRequest<BaseModel<User>> runsJsonRequest = new JacksonRequest.Builder<BaseModel<User>>(Request.Method.GET).url(url)
                .responseType(javaType)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        // Unlike most methods below, nothing is cleared under the tag first, so the request is
        // simply queued alongside any already pending with the same tag.
        doCall(runsJsonRequest, tag);
    }

    /**
     * Asks the user/get endpoint for one user by alterio_id and hands the raw JSON string to the
     * listener without parsing it.
     */
    public static void getUserJson(String idUser, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){

        HashMap<String,String> params = new HashMap<>();
        params.put("alterio_id", idUser);
        String url = ApiServer.constructGetApiUrl("user/get", params);

        ServerRequest runsJsonRequest = new ServerRequest.Builder(Request.Method.GET).url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(runsJsonRequest, tag);
    }

    /**
     * Same request as getUserJson, but the caller can pass extra query entries, such as
     * exclusions, that travel in the same GET URL.
     */
    public static void getUserJsonWithExcludePaths(String idUser, HashMap<String, String> excludePath, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){

        // The caller's map is used directly rather than copied, so after this call it also holds
        // alterio_id. A null map is replaced by a fresh one.
        HashMap<String,String> params = (excludePath != null) ? excludePath : new HashMap<String,String>();
        params.put("alterio_id", idUser);
        String url = ApiServer.constructGetApiUrl("user/get", params);

        ServerRequest runsJsonRequest = new ServerRequest.Builder(Request.Method.GET).url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(runsJsonRequest, tag);


    }

    /**
     * Sends no user id at all; the only identifying data in the request is whatever sendHeaders()
     * adds, and the reply arrives as a raw string.
     */
    public static void getUserJsonByToken(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){

        String url = getEndPointUrl("user/get-by-token");

        ServerRequest runsJsonRequest = new ServerRequest.Builder(Request.Method.GET).url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(runsJsonRequest, tag);
    }

    public static void checkIfUserLoggedIsExcellence(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        // Clears the tag first, so a repeated check replaces the earlier one rather than racing
        // it.
        clearRequest(tag);

        String url = getEndPointUrlTickets("ext/api/user/check-is-excellence");
        // Dereferences UserLogged.getUserLogged() while building, so a signed-in user must exist
        // or this throws a NullPointerException; the email goes as a POST parameter via addParam
        // rather than body.
        ServerRequest runsJsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().addParam("email", UserLogged.getUserLogged().getEmail()).listeners(listener, errorListener).build();

        doCall(runsJsonRequest, tag);
    }

    public static void deactivateService(String idUser, Response.Listener listener, Response.ErrorListener errorListener, String tag){

        // The id is appended straight into the path, for example id 42 gives
        // user/deactivate-service/42; there is no body.
        String url = getEndPointUrl("user/deactivate-service/" + idUser);

        ServerRequest runsJsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(runsJsonRequest, tag);
    }

    public static void updateKnowledge(final String servicesSuggested, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String url = getEndPointUrl("user/update-knowledge");
        // A plain StringRequest is subclassed here instead of ServerRequest so that the body can
        // be raw JSON rather than form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Builds the body as a JSON object with one key, so a value s is sent as
                // {"favoriteApps":"s"} encoded with the platform default charset.
                try {
                    JSONObject params = new JSONObject();
                    params.put("favoriteApps", servicesSuggested);
                    return params.toString().getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    // If building the JSON fails, the error is logged and the body falls back to
                    // Volley's default, which is built from getParams.
                    return super.getBody();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the shared ApiServer headers and then forces Content-Type to JSON,
                // overwriting any Content-Type entry the shared map already held.
                Map<String, String> headers = ApiServer.getHeaders(true);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        doCall(stringRequest, tag);
    }


    /**
     * Updates an existing run and receives the updated run parsed as BaseModel of Run; null
     * arguments for id, photos or description simply leave those fields out of the form.
     */
    public static void updateRun(String idRun, String photosUrls, String description, ArrayList<User> usersTagged, int effort, int surface, Response.Listener<BaseModel<Run>> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String url = getEndPointUrl("run/update/" + idRun);

        HashMap<String, String> params = new HashMap<>();

        if(idRun != null){
            params.put("id", idRun);
        }

        if(photosUrls != null){
            params.put("photosUrls", photosUrls);
        }

        if(description != null){
            params.put("description", description);
        }

        // Builds a comma-joined id list with a trailing comma: tagged users with ids 7 and 9 give
        // "7,9,", and a null or empty list gives "".
        String usersTaggedIds = "";

        if(usersTagged != null && usersTagged.size() > 0){
            for(User user : usersTagged){
                if(usersTaggedIds.equals("")){
                    usersTaggedIds = user.getIdUser() + ",";
                }else{
                    usersTaggedIds += user.getIdUser() + ",";
                }
            }
        }

        // tagged_users is always sent, even when empty, so an empty list clears any tags on the
        // server side rather than leaving them untouched.
        params.put("tagged_users", usersTaggedIds);
        // effort and surface are ints turned into text with string concatenation, so 3 becomes
        // "3"; they are always sent, including 0.
        params.put("effort", effort + "");
        params.put("surface", surface + "");

        int timeout = ServerRequest.DEFAULT_TIMEOUT;

        // Uploading photos needs a much longer timeout
        if(photosUrls != null && !photosUrls.isEmpty()){
            timeout = ServerRequest.HIGH_TIMEOUT;
        }

        JavaType javaType = getBaseJavaType(Run.class);
        // Sent as form fields, and the timeout chosen above is passed to build(timeout) instead of
        // the default used by the other requests.
        FormJsonRequest<BaseModel<Run>> runsJsonRequest = new FormJsonRequest.Builder<BaseModel<Run>>(Request.Method.POST).url(url)
                .responseType(javaType)
                .params(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(timeout);

        doCall(runsJsonRequest, tag);

    }

    /**
     * Posts the whole tracking payload as one body field named data and always uses the high
     * timeout, since the payload can be large.
     */
    public static void createRunFromTracking(String data, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){

        String url = getEndPointUrl("runs/");

        HashMap<String, String> params = new HashMap<>();

        params.put("data", data);

        ServerRequest runsJsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build(ServerRequest.HIGH_TIMEOUT);

        doCall(runsJsonRequest, tag);

    }

    /**
     * Files a support ticket on behalf of the given user; the user must be non-null because its
     * email, name and id are read directly.
     */
    public static void sendUserTicket(User user, String subject, String text, String versionApp, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        HashMap<String,String> params = new HashMap<>();
        params.put("email", user.getEmail());
        params.put("name", user.getName());
        params.put("appVersion", versionApp);
        params.put("subject", subject);
        params.put("message", text);
        params.put("alterioUserId", user.getIdUser());

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }

    public static void sendTicketGroupExcellence(User user, Group group, String subject, String text, String versionApp, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        // The group prefix is dropped when group is null; with group null, subject "A", text "B"
        // and user id 5 the message is "\n\nAsunto: A. \n\nMensaje: B (del usuario ID: 5)".
        String message = (group != null ? "Grupo excellence (Id: "+group.idGroup + " - Nombre: " + group.name+")":"") +"\n\nAsunto: " + subject+". \n\n"
                + "Mensaje: " + text +
                " (del usuario ID: "+user.idUser + ")";

        HashMap<String,String> params = new HashMap<>();
        // Sender fields are fixed for this ticket type, so the asking user is identified only
        // through the message text built above.
        params.put("email", "notifications@stridely.example");
        params.put("name", "Stridely");
        params.put("appVersion", versionApp);
        params.put("subject", "Consulta Entrenador Grupo Excellence");
        params.put("message", message);
        params.put("alterioUserId", "531d45b57394f44a498b4567");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);

    }

    /**
     * Searches while excluding members of the given group; the empty user id means no userId entry
     * is sent.
     */
    public static void executeSearchIdGroup(String idGroup, String modelName, String searchTerm, int limit, int skip, boolean extra, ConstantsApp.ModeSearch mode, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        executeSearch(idGroup, "", modelName, searchTerm, limit, skip, extra, mode, listener, errorListener, tag);
    }

    /**
     * Plain search with neither a user filter nor a group exclusion, since both empty strings are
     * skipped by TextUtils.isEmpty below.
     */
    public static void executeSearch(String modelName, String searchTerm, int limit, int skip, boolean extra, ConstantsApp.ModeSearch mode, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        executeSearch("", "", modelName, searchTerm, limit, skip, extra, mode, listener, errorListener, tag);
    }

    /**
     * Same parameter order as the overload above with an extra leading String, so the user id is
     * the first argument here, not the model name.
     */
    public static void executeSearch(String idUser, String modelName, String searchTerm, int limit, int skip, boolean extra, ConstantsApp.ModeSearch mode, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        executeSearch("", idUser, modelName, searchTerm, limit, skip, extra, mode, listener, errorListener, tag);
    }

    private static void executeSearch(String idGroup, String idUser, String modelName, String searchTerm, int limit, int skip, boolean extra, ConstantsApp.ModeSearch mode, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {


        // A null or empty term returns before anything is cleared or sent, so neither listener is
        // ever called for it.
        if(searchTerm == null || searchTerm.isEmpty() || searchTerm.length() == 0 ){
            return;
        }

        clearRequest(tag);

        String url = getEndPointUrl("search");

        HashMap<String,String> params = new HashMap<>();
        params.put("model", modelName);
        params.put("term", searchTerm);
        params.put("limit", String.valueOf(limit));
        params.put("skip", String.valueOf(skip));
        // The extra flag is sent as the text "true" or "false" under the key ayt.
        params.put("ayt", String.valueOf(extra));
        if(!TextUtils.isEmpty(idUser)){
            params.put("userId", idUser);
        }
        if(mode != null){
            params.put("mode", mode.toString());
        }
        if(!TextUtils.isEmpty(idGroup)){
            // The group id travels as notInGroup, so results exclude that group's members rather
            // than restricting to them.
            params.put("notInGroup", idGroup);
        }


        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(jsonRequest, tag);


    }

    /**
     * Runs one term against two models at once, users and groups, as two POSTs to the same search
     * URL that share the paging fields.
     */
    public static void executeSearchUsersAndGroup(String searchTerm, int limit, int skip, boolean extra, ConstantsApp.ModeSearch mode, Response.Listener<String> listenerUsers, Response.Listener<String> listenerGroup, Response.ErrorListener errorListenerUser, Response.ErrorListener errorListenerGroup, String tag) {

        if(searchTerm == null || searchTerm.isEmpty() || searchTerm.length() == 0 ){
            return;
        }

        clearRequest(tag);

        String url = getEndPointUrl("search");

        HashMap<String,String> params = new HashMap<>();
        params.put("term", searchTerm);
        params.put("limit", String.valueOf(limit));
        params.put("skip", String.valueOf(skip));
        params.put("ayt", String.valueOf(extra));

        // The user search also carries mode, sent as an empty string when mode is null rather than
        // being left out as in executeSearch.
        ServerRequest user = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .addBody("model", "user")
                .addBody("mode", (mode != null ? mode.toString():""))
                .listeners(listenerUsers, errorListenerUser)
                .sendHeaders()
                .build();

        // The group search carries no mode field at all, only model=group on top of the shared
        // fields.
        ServerRequest group = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .addBody("model", "group")
                .listeners(listenerGroup, errorListenerGroup)
                .sendHeaders()
                .build();

        List<Request> requests = new ArrayList<>();
        requests.add(user);
        requests.add(group);

        // Both requests go out together under one tag, and each reports to its own pair of
        // listeners, so the caller must handle two independent replies.
        doCalls(requests, tag);

    }

    /**
     * Reports a feed item through the ticket endpoint; the feed and its user must be non-null, and
     * the context is used only to read the app version.
     */
    public static void reportFeed(Feed feedToReport, Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String versionApp = Utils.getAppVersion(context);
        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        String subject = "Nuevo reporte de un usuario";
        if(!"live".equals("live") && !"live".equals("qa")){
            subject += " (live)";
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("email", "notifications@stridely.example");
        params.put("name", "Stridely");
        params.put("appVersion", versionApp);
        params.put("subject", subject);
        // The message names the reporter, the reported feed id, its author's name and id and the
        // feed date, all read while building the request.
        params.put("message", "El usuario " + UserLogged.getUserLogged().getIdUser() + " ha reportado el feed " + feedToReport.getId() + " de  " + feedToReport.getUser().getName() + " (" + feedToReport.getUser().getIdUser() + ") " +
                " con fecha " + feedToReport.getDate() + ".");
        params.put("alterioUserId", "531d45b57394f44a498b4567");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }


    /**
     * Mirrors reportFeed for a run, reading the run's public fields directly, so runToReport and
     * its user must be non-null.
     */
    public static void reportRun(Run runToReport, Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
         clearRequest(tag);

        String versionApp = Utils.getAppVersion(context);
        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        String subject = "Nuevo reporte de un usuario";
        if(!"live".equals("live") && !"live".equals("qa")){
            subject += " (live)";
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("email", "notifications@stridely.example");
        params.put("name", "Stridely");
        params.put("appVersion", versionApp);
        params.put("subject", subject);
        params.put("message", "El usuario " + UserLogged.getUserLogged().getIdUser() + " ha reportado el run " + runToReport.idRun + " de  " + runToReport.user.getName() + " (" + runToReport.user.idUser + ") " +
                " con fecha " + runToReport.startTime + ".");
        params.put("alterioUserId", "531d45b57394f44a498b4567");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }

    /**
     * Sends only the star count; the same endpoint also receives the market visit flag from
     * sendGooglePlayVisited, each call carrying a single field.
     */
    public static void sendStarsReview(int stars, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String url = getEndPointUrl("user/rated-app");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .addBody("stars", String.valueOf(stars))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }

    /**
     * Posts only market_visited as "true" or "false" to the rating endpoint, without any star
     * value.
     */
    public static void sendGooglePlayVisited(boolean visit, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String url = getEndPointUrl("user/rated-app");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .addBody("market_visited", String.valueOf(visit))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }

    /**
     * Sends a rating with a comment as a ticket; the signed-in user's name, id and email are
     * written into the message, so a user must be logged in.
     */
    public static void sendReview(int stars, String item, String comment, Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);

        String versionApp = Utils.getAppVersion(context);
        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        String subject = "Valoración de un usuario de Stridely";
        if(!"live".equals("live") && !"live".equals("qa")){
            subject += " (live)";
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("email", "notifications@stridely.example");
        params.put("name", "Stridely");
        params.put("appVersion", versionApp);
        params.put("subject", subject);
        // With 4 stars, item "X" and comment "Y", the message ends with "\n Número de estrellas:
        // 4\n Y ha comentado: Y" after the item line.
        params.put("message", "El user " + UserLogged.getUserLogged().getName() + " (" + UserLogged.getUserLogged().getIdUser() + ") -- " +
                "(" + UserLogged.getUserLogged().getEmail()  + ") ha seleccionado: " + "\n" +
                item +
                "\n Número de estrellas: " + stars +
                "\n Y ha comentado: " + comment);
        params.put("alterioUserId", "531d45b57394f44a498b4567");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, tag);
    }

    public static void getFirstRunUser(String idUser, Response.Listener<BaseModel<Run>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        // The search=first query is part of the path string passed to getEndPointUrl, so the
        // request has no form parameters.
        String url = getEndPointUrl("user/" + idUser + "/first-last-run?search=first");

        JavaType javaType = getBaseJavaType(Run.class);
        // A GET built with FormJsonRequest and no params, parsed into BaseModel of Run.
        FormJsonRequest<BaseModel<Run>> runsJsonRequest = new FormJsonRequest.Builder<BaseModel<Run>>(Request.Method.GET).url(url)
                .responseType(javaType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(runsJsonRequest, tag);
    }

    /**
     * Reads the current privacy settings as a raw string; setPrivacySettingsUser writes to the
     * same URL using POST.
     */
    public static void getPrivacySettingsUser(Response.Listener<String> listenerGet, Response.ErrorListener errorGet, String tag) {

        clearRequest(tag);

        String url = getEndPointUrl("user/privacy-settings");

        ServerRequest getPrivacy = new ServerRequest.Builder(Request.Method.GET).url(url).sendHeaders().listeners(listenerGet, errorGet).build();

        doCall(getPrivacy, tag);

    }

    public static void setPrivacySettingsUser(HashMap<String, String> privacySettingsParams, Response.Listener<String> listenerSet, Response.ErrorListener errorSet, String tag){


        clearRequest(tag);

        String url = getEndPointUrl("user/privacy-settings");

        // The caller's map is posted as the form body, so its keys and values must already be the
        // server's field names and values.
        ServerRequest setPrivacy = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().body(privacySettingsParams).listeners(listenerSet, errorSet).build();

        doCall(setPrivacy, tag);

    }

    public static void getSocialNetworks(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){

        clearRequest(tag);
        String url = getEndPointUrl("user/social-networks/sharing");

        ServerRequest get = new ServerRequest.Builder(Request.Method.GET).url(url).sendHeaders().listeners(listener, errorListener).build();

        doCall(get, tag);

    }

    /**
     * The selected network is placed unchanged as the socialTypes query value.
     */
    public static void getUsersFromSocialNetwork(String networkSelected, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        String url = getEndPointUrl("user/social-user-suggestions?socialTypes=" + networkSelected);

        ServerRequest get = new ServerRequest.Builder(Request.Method.GET).url(url).sendHeaders().listeners(listener, errorListener).build();

        doCall(get, tag);
    }

    /**
     * Links a social account to the user: fields left null or an expiration of 0 are omitted, and
     * autoFollow adds a query flag rather than a body field.
     */
    public static void addSocialNetwork(String networkSelected, String idNetwork, String tokenNetwork, long expiration, String tokenSecretNetwork, String username, boolean autoFollow, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        String url = getEndPointUrl("user/social-networks/" + networkSelected + "/add");

        HashMap<String, String> body = new HashMap<>();
        body.put("userId", idNetwork);
        // Google expects the token under authToken, every other network under accessToken;
        // networkSelected must be non-null or equals throws.
        if (networkSelected.equals("google")){
            body.put("authToken", tokenNetwork);
        } else {
            body.put("accessToken", tokenNetwork);
        }
        if(tokenSecretNetwork != null) {
            body.put("accessTokenSecret", tokenSecretNetwork);
        }

        if(expiration != 0) {
            body.put("expiration", String.valueOf(expiration));
        }
        if(username != null){
            body.put("username", username);
        }

        if(autoFollow){
            // Appended after the body is built but before the request is, so with autoFollow the
            // URL ends in /add?autoFollow=true.
            url += "?autoFollow=true";
        }

        ServerRequest send = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().body(body).listeners(listener, errorListener).build();

        doCall(send, tag);
    }


    public static void disableSocialNetwork(String networkSelected, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);
        String url = getEndPointUrl("user/social-networks/" + networkSelected + "/remove");

        ServerRequest send = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().listeners(listener, errorListener).build();

        doCall(send, tag);
    }

    /**
     * Changes one boolean option of a linked network: key k with value true is sent as the form
     * field config={"k":true}.
     */
    public static void updateSocialNetwork(String networkSelected, String key, boolean value, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        String url = getEndPointUrl("user/social-networks/" + networkSelected + "/update");

        JSONObject postparams = new JSONObject();
        try {
            postparams.put(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        ServerRequest update = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().addBody("config", postparams.toString()).listeners(listener, errorListener).build();

        doCall(update, tag);
    }

    /**
     * Takes the same credentials as addSocialNetwork, but packs them into one JSON string sent as
     * the credentials field instead of separate form fields.
     */
    public static void updateSocialNetwork(String networkSelected, String idNetwork, String tokenNetwork, long expiration, String tokenSecretNetwork, String username, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);
        String url = getEndPointUrl("user/social-networks/" + networkSelected + "/update");

        JSONObject postParams = new JSONObject();
        try{
            postParams.put("userId", idNetwork);
            if (networkSelected.equals("google")){
                postParams.put("authToken", tokenNetwork);
            } else {
                postParams.put("accessToken", tokenNetwork);
            }
            if(tokenSecretNetwork != null) {
                postParams.put("accessTokenSecret", tokenSecretNetwork);
            }

            if(expiration != 0) {
                // Unlike the other values, expiration is stored in the JSON as a string, so 3600
                // becomes "3600" with quotes.
                postParams.put("expiration", String.valueOf(expiration));
            }
            if(username != null){
                postParams.put("username", username);
            }

        }catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        ServerRequest update = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().addBody("credentials", postParams.toString()).listeners(listener, errorListener).build();

        doCall(update, tag);
    }

    public static void currencyConverter(String fromCurrency, String toCurrency, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        // Both currency codes go into the query unchanged, as from and to.
        String url = getEndPointUrl("currency/converter?from=" + fromCurrency + "&to=" + toCurrency);

        ServerRequest get = new ServerRequest.Builder(Request.Method.GET).url(url).sendHeaders().listeners(listener, errorListener).build();

        doCall(get, tag);

    }

    public static void getUrlForDonateGlobalRace(String idGroup, int amountInCents, String typePayment, String callbackOk, String callbackError, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        String unformatUrl = getEndPointUrl("groups/%1$s/donate");
        // The placeholder is replaced literally, so group g1 gives groups/g1/donate; a null
        // idGroup makes replace throw a NullPointerException.
        String url = unformatUrl.replace("%1$s", idGroup);

        // The amount is an integer count of cents, so 10.50 in currency is passed as 1050 and sent
        // as "1050"; both callback URIs go in the body.
        ServerRequest post = new ServerRequest.Builder(Request.Method.POST).url(url).addBody("amount", String.valueOf(amountInCents)).addBody("payment_method", typePayment).addBody("callback_uri", callbackOk).addBody("callback_error_uri", callbackError).sendHeaders().listeners(listener, errorListener).build();

        doCall(post, tag);
    }

    /**
     * Blocks a user by id in the path with no body, and parses the reply into BaseModel of User.
     */
    public static void blockUser(String idUser, Response.Listener<BaseModel<User>> listener, Response.ErrorListener errorListener, String tag){

        clearRequest(tag);
        String url = getEndPointUrl("user/" + idUser + "/block");
        JavaType javaType = getBaseJavaType(User.class);
        JacksonRequest<BaseModel<User>> postJsonRequest = new JacksonRequest.Builder<BaseModel<User>>(Request.Method.POST).url(url).responseType(javaType).listeners(listener, errorListener).sendHeaders().build();

        doCall(postJsonRequest, tag);
    }

    /**
     * Same request as blockUser against the unblock path.
     */
    public static void unblockUser(String idUser, Response.Listener<BaseModel<User>> listener, Response.ErrorListener errorListener, String tag){

        clearRequest(tag);
        String url = getEndPointUrl("user/" + idUser + "/unblock");
        JavaType javaType = getBaseJavaType(User.class);
        JacksonRequest<BaseModel<User>> postJsonRequest = new JacksonRequest.Builder<BaseModel<User>>(Request.Method.POST).url(url).responseType(javaType).listeners(listener, errorListener).sendHeaders().build();

        doCall(postJsonRequest, tag);
    }

    /**
     * Files a report ticket about the user and blocks them, as two requests sent together under
     * one tag that share the error listener but have their own success listeners.
     */
    public static void reportAndBlockUser(Context context, User userToBlock, Response.Listener<String> listenerBlock, Response.Listener<String> listenerReport, Response.ErrorListener errorListener, String tag){
        clearRequest(tag);
        String url = getEndPointUrlTickets("ext/api/add-ticket/");
        String versionApp = Utils.getAppVersion(context);

        User userLogged = UserLogged.getUserLogged();

        HashMap<String,String> params = new HashMap<>();
        params.put("email", "notifications@stridely.example");
        params.put("name", "Stridely");
        params.put("appVersion", versionApp);

        String subject = "Reporte Usuario Bloqueado";
        if(!"live".equals("live") && !"live".equals("qa")){
            subject += " (live)";
        }

        params.put("subject", subject);
        // The message carries both the reporter's and the reported user's id and name, so both
        // must be non-null.
        params.put("message", "El usuario " + "(Id: " + userLogged.getIdUser() + " - Nombre: " + userLogged.getName() +")" + " ha reportado el perfil del usuario " + "(Id: " + userToBlock.getIdUser() + " - Nombre: " + userToBlock.getName() +")"+ ".");
        params.put("alterioUserId", "531d45b57394f44a498b4567");

        ServerRequest report = new ServerRequest.Builder(Request.Method.POST).url(url).body(params).sendHeaders().listeners(listenerReport, errorListener).build();

        // The url variable is reused for the block request after the report request has already
        // been built with the ticket URL.
        url = getEndPointUrl("user/" + userToBlock.getIdUser() + "/block");
        ServerRequest block = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().listeners(listenerBlock, errorListener).build();
        // Volley's cancelAll cancels every request in the queue tagged with this tag, so only the
        // two requests built here remain for it.
        RequestManager.getRequestQueue().cancelAll(tag);

        List<Request> requests = new ArrayList<>();

        // Report is added before block, so doCalls receives them in that order.
        requests.add(report);
        requests.add(block);

        doCalls(requests, tag);
    }

    /**
     * Creates a run from manually entered values, sent as form fields.
     */
    public static void createRun(double distance, int duration, String startTime, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {

        clearRequest(tag);

        String url = getEndPointUrl("run/create");

        HashMap<String, String> params = new HashMap<>();

        // The double is converted with String.valueOf, so 5 becomes "5.0" and 12.345 stays
        // "12.345"; duration is an int and start time is passed as given.
        params.put("distance", String.valueOf(distance));
        params.put("duration", String.valueOf(duration));
        params.put("start_time", startTime);

        ServerRequest postJsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url).body(params).sendHeaders().listeners(listener, errorListener).build();

        doCall(postJsonRequest, tag);
    }

    public static void agreeGDPR(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {

        clearRequest(tag);

        String url = getEndPointUrl("user/gdpr");

        // The only body field is agree with the fixed value "true"; no argument lets a caller send
        // a refusal.
        ServerRequest post = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().addBody("agree", "true").listeners(listener, errorListener).build();

        doCall(post, tag);
    }

    public static void loginUserDev(String userId, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {

        clearRequest(tag);

        String url = getEndPointUrl("user/login-dev");

        // Built without sendHeaders(), unlike most requests here, and sends only the criteria
        // field holding the given user id.
        ServerRequest post = new ServerRequest.Builder(Request.Method.POST).url(url).addBody("criteria", userId).listeners(listener, errorListener).build();

        doCall(post, tag);
    }

    /**
     * Sends the contacts as one string together with limit and skip, so a caller can page through
     * results by raising skip by limit each time.
     */
    public static void exportPhoneNumbers(String contacts, int limit, int skip, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {

        clearRequest(tag);

        String url = getEndPointUrl("user/phone-contacts");

        ServerRequest post = new ServerRequest.Builder(Request.Method.POST).url(url).addBody("contacts", contacts).addBody("limit", String.valueOf(limit)).addBody("skip", String.valueOf(skip)).listeners(listener, errorListener).sendHeaders().build();

        doCall(post, tag);
    }
}
