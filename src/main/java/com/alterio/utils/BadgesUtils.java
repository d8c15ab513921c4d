/*
 * Helpers that read badge sections from JSON objects and map each badge entry to a Badge through
 * JacksonMapper. Each method catches any exception, logs it to Crashlytics and returns a fallback
 * instead of throwing: an empty string, the list built so far, or null.
 */
package com.alterio.utils;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.Badge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgesUtils {

    /**
     * Returns the section's "title" string, or "" if the object is null, the key is missing or
     * reading fails.
     */
    public static String getTitleSectionBadges(JSONObject jsonJsonObject){
        try {
            return jsonJsonObject.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Each element of the "badges" array is turned back into JSON text and mapped to a Badge. If
     * any element fails, the badges mapped before it are still returned, so the list can be
     * partial or empty.
     */
    public static ArrayList<Badge> getArrayBadges(JSONObject jsonJsonObject){
        ArrayList<Badge> badgesArray = new ArrayList<>();
        try {
            JSONArray jsonArrayBayName = jsonJsonObject.getJSONArray("badges");
            for (int i= 0; i< jsonArrayBayName.length(); i++){
                Badge badge = JacksonMapper.objectOrThrow(jsonArrayBayName.get(i).toString(), Badge.class);
                badgesArray.add(badge);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return badgesArray;
    }

    /**
     * Scans every section's "badges" array in order and returns the first badge whose id equals
     * idBadge. It returns null when nothing matches or the array is null or empty. An exception in
     * any section ends the whole search with null.
     */
    public static Badge getBadgeById(String idBadge, JSONArray bayNameArray) {
        try {
            if (bayNameArray != null && bayNameArray.length() > 0) {
                for (int j = 0; j < bayNameArray.length(); j++) {
                    JSONArray jsonArrayBadge = ((JSONObject) bayNameArray.get(j)).getJSONArray("badges");
                    if (jsonArrayBadge != null && jsonArrayBadge.length() > 0) {
                        for (int i = 0; i < jsonArrayBadge.length(); i++) {
                            Badge badge = JacksonMapper.objectOrThrow(jsonArrayBadge.get(i).toString(), Badge.class);
                            if (badge.getId().equals(idBadge)) {
                                return badge;
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return null;
    }
}
