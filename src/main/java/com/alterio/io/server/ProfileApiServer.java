/*
 * Wraps the profile-related HTTP endpoints as static methods that each build one Volley request
 * and hand it to the inherited doCall. Most methods follow the same order: clearRequest with the
 * caller's tag, resolve a path with getEndPointUrl, build a request, then doCall with that same
 * tag. The request is either a ServerRequest, which delivers the raw String response, or a
 * JacksonRequest or FormJsonRequest, which parse the response into a BaseModel through a Jackson
 * JavaType. Results reach the caller only through the Volley Listener or ErrorListener it passes
 * in. The three getUrlGetExcellence methods differ: they make no call and only return a URL string
 * built with getEndPointUrlTickets.
 */
package com.alterio.io.server;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.io.BaseModel;
import com.alterio.io.request.FormJsonRequest;
import com.alterio.io.request.JacksonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.User;
import com.alterio.models.profile.FollowInfo;
import com.alterio.models.profile.GalleryImagesPaginated;
import com.alterio.models.profile.MonthHistory;
import com.alterio.models.profile.Run;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods; clearRequest, doCall, getEndPointUrl and the JavaType helpers are
 * reached unqualified through ApiServer.
 */
public class ProfileApiServer extends ApiServer {
	/**
	 * Obtener galeria de fotos del usuario (run id) (paginacion)
	 *
	 * @param date
	 * @param listener
	 * @param errorListener
	 */
	public static void getUserImageGalleryPaginated(String userId, String date, Response.Listener<BaseModel<List<GalleryImagesPaginated>>> listener, Response.ErrorListener errorListener, String tag) {
		// The tag given to clearRequest here is the same one doCall receives at the end, so
		// requests from this method are grouped under the caller's tag.
		clearRequest(tag);

		// userId is concatenated as is, while date goes through URLEncoder.encode, which
		// form-encodes it: a space becomes '+' and ':' becomes %3A, so a value with a time part
		// stays a single query value.
		String url = getEndPointUrl("user/runs-with-photos-paginated" + "?alterio_user_id=" + userId + "&date=" + URLEncoder.encode(date));

		// The JavaType describes a BaseModel wrapping a List of GalleryImagesPaginated, matching
		// the listener's generic type, and Jackson uses it to parse the response body.
		JavaType javaType = getBaseCollectionJavaType(GalleryImagesPaginated.class);
		// All query values already sit in the URL, so buildGetWithParams receives no addParam
		// entries here.
		final JacksonRequest<BaseModel<List<GalleryImagesPaginated>>> serverRequest = new JacksonRequest.Builder<BaseModel<List<GalleryImagesPaginated>>>(Request.Method.GET)
				.url(url)
				.responseType(javaType)
				.listeners(listener, errorListener)
				.sendHeaders()
				.buildGetWithParams();

		doCall(serverRequest, tag);
	}

	/**
	 * Obtener corridas del usuario con historial (paginacion)
	 *
	 * @param userId
	 * @param date
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void getUserRunsPaginated(String userId, String date, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);

		// Same query layout as the gallery call but against the history endpoint, and the response
		// reaches the listener unparsed as a String.
		String url = getEndPointUrl("user/runs-with-history-paginated" + "?alterio_user_id=" + userId + "&date=" + URLEncoder.encode(date));

		final ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.sendHeaders()
				.listeners(listener, errorListener)
				.build();

		doCall(serverRequest, tag);
	}

	/**
	 * Obtener historial de corridas
	 *
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void getUserRunHistory(String userId, Response.Listener<BaseModel<List<MonthHistory>>> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);

		String url = getEndPointUrl("user/run-history");
		JavaType javaType = getBaseCollectionJavaType(MonthHistory.class);
		// Unlike the paginated calls, the user id is passed through addParam and attached by
		// buildGetWithParams instead of being concatenated into the path.
		JacksonRequest<BaseModel<List<MonthHistory>>> serverRequest = new JacksonRequest.Builder<BaseModel<List<MonthHistory>>>(Request.Method.GET)
				.url(url)
				.addParam("alterio_user_id", userId)
				.responseType(javaType)
				.listeners(listener, errorListener)
				.sendHeaders()
				.buildGetWithParams();

		doCall(serverRequest, tag);
	}

	/**
	 * Actualizar usuario
	 *
	 * @param user
	 * @param listener
	 * @param errorListener
	 */
	public static void updateUser(User user, boolean hasChangedHandle, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		// Every public updateUser overload funnels into updateUserMethod; passing an empty urls
		// string selects the user_photo branch there.
		updateUserMethod(user, hasChangedHandle, "", listener, errorListener, tag);
	}

