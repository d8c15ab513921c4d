/*
 * Builds the String-to-String parameter maps that AlterioApiHandler sends, one method per
 * endpoint. Most methods create a fresh map per call, so callers may add keys freely. The Facebook
 * and Google login maps instead start from the map LoginServicesManager hands out and add the
 * generic device fields, campaign data and consent flag to it. Values are stored as given, except
 * groupCode, which is URL-encoded here because the handler's query-string builder adds no
 * encoding.
 */
package com.alterio.io;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.onesignal.OneSignal;
import com.alterio.app.AlterioApplication;
import com.alterio.manager.LoginServicesManager;
import com.alterio.models.User;
import com.alterio.ui.leaderboards.RankingFragment;

import java.util.HashMap;
import java.util.TimeZone;

public class AlterioApiParamsBuilder {

    /**
     * Used only to read the device locale in getGenericLoginParams.
     */
    Context context;

    public AlterioApiParamsBuilder(Context context) {
        this.context = context;
    }

    /**
     * A new map each time, so a caller that adds entries never changes another request.
     */
    public HashMap<String, String> getEmptyParams() {
        return new HashMap<>();
    }

    /**
     * Device fields shared by both social logins: locale, the OneSignal user id as device_token,
     * the default timezone ID (such as "America/New_York") and device "android".
     */
    private HashMap<String, String> getGenericLoginParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("locale", context.getResources().getConfiguration().locale.toString());

        // The map is final so this callback can write into it; a null user id is stored as an
        // empty string.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

            @Override
            public void idsAvailable(String userId, String registrationId) {
                if (userId != null) {
                    params.put("device_token", userId);
                } else {
                    params.put("device_token", "");
                }
            }
        });

        params.put("timezone", TimeZone.getDefault().getID());
        params.put("device", "android");
        return params;
    }

    public HashMap<String, String> getFbLoginParams() {
        // Adds to the map returned by LoginServicesManager. Generic keys overwrite any service
        // keys of the same name, and then knowledge and GDPRAgree overwrite both.
        HashMap<String, String> params = LoginServicesManager.getInstance().getHashMapFbService();
        params.putAll(getGenericLoginParams());
        params.put("knowledge", User.getAndroidQueryParams(AlterioApplication.mUrlCompaignFirebase));
        params.put("GDPRAgree", "true");

        return params;
    }

    public HashMap<String, String> getGoogleLoginParams() {
        // Same merge order as getFbLoginParams, starting from the Google service map.
        HashMap<String, String> params = LoginServicesManager.getInstance().getHashMapGoogleService();
        params.putAll(getGenericLoginParams());
        params.put("knowledge", User.getAndroidQueryParams(AlterioApplication.mUrlCompaignFirebase));
        params.put("GDPRAgree", "true");

        return params;
    }

    public HashMap<String, String> getAllRunsParams(String alterioID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("alterio_id", alterioID);
        return params;
    }

    public HashMap<String, String> getRunDetailsParams(String alterioID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", alterioID);
        return params;
    }

    public HashMap<String, String> getUserParams(String friendID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_id", friendID);
        return params;
    }

    public HashMap<String, String> getAllUsersParams(int page, int limit) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    public HashMap<String, String> getFilteredUsersParams(int page, int limit, String filter) {
        // Extends getAllUsersParams with the filter key.
        HashMap<String, String> params = getAllUsersParams(page, limit);
        params.put("filter", filter);
        return params;
    }

    /**
     * Adds only non-default values. following=1 is added only when filter is exactly "following"
     * (null-safe), lbTable when table is set, groupCode when non-empty, and page only when above
     * 1. So page 1 with filter "", a null table and no groupCode gives an empty map.
     */
    public HashMap<String, String> getLeaderboardsParams(int page, String filter, RankingFragment.LeaderboardTable table, String groupCode) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(filter, "following")){
            params.put("following", "1");
        }

        if (table != null) {
            params.put("lbTable", table.getKey());
        }

        if (!TextUtils.isEmpty(groupCode)) {
            // Encoded here because constructApiUrl appends values unchanged.
            params.put("groupCode", Uri.encode(groupCode));
        }

        if (page > 1) {
            params.put("page", ""+page);
        }
        return params;
    }

    public HashMap<String, String> getFollowParams(String alterioID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", alterioID);
        return params;
    }

    public HashMap<String, String> getForgotPasswordParams(String service, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("email", email);
        return params;
    }

    public HashMap<String, String> getForgotUserPasswordParams(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }

    public HashMap<String, String> getLikeParams(String itemId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", itemId);
        return params;
    }

    public HashMap<String, String> getShareParams(String itemType, String itemId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", itemType);
        params.put("id", itemId);
        return params;
    }
}
