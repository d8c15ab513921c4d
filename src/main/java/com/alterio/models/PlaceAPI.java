/*
 * Builds an autocomplete URL from the input, the language and an optional type filter, then reads
 * the whole response on the calling thread. Each prediction is split into a description, collected
 * in the list returned to the caller, and a place id, collected in a static list. The stored ids
 * are replaced only after a full parse succeeds and are shared by all callers, so
 * getPositionArrayPlacesId reflects whichever call last succeeded.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.utils.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Places autocomplete. Each call keeps the place ids of its suggestions, in the same order,
 * so a picked suggestion's position gives its place id.
 */
public class PlaceAPI {

    private static final String TAG = PlaceAPI.class.getSimpleName();
    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";
    private static final String URL_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    private static final String TYPE_CITIES = "(cities)";

    /**
     * Reassigned rather than mutated by each successful parse, so its positions line up with the
     * last descriptions returned.
     */
    private static ArrayList<String> sPlacesIds = new ArrayList<>();

    /** Suggested cities for input, in language. Runs the request on the calling thread. */
    public static ArrayList<String> autocomplete(String input, String language) {
        return autocomplete(input, language, TYPE_CITIES);
    }

    /** Suggested places of any type (addresses, establishments, regions...). */
    public static ArrayList<String> autocompleteWithoutType(String input, String language) {
        return autocomplete(input, language, null);
    }

    /**
     * Throws IndexOutOfBoundsException for a position past the end of the last successful result.
     * The list is empty before any call succeeds.
     */
    public static String getPositionArrayPlacesId(int position) {
        return sPlacesIds.get(position);
    }

    /**
     * Returns null when the request or its parsing fails; the kept place ids are then unchanged.
     */
    private static ArrayList<String> autocomplete(String input, String language, String types) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(URL_AUTOCOMPLETE);
            sb.append("?key=").append(PLACES_API_KEY);
            sb.append("&language=").append(language);
            if (types != null) {
                // The type filter and the input are URL-encoded, so "(cities)" and any spaces are
                // sent escaped. The language is appended as given.
                sb.append("&types=").append(URLEncoder.encode(types, "UTF-8"));
            }
            sb.append("&input=").append(URLEncoder.encode(input, "UTF-8"));

            conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            int read;
            char[] buff = new char[1024];
            // Reads in chunks of up to 1024 chars until the end of the stream, appending only the
            // chars actually read.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // conn stays null if building the URL or opening the connection throws.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // A body without a "predictions" array throws JSONException here, and the method then
            // returns null.
            JSONArray predictions = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            ArrayList<String> descriptions = new ArrayList<>(predictions.length());
            ArrayList<String> placesIds = new ArrayList<>(predictions.length());
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                descriptions.add(prediction.getString("description"));
                placesIds.add(prediction.getString("place_id"));
            }
            // Swapped in only after every prediction has parsed, so a failure partway through
            // leaves the previous ids intact.
            sPlacesIds = placesIds;
            return descriptions;
        } catch (JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Cannot process JSON results", e);
            return null;
        }
    }
}
