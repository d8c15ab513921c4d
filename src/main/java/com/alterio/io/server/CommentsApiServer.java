package com.alterio.io.server;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.Utils;
import com.alterio.io.BaseModel;
import com.alterio.io.request.FormJsonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.profile.Run;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Feed;

import java.util.HashMap;

/**
 * Server API calls that write comments on runs, feeds and groups. The lists are read through
 * AlterioApiHandler (comments?oid=...&otype=...).
 */
public class CommentsApiServer extends ApiServer {

    /**
     * Api used to comment a run or a group as the given user.
     *
     * @param userId        : The user who comments
     * @param objectType    : The type of the commented object (run, group)
     * @param objectId      : The id of the commented object
     * @param comment       : The text of the comment
     * @param listener      : Listener that receives the comments of the object after adding it
     * @param errorListener : Listener that receives any error response from the server
     * @param requestTag    : Request tag to use
     */
    public static void sendNewComment(String userId, String objectType, String objectId, String comment,
                                      Response.Listener<BaseModel<CommentGroup>> listener,
                                      Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        HashMap<String, String> params = new HashMap<>();
        addParamIfNotNull(params, "user_id", userId);
        params.put("otype", objectType);
        params.put("oid", objectId);
        params.put("comment", comment);
        sendComment(params, listener, errorListener, requestTag);
    }

    /**
     * Api used to comment a feed (a post, a duel, a badge...) as the logged user.
     *
     * @param objectType    : The type of the commented object (feed)
     * @param objectId      : The id of the feed
     * @param comment       : The text of the comment
     * @param listener      : Listener that receives the comments of the object after adding it
     * @param errorListener : Listener that receives any error response from the server
     * @param requestTag    : Request tag to use
     */
    public static void sendNewCommentFeed(String objectType, String objectId, String comment,
                                          Response.Listener<BaseModel<CommentGroup>> listener,
                                          Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        HashMap<String, String> params = new HashMap<>();
        params.put("otype", objectType);
        params.put("oid", objectId);
        params.put("comment", comment);
        sendComment(params, listener, errorListener, requestTag);
    }

    private static void sendComment(HashMap<String, String> params, Response.Listener<BaseModel<CommentGroup>> listener,
                                    Response.ErrorListener errorListener, String requestTag) {
        JavaType responseType = getBaseJavaType(CommentGroup.class);
        FormJsonRequest<BaseModel<CommentGroup>> request = new FormJsonRequest.Builder<BaseModel<CommentGroup>>(Request.Method.POST)
                .url(getEndPointUrl("comments"))
                .params(params)
                .responseType(responseType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api used to change the text of a comment of the logged user.
     *
     * @param commentId     : The comment id
     * @param comment       : The new text
     * @param listener      : Listener that receives the updated comment
     * @param errorListener : Listener that receives any error response from the server
     * @param requestTag    : Request tag to use
     */
    public static void updateComment(String commentId, String comment, Response.Listener<BaseModel<Comment>> listener,
                                     Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        JavaType responseType = getBaseJavaType(Comment.class);
        FormJsonRequest<BaseModel<Comment>> request = new FormJsonRequest.Builder<BaseModel<Comment>>(Request.Method.PUT)
                .url(getEndPointUrl("comments/" + commentId))
                .addParam("comment", comment)
                .responseType(responseType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Api used to delete a comment of the logged user. The server answers the comment, no longer
     * active.
     *
     * @param commentId     : The comment id
     * @param listener      : Listener that receives the deleted comment
     * @param errorListener : Listener that receives any error response from the server
     * @param requestTag    : Request tag to use
     */
    public static void removeComment(String commentId, Response.Listener<BaseModel<Comment>> listener,
                                     Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);
        JavaType responseType = getBaseJavaType(Comment.class);
        FormJsonRequest<BaseModel<Comment>> request = new FormJsonRequest.Builder<BaseModel<Comment>>(Request.Method.DELETE)
                .url(getEndPointUrl("comments/" + commentId))
                .responseType(responseType)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();
        doCall(request, requestTag);
    }

    /**
     * Reports a comment of a feed as a ticket.
     */
    public static void reportComment(Context context, Comment comment, Feed feed, Response.Listener<String> listener,
                                     Response.ErrorListener errorListener, String requestTag) {
        reportComment(context, comment, "el feed " + (feed != null ? feed.getId() : comment.objectId), listener, errorListener, requestTag);
    }

    /**
     * Reports a comment of a run as a ticket.
     */
    public static void reportComment(Context context, Comment comment, Run run, Response.Listener<String> listener,
                                     Response.ErrorListener errorListener, String requestTag) {
        reportComment(context, comment, "el run " + (run != null ? run.idRun : comment.objectId), listener, errorListener, requestTag);
    }

    /**
     * Reports a comment of a group chat as a ticket.
     */
    public static void reportComment(Context context, Comment comment, Group group, Response.Listener<String> listener,
                                     Response.ErrorListener errorListener, String requestTag) {
        reportComment(context, comment, group != null ? "el grupo " + group.idGroup + " (" + group.name + ")" : "el grupo " + comment.objectId, listener, errorListener, requestTag);
    }

    private static void reportComment(Context context, Comment comment, String place, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, String requestTag) {
        clearRequest(requestTag);

        String versionApp = Utils.getAppVersion(context);
        String url = getEndPointUrlTickets("ext/api/add-ticket/");

        HashMap<String, String> params = new HashMap<>();
        params.put("email", "notifications@stridely.example");
        params.put("name", "Stridely");
        params.put("appVersion", versionApp);
        params.put("subject", "Nuevo reporte de un comentario");
        params.put("message", "El usuario " + UserLogged.getUserLogged().getIdUser() + " ha reportado el comentario " + comment.idComment
                + " (\"" + comment.comment + "\") de " + comment.user.getName() + " (" + comment.user.getIdUser() + ") en " + place + ".");
        params.put("alterioUserId", "531d45b57394f44a498b4567");

        ServerRequest jsonRequest = new ServerRequest.Builder(Request.Method.POST).url(url)
                .body(params)
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(jsonRequest, requestTag);
    }
}
