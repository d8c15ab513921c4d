/*
 * Holds a user's favorite apps, tags and query parameters. Jackson fills them from JSON, and the
 * Model base class stores them as a row in the "knowledge_user_logged" table. Tags and query
 * parameters each exist in two forms: an array or map bound from JSON, and a string column.
 * saveKnowledgeDatabase fills the string columns from the array and map just before it saves.
 * getTags reads the array first, while getQueryParams reads the stored string first. Every field
 * is also written to and read from parcels in one fixed order.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Table(name = "knowledge_user_logged")
public class KnowledgeUser extends Model implements Parcelable {

    @JsonProperty("favoriteApps")
    @Column(name = "favorite_apps")
    private String favoriteApps;

    @JsonProperty("tags")
    private String[] tags;

    /**
     * Gson JSON text of tags, for example ["a","b"], filled from tags by saveKnowledgeDatabase.
     */
    @Column(name = "tags")
    private String tagsSerialized;

    @JsonProperty("AndroidQueryParams")
    private HashMap<String, String> queryParams;

    /**
     * Query parameters joined by MapQuery.urlEncodeUTF8 as key=value pairs separated by "&".
     */
    @Column(name = "AndroidQueryParams")
    private String queryParamsSerialized;

    public KnowledgeUser() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The five writes must stay in the same order as the reads in the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.favoriteApps);
        parcel.writeStringArray(this.tags);
        parcel.writeString(this.tagsSerialized);
        parcel.writeSerializable(this.queryParams);
        parcel.writeString(this.queryParamsSerialized);
    }

    private KnowledgeUser(Parcel in) {
        this.favoriteApps = in.readString();
        this.tags = in.createStringArray();
        this.tagsSerialized = in.readString();
        this.queryParams = (HashMap<String, String>) in.readSerializable();
        this.queryParamsSerialized = in.readString();
    }

    public static final Parcelable.Creator<KnowledgeUser> CREATOR = new Parcelable.Creator<KnowledgeUser>() {
        @Override
        public KnowledgeUser createFromParcel(Parcel source) {
            return new KnowledgeUser(source);
        }

        @Override
        public KnowledgeUser[] newArray(int size) {
            return new KnowledgeUser[size];
        }
    };

    /**
     * True only when favoriteApps is neither null nor empty.
     */
    boolean haveFavoriteAppsKnowledge() {
        return !TextUtils.isEmpty(favoriteApps);
    }

    /**
     * Splits the stored comma-separated text, so "a,b" gives [a, b]; spaces next to the commas
     * stay in the items. Returns a new list on each call, and an empty list when the text is null
     * or empty.
     */
    public ArrayList<String> getApps() {
        if (TextUtils.isEmpty(favoriteApps)) {
            return new ArrayList<>();
        } else {
            String[] appsVector = favoriteApps.split(",");
            return new ArrayList<>(Arrays.asList(appsVector));
        }
    }

    /**
     * Uses the array bound from JSON when it is present. Otherwise it parses tagsSerialized with
     * Gson into a raw ArrayList of its JSON elements. It returns an empty list when both are null.
     */
    public ArrayList getTags() {
        if (tags != null) {
            return new ArrayList<>(Arrays.asList(tags));
        } else if (tagsSerialized == null) {
            return new ArrayList();
        } else {
            Gson g = new Gson();
            return g.fromJson(tagsSerialized, ArrayList.class);
        }
    }

    /**
     * The stored string wins over the map, so a row that carries only the column value still
     * answers. The map is joined on the fly only when no string is stored, and the result is ""
     * when neither exists.
     */
    public String getQueryParams() {
        if (queryParamsSerialized != null) {
            return queryParamsSerialized;
        } else if (queryParams != null) {
            return MapQuery.urlEncodeUTF8(queryParams);
        }
        return "";
    }

    /**
     * A null argument is ignored. Each string column is refreshed only when its source is
     * non-null, so an existing column value survives a null array or map. Any exception, including
     * one from save, is printed and reported to Crashlytics instead of being thrown.
     */
    public static void saveKnowledgeDatabase(KnowledgeUser knowledge) {
        if (knowledge == null) {
            return;
        }
        try {
            if (knowledge.tags != null) {
                knowledge.tagsSerialized = new Gson().toJson(knowledge.tags);
            }
            if (knowledge.queryParams != null) {
                knowledge.queryParamsSerialized = MapQuery.urlEncodeUTF8(knowledge.queryParams);
            }
            knowledge.save();
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    public static class MapQuery {
        /**
         * Joins the entries as key=value with "&" between them, in the map's iteration order;
         * {a=1, b=2} can give "a=1&b=2". Keys and values are inserted exactly as toString returns
         * them, with no escaping. A null key or value throws NullPointerException, which
         * saveKnowledgeDatabase catches.
         */
        static String urlEncodeUTF8(Map<?, ?> map) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(String.format("%s=%s",
                        entry.getKey().toString(),
                        entry.getValue().toString()
                ));
            }
            return sb.toString();
        }
    }
}
