/*
 * Caches users fetched page by page from AlterioApiHandler in one process-wide instance and
 * answers lookups by id from that cache. requestUsers picks the next page from the cache size,
 * then usersRequestSuccess parses the reply, merges new users into mUsersSet and records
 * totalCount before notifying the listener. searchUsers runs a separate one-page query whose
 * results never enter the cache. Each request stores its listener in a field, so only the most
 * recent caller of each kind hears the reply.
 */
package com.alterio.manager;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersManager {

    public static final String TAG = "UsersManager";

    public static final int USERS_PAGE_SIZE = 20;

    private Context context;

    private static UsersManager instance;

    private ArrayList<User> mUsersSet = new ArrayList<>();
    private AlterioApiHandler alterioApiHandler;

    private OnUsersListener usersListener;
    private OnUsersListener searchUsersListener;
    private OnUserListener userListener;
    private OnFollowInfoListener followInfoListener;
    private User mUserAux;

    private boolean isRequestingUsers;
    private int totalCount;

    /**
     * The context from the first call is kept; contexts passed later are ignored because the
     * instance already exists.
     */
    public static UsersManager getInstance(Context context) {
        if (instance == null) {
            instance = new UsersManager();
            instance.context = context;
            instance.init();
        }
        return instance;
    }

    private void init() {
        alterioApiHandler = AlterioApiHandler.getInstance(context);
    }

    public void requestUsers(com.alterio.manager.UsersManager.OnUsersListener listener, boolean fromScratch) {
        this.usersListener = listener;

        if (fromScratch) {
            mUsersSet = new ArrayList<>();
        }

        // Integer division already rounds down, so with 45 cached users the request asks for page
        // 2 (entries 40 to 59 at size 20); after fromScratch the cache is empty and the page is 0.
        int page = (int) Math.floor(mUsersSet.size() / USERS_PAGE_SIZE);

        // A non-empty cache counts as complete when its size equals totalCount, which the success
        // handler sets to the server's total_count minus one; with total_count 41, 40 cached users
        // are returned without a request. A null listener always triggers a request.
        if (listener != null && mUsersSet.size() > 0 && mUsersSet.size() == totalCount) {
            listener.onUsersSuccess(mUsersSet);
        } else {
            isRequestingUsers = true;

            alterioApiHandler.getAllUsers(page, USERS_PAGE_SIZE, usersRequestSuccess, usersRequestError);
        }
    }

    public void searchUsers(com.alterio.manager.UsersManager.OnUsersListener listener, String filter) {
        searchUsersListener = listener;

        alterioApiHandler.getFilteredUsers(0, USERS_PAGE_SIZE, filter, searchRequestSuccess, searchRequestError);
    }

    /**
     * Linear scan by id; returns null when no cached user matches.
     */
    public User getUser(String UserId) {
        for (User user : mUsersSet) {
            if (user.getIdUser().equals(UserId)) {
                return user;
            }
        }
        return null;
    }

    public boolean isUserInCache(String userId) {
        for (User user : mUsersSet) {
            if (user.getIdUser().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every cached entry with the same id is replaced by the passed object, which first takes over
     * the stored suggestion; an unknown id is appended at the end.
     */
    public void updateUserInCache(User user) {
        if (isUserInCache(user.getIdUser())) {
            for (int i = 0; i < mUsersSet.size(); i++) {
                if (mUsersSet.get(i).getIdUser().equals(user.getIdUser())) {
                    user.setSuggestion(mUsersSet.get(i).getSuggestion());
                    mUsersSet.set(i, user);
                }
            }
        } else {
            mUsersSet.add(user);
        }
    }

    public interface OnUsersListener {
        public void onUsersSuccess(ArrayList<User> users);

        public void onUsersFailed();
    }

    public interface OnUserListener {
        void onUserSuccess(User user);

        void onUserFailed();
    }

    public interface OnFollowInfoListener {
        void onFollowInfoSuccess(String alterioName, ArrayList<User> followersList, ArrayList<User> followingList);

        void onFollowInfoFailed();
    }

    Response.Listener<String> searchRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // If parsing fails midway, the users built before the error are still reported through
            // onUsersSuccess, so a malformed reply looks like a short result list.
            ArrayList<User> mUsersSetAux = new ArrayList<>();

            try {
                JSONObject data = new JSONObject(response).getJSONObject("data");
                JSONArray usersArray = data.getJSONArray("users");

                for (int i = 0; i < usersArray.length(); i++) {
                    mUsersSetAux.add(User.buildFromJson(usersArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (searchUsersListener != null) {
                searchUsersListener.onUsersSuccess(mUsersSetAux);
            }
        }
    };
    Response.ErrorListener searchRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (searchUsersListener != null) {
                searchUsersListener.onUsersFailed();
            }
        }
    };

    Response.Listener<String> usersRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ArrayList<User> usersAux = new ArrayList<>();

            try {
                JSONObject data = new JSONObject(response).getJSONObject("data");

                // totalCount is written before the users are read, so it changes even when a later
                // step of the parse fails.
                totalCount = data.getInt("total_count") - 1;
                int page = data.getInt("page");
                JSONArray usersArray = data.getJSONArray("users");

                // A page-0 reply starts a new cache, dropping users kept from earlier pages.
                if (page == 0) {
                    mUsersSet = new ArrayList<>();
                }

                for (int i = 0; i < usersArray.length(); i++) {
                    usersAux.add(User.buildFromJson(usersArray.getJSONObject(i)));
                }

                // Only ids not yet cached are added, so overlapping pages don't create duplicates.
                for (User user : usersAux) {
                    if (!isUserInCache(user.getIdUser())) {
                        mUsersSet.add(user);
                    }
                }

                isRequestingUsers = false;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The listener receives just the users of this page, not the whole cache, and is
            // called even when the parse threw.
            if (usersListener != null) {
                usersListener.onUsersSuccess(usersAux);
            }
        }
    };

    Response.ErrorListener usersRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (usersListener != null) {
                usersListener.onUsersFailed();
            }
        }
    };
}
