/*
 * Models an advice entry decoded from an org.json object. buildFromJSON copies key, value, numeric
 * type and color when present and wraps the optional target object in AdviceTarget. The nested
 * Type enum turns the target's type string into COMPARE_PROFILE, RUNATORS or DEFAULT.
 */
package com.alterio.models;

import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Advice {

    public static enum Type {
        COMPARE_PROFILE("compareprofile"),
        RUNATORS("runators"),
        DEFAULT(null);

        private Type(String key) {
            this.key = key;
        }

        private String key;

        public String getKey() {
            return key;
        }

        /**
         * Matches against the constant keys, so "runators" gives RUNATORS and any unknown string
         * gives DEFAULT; a null key throws a NullPointerException because equals is called on it.
         */
        public static Type getFromKey(String key) {
            if (key.equals(COMPARE_PROFILE.key)) {
                return COMPARE_PROFILE;
            } else if (key.equals(RUNATORS.key)) {
                return RUNATORS;
            } else {
                return DEFAULT;
            }
        }
    }

    /* build from JSON */
    private static final String JSON_KEY = "key";
    private static final String JSON_VALUE = "value";
    private static final String JSON_TYPE = "type";
    private static final String JSON_COLOR = "color";
    private static final String JSON_TARGET = "target";
    private static final String JSON_ALTERIO = "alterio";

    private static final int TYPE_COMPARE = 1;
    private static final int TYPE_PROGRESS = 3;
    private static final int TYPE_RECORDS = 4;

    /**
     * Stays 0 when the JSON has no type.
     */
    private int type;
    private String color;
    private String key;
    private String value;

    private Advice.AdviceTarget target;

    public static class AdviceTarget {
        private Advice.Type type;
        private String user;

        /**
         * If "type" is missing, the exception also skips "alterio", leaving both null. If only
         * "alterio" is missing, type is set and user stays null.
         */
        public AdviceTarget(JSONObject target) {
            try {
                type = Advice.Type.getFromKey(target.getString("type"));
                user = target.getString(JSON_ALTERIO);
            } catch (JSONException e) {
                LogUtils.LOGE("Advice", "error", e);
            }
        }

        public Type getType() {
            return type;
        }

        public String getUser() {
            return user;
        }
    }

    /**
     * Fields are read in the order key, value, type, color, target. If one throws, for example a
     * type that isn't a number, the fields read before it stay set and the rest keep their
     * defaults, and the partly filled advice is still returned.
     */
    public static Advice buildFromJSON(JSONObject json) {
        Advice advice = new Advice();

        try {
            if (json.has(JSON_KEY)) {
                advice.key = json.getString(JSON_KEY);
            }
            if (json.has(JSON_VALUE)) {
                advice.value = json.getString(JSON_VALUE);
            }
            if (json.has(JSON_TYPE)) {
                advice.type = json.getInt(JSON_TYPE);
            }

            if (json.has(JSON_COLOR)) {
                advice.color = json.getString(JSON_COLOR);
            }

            // target stays null when the key is absent.
            if (json.has(JSON_TARGET)) {
                advice.target = new AdviceTarget(json.getJSONObject(JSON_TARGET));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return advice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AdviceTarget getTarget() {
        return target;
    }

}
