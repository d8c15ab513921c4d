/*
 * A summary of a connected running service: how many runs it has, pace, total distance and
 * duration, and the date it became active. buildFromJSON fills it field by field from a JSON
 * object and swallows parse errors, so callers may get an object whose later fields were never
 * set. It is Serializable, so it can be passed as a single extra.
 */
package com.alterio.models;

import android.content.Context;

import com.alterio.Utils;
import com.alterio.models.services.RunningServiceInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningServiceData implements Serializable{

    /**
     * A fixed serialVersionUID keeps instances that were serialized earlier readable as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = -9083660596129940310L;
    private RunningServiceInfo serviceInfo;
    private String id;
    private int runs;
    private Pace pace;
    private float distance;
    private double duration;
    private String activeFrom;

    static Context ctx;

    /**
     * Fields are filled in source order. The keys "id", "runs", "distance" and "duration" are read
     * with getters that throw when the key is missing. For example, a missing "runs" jumps to the
     * catch with serviceInfo and id already set, while pace, distance, duration and activeFrom
     * stay at their defaults.
     */
    public static RunningServiceData buildFromJSON(JSONObject dataServiceJson) {
        RunningServiceData serviceData = new RunningServiceData();

        try {

            // Nested values are parsed only when they are JSON objects. A string or JSON null
            // under "service" or "pace" leaves the field null instead of throwing.
            if (dataServiceJson.has("service")) {
                if (dataServiceJson.get("service") instanceof JSONObject) {
                    serviceData.serviceInfo = RunningServiceInfo.buildFromJSON(dataServiceJson.getJSONObject("service"));
                }
            }

            serviceData.id = dataServiceJson.getString("id");
            serviceData.runs = dataServiceJson.getInt("runs");
            if (dataServiceJson.has("pace")) {
                if (dataServiceJson.get("pace") instanceof JSONObject) {
                    serviceData.pace = Pace.buildFromJSON(dataServiceJson.getJSONObject("pace"));
                }
            }
            // Spaces are removed before parsing, so "1 234.5" becomes 1234.5. A value that is
            // still not numeric throws NumberFormatException, which the catch below also
            // handles.
            serviceData.distance = Float.parseFloat(dataServiceJson.getString("distance").replace(" ", ""));
            serviceData.duration = dataServiceJson.getDouble("duration");

            // "active_from" must be an object. It is the last step, so a non-object value that
            // makes getJSONObject throw loses nothing else. The stored date is cut by
            // Utils.removeHoursFromDate.
            if (dataServiceJson.has("active_from")) {
                if (dataServiceJson.getJSONObject("active_from").has("date")){
                    String mExpirateDate = dataServiceJson.getJSONObject("active_from").getString("date");
                    serviceData.activeFrom = Utils.removeHoursFromDate(mExpirateDate);
                }
            }



        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return serviceData;
    }

    public String getId() {
        return id;
    }

    public RunningServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public int getRuns() {
        return runs;
    }

    public Pace getPace() {
        return pace;
    }

    public float getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public String getActiveFrom() {
        return activeFrom;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
