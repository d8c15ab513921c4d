/*
 * Sends the app's REST calls through one Volley request queue held by a lazily created singleton.
 * Each public method picks an endpoint path and turns it into a full URL with constructApiUrl,
 * sometimes adding a query string. It gathers parameters inline or from the shared
 * AlterioApiParamsBuilder and adds a ServerRequest to the queue. Volley then reports back through
 * the caller's listeners, or through the empty listeners for calls whose result is dropped.
 * getInstance must run before any request or cancelRequest, since it sets the static context,
 * queue and params builder that these methods read.
 */
package com.alterio.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alterio.app.AlterioApplication;
import com.alterio.app.AlterioEnvironment;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.User;
import com.alterio.ui.leaderboards.RankingFragment;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlterioApiHandler
{
	private static final String TAG = "API_HANDLER";
	
	/**
	 * Singleton plus the state it shares; all four are set together on the first getInstance call
	 * and are never reset in this class.
	 */
	private static AlterioApiHandler	instance		= null;
	private static Context				context			= null;
	private static RequestQueue			requestQueue	= null;
	
	private static AlterioApiParamsBuilder paramsBuilder = null;

	/**
	 * Listener that discards a successful response; the fire-and-forget calls (follow, unfollow,
	 * forgot password, mark notifications read) pass it.
	 */
	private Response.Listener<String> emptyListener = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{

		}
	};

	/**
	 * Counterpart that swallows errors for those same calls, so their failures reach no caller.
	 */
	private Response.ErrorListener emptyErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{

		}
	};
	
	/**
	 * Uses the application context, so callers without a Context can still reach the singleton.
	 */
	public static AlterioApiHandler getInstance()
	{
		return getInstance(AlterioApplication.getContext());
	}
	
	/**
	 * Only the first call creates the instance; a context passed on any later call is ignored, and
	 * the queue and params builder stay bound to the first one.
	 */
	public static AlterioApiHandler getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AlterioApiHandler();
			
			AlterioApiHandler.context = context;
			AlterioApiHandler.requestQueue = Volley.newRequestQueue(AlterioApiHandler.context);

			AlterioApiHandler.paramsBuilder = new AlterioApiParamsBuilder(AlterioApiHandler.context);
		}
		
		return instance;
	}

	/**
	 * Calls getInstance first, so the queue exists even if nothing else has touched the handler
	 * yet.
	 */
	public static RequestQueue getRequestQueue()
	{
		getInstance();
		return requestQueue;
	}

	/**
	 * Matches by identity (==), not equals, so only the very same tag object cancels. String
	 * literals are interned, so cancelRequest("user/getallfriends") matches the tag set in
	 * getFilteredUsers. The queue must already have been created by getInstance.
	 */
	public static void cancelRequest(final Object callTag)
	{
		requestQueue.cancelAll(new RequestQueue.RequestFilter()
		{
			@Override
			public boolean apply(Request<?> request)
			{
				return request.getTag() == callTag;
			}
		});
	}

	/**
	 * Cancels every request still in the queue, whatever its tag, and returns quietly if the queue
	 * has not been created yet.
	 */
	public static void cancelAllRequest()
	{
		if(requestQueue == null)
		{
			return;
		}

		requestQueue.cancelAll(new RequestQueue.RequestFilter()
		{
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * Appends urlParams as a query string, using '?' before the first pair and '&' before each
	 * later one. For "runs/get" and {id=7} the result is <api url>/runs/get?id=7. Keys and values
	 * are added exactly as given, and HashMap iteration decides the pair order. A null or empty
	 * map gives the bare URL.
	 */
	private String constructApiUrl(String baseAction, HashMap<String, String> urlParams)
	{
		String url = constructApiUrl(baseAction);
		
		if(urlParams == null)
		{
			return url;
		}
		
		int i = 0;
		for (Map.Entry<String, String> entry : urlParams.entrySet())
		{
		    String key = entry.getKey();
		    String value = entry.getValue();
		    
		    if(i == 0)
		    {
		    	url += "?";
		    }
		    else
		    {
		    	url += "&";
		    }
		    
		    url += key + "=" + value;
		    
		    ++i;
		}
		
		return url;
	}
	
	/**
	 * Joins the environment's API base URL and the action with one slash; several callers pass an
	 * action that already holds its own query string.
	 */
	private String constructApiUrl(String baseAction)
	{
		return String.format("%s/%s", AlterioEnvironment.getApiUrl(), baseAction);
	}


//----------------------------------------------------------------------------------------------
// USER
//----------------------------------------------------------------------------------------------
	public void loginWithGoogle(Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		// Posts the Google social-login fields as the request body with headers. It uses the same
		// endpoint as loginWithFb but builds the request inline instead of through
		// loginSocialAuth.
		String url = constructApiUrl("user/social-auth");
		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.body(paramsBuilder.getGoogleLoginParams())
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();

		requestQueue.add(request);
    }
	
	public void loginWithFb(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Goes through loginSocialAuth with addHeaders true, so the Facebook fields are sent as a
		// body with headers.
		loginSocialAuth(Request.Method.POST, constructApiUrl("user/social-auth", null), paramsBuilder.getFbLoginParams(), true, responseListener, errorListener);
	}
	
	public void loginWithEmail(String email, String password, String urlCompaign, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Built without sendHeaders(), unlike most calls here; the credentials and the campaign
		// data derived from urlCompaign go through addParam.
		String url = constructApiUrl("user/auth", null);
		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.addParam("email", email)
				.addParam("password", password)
				.addParam("knowledge", User.getAndroidQueryParams(urlCompaign))
				.listeners(responseListener, errorListener)
				.build();

		requestQueue.add(request);
	}
	
	public void scheduleRuns(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Carries no parameters, only the headers added by sendHeaders().
		String url = constructApiUrl("user/sync-runs", null);
		
		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();
		
		requestQueue.add(request);
	}
	
	public void updateLocation(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		String url = constructApiUrl("user/update-location", null);
		// Locale.toString() of the device configuration, for example "en_US" for US English.
		String locale = context.getResources().getConfiguration().locale.toString();
		
		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.addParam("locale", locale)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();
		
		requestQueue.add(request);
	}

	public void registerWithEmail(String email, String password, String name, String gender, int birthyear, String language, String timezone, String urlCompaign, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Sends the new account as body fields without sendHeaders(). birthyear goes out under the
		// key "age" as text, so 1990 becomes "1990". agent is always "android" and GDPRAgree is
		// always "true".
		String url = constructApiUrl("user/create", null);
		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.addBody("email", email)
				.addBody("password", password)
				.addBody("name", name)
				.addBody("email", email)
				.addBody("age", String.valueOf(birthyear))
				.addBody("gender", gender)
				.addBody("locale", language)
				.addBody("timezone", timezone)
				.addBody("agent", "android")
				.addBody("GDPRAgree", "true")
				.addBody("knowledge", User.getAndroidQueryParams(urlCompaign))
				.listeners(responseListener, errorListener)
				.build();

		requestQueue.add(request);
	}
	
	public void getRunningServicesData(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// GET through sendRequest with an empty parameter map; sendAccessToken true adds the
		// headers.
		sendRequest(Request.Method.GET, constructApiUrl("user/services_data/get", null), paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	
//----------------------------------------------------------------------------------------------
// RUNS
//----------------------------------------------------------------------------------------------
	public void getAllRuns(String alterioId, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// The run filter travels in the query string, as runs/getall?alterio_id=<id>, while the
		// request parameters stay empty.
		sendRequest(Request.Method.GET, constructApiUrl("runs/getall",  paramsBuilder.getAllRunsParams(alterioId)), paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	public void getRunDetails(String id, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Same pattern as getAllRuns, with the run id under the key "id".
		sendRequest(Request.Method.GET, constructApiUrl("runs/get", paramsBuilder.getRunDetailsParams(id)), paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	
//----------------------------------------------------------------------------------------------
// FRIENDS
//----------------------------------------------------------------------------------------------
	public void getUser(String friendId, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		HashMap<String,String> params = new HashMap<>();
		params.put("friend_id", friendId);
		// The query comes from getUserParams, which puts friendId under "friend_id".
		sendRequest(Request.Method.GET, constructApiUrl("user/getfriend", paramsBuilder.getUserParams(friendId)), paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	public void getAllUsers(int page, int limit, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// page and limit become query parameters; page 2 and limit 20 give ?page=2&limit=20 or
		// ?limit=20&page=2, depending on map order.
		sendRequest(Request.Method.GET, constructApiUrl("user/getallfriends", paramsBuilder.getAllUsersParams(page, limit)), paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	public void getFilteredUsers(int page, int limit, String filter, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		// Unlike getAllUsers, this sends filter, page and limit as POST params rather than in the
		// URL.
		String url = constructApiUrl("user/getallfriends");

		HashMap<String,String> params = new HashMap<>();
		params.put("filter", filter);
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(limit));

		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.params(params)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();

		// This tag is what cancelRequest matches to drop the request while it is still pending.
		request.setTag("user/getallfriends");
		requestQueue.add(request);
	}

//----------------------------------------------------------------------------------------------
// LEADERBOARDS
//----------------------------------------------------------------------------------------------
	public void getLeaderboards(int page, String filter, boolean sendLongUrl, String groupCode, RankingFragment.LeaderboardTable table, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		// Both URLs are built but only one is sent. The short one passes an empty filter, so it
		// never carries following=1. With filter "following" and sendLongUrl false, only lbTable,
		// groupCode and a page above 1 remain.
		String longUrl = constructApiUrl("leaderboards", paramsBuilder.getLeaderboardsParams(page, filter, table, groupCode));
		String shortUrl = constructApiUrl("leaderboards", paramsBuilder.getLeaderboardsParams(page, "", table, groupCode));

		sendRequest(Request.Method.GET, !sendLongUrl ? shortUrl : longUrl, paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	public void getLeaderboardsThreeUsers(boolean cancelPreviousQueries, String urlCompaigns, boolean filtered, String groupCode, String table, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Cancels every pending request in the shared queue, not only earlier leaderboard queries.
		if(cancelPreviousQueries == true)
		{
			cancelAllRequest();
		}
		
		// The query string is written by hand, and filtered adds following=1. table is inserted as
		// given, while a non-empty groupCode is passed through Uri.encode before it is appended.
		String url = !filtered ? constructApiUrl("leaderboards?lbTable=" + table + "&user-position=1") : constructApiUrl("leaderboards?lbTable=" + table + "&user-position=1&following=1");
		if(!TextUtils.isEmpty(groupCode))
		{
			url += "&groupCode=" + Uri.encode(groupCode);
		}
		ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();
		
		requestQueue.add(request);
	}
	
	
//----------------------------------------------------------------------------------------------
// GLOBAL ACTIVITY
//----------------------------------------------------------------------------------------------
	public void followUser(String feedId)
	{
		// Fire-and-forget: the empty listeners drop both the response and any error, so the caller
		// gets no result.
		sendRequest(Request.Method.POST, constructApiUrl("user/follow", null), paramsBuilder.getFollowParams(feedId), true, emptyListener, emptyErrorListener);
	}

	public void unfollowUser(String feedId)
	{
		// Same parameters as followUser, sent to the unfollow endpoint.
		sendRequest(Request.Method.POST, constructApiUrl("user/unfollow", null), paramsBuilder.getFollowParams(feedId), true, emptyListener, emptyErrorListener);
	}


//----------------------------------------------------------------------------------------------
// LOGIN

	public void forgotUserPassword(String email)
	{
		// The result is discarded as in followUser, so the caller is not told whether the request
		// succeeded.
		sendRequest(Request.Method.POST, constructApiUrl("user/forgot_password", null), paramsBuilder.getForgotUserPasswordParams(email), true, emptyListener, emptyErrorListener);
	}


//----------------------------------------------------------------------------------------------
// LIKE ITEM
//----------------------------------------------------------------------------------------------
	public void likeItem(String itemType, String itemId, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		// itemType is appended to the path unchanged (like/<itemType>), and the item id goes under
		// "id".
		sendRequest(Request.Method.POST, constructApiUrl("like/" + itemType, null), paramsBuilder.getLikeParams(itemId), true, responseListener, errorListener);
	}


//----------------------------------------------------------------------------------------------
// SHARE ITEM
//----------------------------------------------------------------------------------------------
	public void shareItem(String imageType, String alterioId, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Sends the share type and id under "type" and "id".
		sendRequest(Request.Method.POST, constructApiUrl("share", null), paramsBuilder.getShareParams(imageType, alterioId), true, responseListener, errorListener);
	}
	public void shareItem(String imageType, String alterioId, boolean trialExcellence, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// getShareParams returns a new map per call, so adding trialExcellence here leaves other
		// requests untouched; true is sent as "true".
		HashMap<String,String> params = paramsBuilder.getShareParams(imageType, alterioId);
		params.put("trialExcellence", String.valueOf(trialExcellence));
		
		sendRequest(Request.Method.POST, constructApiUrl("share", null), params, true, responseListener, errorListener);
	}
	
	
//----------------------------------------------------------------------------------------------
// NOTIFICATIONS
//----------------------------------------------------------------------------------------------
	public void getNotifications(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// An empty map given to constructApiUrl adds no '?', so the URL is just <api
		// url>/notifications.
		sendRequest(Request.Method.GET, constructApiUrl("notifications", paramsBuilder.getEmptyParams()), paramsBuilder.getEmptyParams(), true, responseListener, errorListener);
	}
	
	public void markAllNotificationsAsRead()
	{
		// POST with no parameters and a discarded result, like followUser.
		sendRequest(Request.Method.POST, constructApiUrl("notifications/view", paramsBuilder.getEmptyParams()), paramsBuilder.getEmptyParams(), true, emptyListener, emptyErrorListener);
	}
	
	public void getNotificationsCount(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Built directly rather than through sendRequest, so nothing is logged, but headers are
		// still sent.
		String url = constructApiUrl("notifications/number");
		ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.listeners(responseListener, errorListener)
				.sendHeaders()
				.build();
		
		requestQueue.add(request);
	}

//----------------------------------------------------------------------------------------------
// INFLUENCERS
//----------------------------------------------------------------------------------------------

	public void requestInfluencers(Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// The fixed limit=20 is part of the action string passed to constructApiUrl.
		String url =  constructApiUrl("onboarding/influencers?limit=20");

		ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.listeners(responseListener, errorListener)
				.sendHeaders()
				.build();

		requestQueue.add(request);
	}

//----------------------------------------------------------------------------------------------
// COMMENTS RUN
//----------------------------------------------------------------------------------------------

	public void getCommentsRun(String idFeed, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Asks for otype=Run with limit=0 and order=asc; idFeed is inserted unchanged.
		String url = constructApiUrl("comments?oid=" + idFeed + "&otype=Run" + "&limit=0&order=asc" );

		ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();

		requestQueue.add(request);
	}

	public void getCommentsGroup(String idGroup, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Same query as getCommentsRun, but with otype=group and order=desc.
		String url = constructApiUrl("comments?oid=" + idGroup + "&otype=group" + "&limit=0&order=desc" );

		ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();

		requestQueue.add(request);
	}

	public void getCommentsFeed(String idFeed, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Feed comments carry no order parameter, unlike the run and group variants.
		String url = constructApiUrl("comments?oid=" + idFeed + "&otype=feed"  + "&limit=0");
		ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
				.url(url)
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();

		requestQueue.add(request);
	}
	
	
//----------------------------------------------------------------------------------------------
// REQUEST HELPERS
//----------------------------------------------------------------------------------------------
	private void sendRequest(int requestMethod, String url, HashMap<String, String> parameters, boolean sendAccessToken, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// Logs the URL and parameters at debug level; parameters must not be null because
		// toString() is called on it.
		LogUtils.LOGD("REQUEST", "URL: " + url);
		LogUtils.LOGD("REQUEST", "PARAMS: " + parameters.toString());
		// Parameters go through params(), whereas loginSocialAuth uses body().
		ServerRequest.Builder builder = new ServerRequest.Builder(requestMethod)
				.url(url)
				.params(parameters)
				.listeners(responseListener, errorListener);

		// Every caller in this class passes true, so in practice these requests always get
		// headers.
		if(sendAccessToken)
		{
			builder.sendHeaders();
		}

		requestQueue.add(builder.build());
	};
	
	/**
	 * Variant of sendRequest used by loginWithFb that puts the parameters in the request body
	 * through body() instead of params().
	 */
	private void loginSocialAuth(int request_method, String url, HashMap<String,String> parameters, boolean addHeaders, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		LogUtils.LOGD("REQUEST", "URL: " + url);
		LogUtils.LOGD("REQUEST", "PARAMS: " + parameters.toString());
		
		ServerRequest.Builder builder = new ServerRequest.Builder(request_method)
				.url(url)
				.body(parameters)
				.listeners(responseListener, errorListener);

		if(addHeaders)
		{
			builder.sendHeaders();
		}

		requestQueue.add(builder.build());
	}

//GROUPS
	public void sendInviteGroup(String idGroup, ArrayList<String> listIdInvitations, boolean adminSend, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		String url = constructApiUrl("groups/send-invite");

		// Comma-joins the invitee ids, so ["a","b"] becomes "a,b" and an empty list gives an empty
		// string.
		String ids = TextUtils.join(",", listIdInvitations);

		ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
				.url(url)
				.addBody("group_id",idGroup)
				.addBody("users",ids)
				.addBody("is_sender_admin",String.valueOf(adminSend))
				.sendHeaders()
				.listeners(responseListener, errorListener)
				.build();

		// Under Volley's DefaultRetryPolicy this means a 50000 ms timeout with zero retries, so a
		// slow invite is not resent and times out after 50 s.
		int socketTimeout = 50000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);

		requestQueue.add(request);
	}
}
