/*
 * Holds one account's id, email, name and access token, and serializes them into a JSONObject for
 * sending elsewhere. The constructor and setters fill the fields; getJSONObject reads them under
 * fixed JSON keys.
 */
package com.alterio.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterioService {
    private String alterioId;
    private String alterioEmail;
    private String alterioName;
    private String alterioToken;

    /**
     * A null argument leaves its field at the default null, so the result matches assigning every
     * argument directly.
     */
    public AlterioService(String id, String email, String name, String token) {

        if (id != null) {
            this.alterioId = id;
        }

        if (email != null) {
            this.alterioEmail = email;
        }

        if (name != null) {
            this.alterioName = name;
        }

        if (token != null) {
            this.alterioToken = token;
        }

    }

    public String getAlterioId() {
        return alterioId;
    }

    public void setAlterioId(String alterioId) {
        this.alterioId = alterioId;
    }

    public String getAlterioEmail() {
        return alterioEmail;
    }

    public void setAlterioEmail(String alterioEmail) {
        this.alterioEmail = alterioEmail;
    }

    public String getAlterioToken() {
        return alterioToken;
    }

    public void setAlterioToken(String alterioToken) {
        this.alterioToken = alterioToken;
    }

    public String getAlterioName() {
        return alterioName;
    }

    public void setAlterioName(String alterioName) {
        this.alterioName = alterioName;
    }

    /**
     * Maps fields to the JSON keys alterio_id, alterio_access_token, email and name. With
     * org.json, putting a null value removes the key, so null fields are left out of the object
     * rather than sent as null.
     */
    public JSONObject getJSONObject () {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alterio_id", alterioId);
            jsonObject.put("alterio_access_token", alterioToken);
            jsonObject.put("email", alterioEmail);
            jsonObject.put("name", alterioName);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        return jsonObject;
    }
}