	public static void updateUser(User user, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		updateUserMethod(user, false, "", listener, errorListener, tag);
	}

	/**
	 * A non-empty urls value makes updateUserMethod send photosUrls in place of user_photo.
	 */
	public static void updateUser(User user, String urls, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		updateUserMethod(user, false, urls, listener, errorListener, tag);
	}

	public static void updateUser(User user, boolean hasChangedEmail, String urls, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		updateUserMethod(user, false, urls, listener, errorListener, tag);
	}

	/**
	 * Builds a POST body from the User's fields, chooses between photosUrls and user_photo, and
	 * picks the timeout from whether the user has a photo.
	 */
	private static void updateUserMethod(User user, boolean hasChangedEmail, String urls, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);

		final String url = getEndPointUrl("user/update");

		final HashMap<String, String> params = new HashMap<>();
		addParamIfNotNull(params, "email", user.getEmail());

		// photosUrls and user_photo are exclusive: urls that is null or "" falls through to
		// user_photo, so for example updateUser(user, listener, errorListener, tag) sends the
		// user's own photo.
		if (urls != null && !urls.isEmpty()) {
			addParamIfNotNull(params, "photosUrls", urls);
		} else {
			addParamIfNotNull(params, "user_photo", user.getPhoto());
		}

		addParamIfNotNull(params, "name", user.getName());
		addParamIfNotNull(params, "description", user.getDescription());
		addParamIfNotNull(params, "dob", user.getDob());
		addParamIfNotNull(params, "weight", user.weight);
		addParamIfNotNull(params, "height", user.height);
		addParamIfNotNull(params, "addressRaw", user.getMainLocationAddress());
		addParamIfNotNull(params, "gender", user.getGender());
		addParamIfNotNull(params, "unit", user.getDistanceUnit());
		addParamIfNotNull(params, "handle", user.getHandle());
		// String.valueOf on the boolean yields "true" or "false", so this value is never null.
		addParamIfNotNull(params, "notification_runs", String.valueOf(user.areNotificationsEnabled()));

		int timeout;

		// Longer timeout when a photo is being sent
		if (user.getPhoto() != null && !user.getPhoto().isEmpty()) {
			timeout = ServerRequest.HIGH_TIMEOUT;
		} else {
			timeout = ServerRequest.DEFAULT_TIMEOUT;
		}
		// params is attached through body(), whereas followUser uses params(); the builder decides
		// how each is encoded.
		final ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.body(params)
				.sendHeaders()
				.listeners(listener, errorListener)
				.build(timeout);

		doCall(serverRequest, tag);
	}

	/**
	 * Seguir a un usuario
	 *
	 * @param userId
	 * @param callback
	 * @param errorListener
	 */
	public static void followUser(String userId, Response.Listener<String> callback, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);

		final String url = getEndPointUrl("user/follow");

		HashMap<String, String> params = new HashMap<>();

		// The id of the user to follow travels as the single form parameter named id.
		params.put("id", userId);

		final ServerRequest seedsRequest = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.params(params)
				.sendHeaders()
				.listeners(callback, errorListener)
				.build();

		doCall(seedsRequest, tag);
	}


	/**
	 * Dejar de seguir un usuario
	 *
	 * @param userId
	 * @param callback
	 * @param errorListener
	 */
	public static void unfollowUser(String userId, Response.Listener<BaseModel<User>> callback, Response.ErrorListener errorListener, String tag) {
		final String url = getEndPointUrl("user/unfollow");

		HashMap<String, String> params = new HashMap<>();

		params.put("id", userId);

		// The response is parsed into BaseModel<User>, so this listener receives a parsed object
		// rather than the raw String that followUser's listener gets.
		final JavaType javaType = getBaseJavaType(User.class);
		final FormJsonRequest seedsRequest = new FormJsonRequest.Builder<BaseModel<User>>(Request.Method.POST)
				.url(url)
				.params(params)
				.responseType(javaType)
				.sendHeaders()
				.listeners(callback, errorListener)
				.buildGetWithParams();

		doCall(seedsRequest, tag);
	}

	/**
	 * Lista de seguidos
	 *
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void getFollowings(Response.Listener<String> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);
		// The page size is fixed at 30 in the query string and no pagination value is sent.
		final String url = getEndPointUrl("user/followings" + "?limit=30");

		final ServerRequest followingsRequest = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.sendHeaders()
				.listeners(callback, errorListener)
				.build();

		doCall(followingsRequest, cancelTag);
	}

	/**
	 * get follow info for a particular user id using pagination support
	 *
	 * @param userId
	 * @param limit
	 * @param following
	 * @param paginationId
	 * @param listener
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void getFollowInfo(String userId, int limit, boolean following, String paginationId, Response.Listener<BaseModel<FollowInfo>> listener, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);
		final String url = getEndPointUrl("user/follow_info/get");

		JavaType javaType = getBaseJavaType(FollowInfo.class);
		// Chooses which list the cursor applies to: following=true sends paginationId as
		// followingPaginationFrom, false sends it as followerPaginationFrom; limit goes out as its
		// decimal string, so 20 becomes "20".
		final String paginationParam = following ? "followingPaginationFrom" : "followerPaginationFrom";
		final JacksonRequest<BaseModel<FollowInfo>> serverRequest = new JacksonRequest.Builder<BaseModel<FollowInfo>>(Request.Method.GET)
				.url(url)
				.addParam(paginationParam, paginationId)
				.addParam("limit", String.valueOf(limit))
				.addParam("id", userId)
				.responseType(javaType)
				.sendHeaders()
				.listeners(listener, errorListener)
				.buildGetWithParams();
		doCall(serverRequest, cancelTag);
	}

	public static void getFollowInfo(String userId, Response.Listener<BaseModel<FollowInfo>> listener, Response.ErrorListener errorListener, String cancelTag, String inGroup) {
		// TextUtils.isEmpty treats null and "" alike; in either case no request is built and
		// neither listener is ever called, so callers must not wait for a response.
		if (!TextUtils.isEmpty(inGroup)) {
			final String url = getEndPointUrl("user/follow_info/get");

			JavaType javaType = getBaseJavaType(FollowInfo.class);

			// inGroup is sent under the not_in_group key alongside the user id.
			final JacksonRequest<BaseModel<FollowInfo>> serverRequest = new JacksonRequest.Builder<BaseModel<FollowInfo>>(Request.Method.GET)
					.url(url)
					.addParam("id", userId)
					.addParam("not_in_group", inGroup)
					.responseType(javaType)
					.sendHeaders()
					.listeners(listener, errorListener)
					.buildGetWithParams();

			doCall(serverRequest, cancelTag);
		}
	}

	/**
	 * get run details
	 *
	 * @param runId
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void getRunDetails(String runId, Response.Listener<BaseModel<Run>> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);
		final String url = getEndPointUrl("runs/get");

		final JavaType javaType = getBaseJavaType(Run.class);

		// A GET through FormJsonRequest: the run id is added as a parameter and the body is parsed
		// into BaseModel<Run>.
		final FormJsonRequest request = new FormJsonRequest.Builder<BaseModel<Run>>(Request.Method.GET)
				.url(url)
				.responseType(javaType)
				.addParam("id", runId)
				.sendHeaders()
				.listeners(callback, errorListener)
				.buildGetWithParams();

		doCall(request, cancelTag);
	}

	/**
	 * Delete run
	 *
	 * @param runId
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void deleteRun(String runId, Response.Listener<String> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);

		// The run id is part of the path, and the POST carries no body or parameters.
		final String url = getEndPointUrl("run/invalidate/" + runId);

		final ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.sendHeaders()
				.listeners(callback, errorListener)
				.build();

		doCall(serverRequest, cancelTag);
	}

	/**
	 * get feeds for user
	 *
	 * @param userId
	 * @param cursorId
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void geetFeedsUser(String userId, String cursorId, Response.Listener<String> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);
		// Only cursorId is escaped, with Uri.encode, which also escapes '/' and so keeps the
		// cursor a single path segment; userId is inserted unescaped. filter_verb lists the
		// comma-separated activity kinds to return, and noStats=true is sent alongside it.
		final String url = getEndPointUrl("user/" + userId + "/feeds/" + Uri.encode(cursorId) + "?filter_verb=Run,UserStatusUpdate,GroupJoin,DuelActive,DuelResolve,UserPhotoUpdate,UserBadgeClaim&noStats=true");
		ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET).url(url).listeners(callback, errorListener).sendHeaders().build();

		doCall(serverRequest, cancelTag);
	}

	/**
	 * get posts (status updates) for user
	 *
	 * @param userId
	 * @param cursorId
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void getPostsUser(String userId, String cursorId, Response.Listener<String> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);
		// Same feeds endpoint as geetFeedsUser, narrowed to the single UserStatusUpdate verb.
		final String url = getEndPointUrl("user/" + userId + "/feeds/" + Uri.encode(cursorId) + "?filter_verb=UserStatusUpdate&noStats=true");
		ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET).url(url).listeners(callback, errorListener).sendHeaders().build();

		doCall(serverRequest, cancelTag);
	}

	/**
	 * Calls google api to obtain elevation information sampled along the encoded polyline
	 *
	 * @param polyline
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void getElevation(String polyline, Response.Listener<String> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);

		// samples asks the Elevation API for six points spread along the path.
		final String samples = "6";
		final String apiKey = "YOUR_GOOGLE_MAPS_API_KEY";
		// The URL is absolute rather than resolved by getEndPointUrl, and the enc: prefix tells
		// the service the path is an encoded polyline; URLEncoder escapes characters such as '?'
		// or '\' that can appear in polylines.
		String url = "https://maps.googleapis.com/maps/api/elevation/json?path=enc:" + URLEncoder.encode(polyline) + "&samples=" + samples + "&key=" + apiKey;

		// The builder's sendHeaders step is not used for this external host, unlike the app's own
		// endpoints.
		ServerRequest serverRequest = new ServerRequest.Builder(Request.Method.GET).url(url).listeners(callback, errorListener).build();

		doCall(serverRequest, cancelTag);
	}

	/**
	 * Check duplicate handle
	 *
	 * @param handle
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void checkHandle(String handle, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);
		String url = getEndPointUrl("user/check-handle");

		// The handle goes through addBody, while checkEmail sends its value with addParam.
		ServerRequest request = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().addBody("handle", handle).listeners(listener, errorListener).build();
		doCall(request, tag);
	}

	/**
	 * Check duplicate email
	 *
	 * @param email
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void checkEmail(String email, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);
		String url = getEndPointUrl("user/check-email");

		ServerRequest request = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().addParam("email", email).listeners(listener, errorListener).build();
		doCall(request, tag);
	}

	/**
	 * Get badges
	 *
	 * @param userId
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void getBadgesUser(String userId, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);
		// userId is placed unescaped in the path.
		String url = getEndPointUrl("user/" + userId + "/badges");

		ServerRequest request = new ServerRequest.Builder(Request.Method.GET).url(url).sendHeaders().listeners(listener, errorListener).build();
		doCall(request, tag);
	}

	/**
	 * Claim badge
	 *
	 * @param userId
	 * @param badgeId
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void claimBadge(String userId, String badgeId, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		clearRequest(tag);
		// Both ids form the path, and the POST has no body.
		String url = getEndPointUrl("user/" + userId + "/badges/" + badgeId);

		ServerRequest request = new ServerRequest.Builder(Request.Method.POST).url(url).sendHeaders().listeners(listener, errorListener).build();
		doCall(request, tag);
	}

	/**
	 * Create url payment for excellence
	 *
	 * @param excellenceId
	 * @return
	 */
	public static String getUrlGetExcellence(String excellenceId) {
		// Builds a URL only and makes no network call; the base comes from getEndPointUrlTickets,
		// not getEndPointUrl.
		return getEndPointUrlTickets("excellence/" + excellenceId);
	}

	public static String getUrlGetExcellenceOpenPayments(String excellenceId) {
		// Same path as getUrlGetExcellence with modal=true appended as the query.
		return getEndPointUrlTickets("excellence/" + excellenceId + "?modal=true");
	}

	public static String getUrlGetExcellenceTrial(String excellenceId) {
		// Same path again with trial=true appended as the query.
		return getEndPointUrlTickets("excellence/" + excellenceId + "?trial=true");
	}

	/**
	 * Resend email validation
	 *
	 * @param callback
	 * @param errorListener
	 * @param cancelTag
	 */
	public static void resendEmailValidation(Response.Listener<String> callback, Response.ErrorListener errorListener, String cancelTag) {
		clearRequest(cancelTag);
		// Posts with no parameters or body.
		String url = getEndPointUrl("user/send-validate-email");
		final ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.sendHeaders()
				.listeners(callback, errorListener)
				.build();

		doCall(request, cancelTag);
	}

}
