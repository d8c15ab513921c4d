/*
 * Keeps one in-memory record per account kind for the process: the app account that LoginManager
 * fills after each login, and Facebook and Google records filled by addService. The isFbLogged,
 * isGoogleLogged and isEmailLogged checks only report whether the matching record has been set,
 * and nothing here clears a record once it is set.
 */
package com.alterio.manager;

import com.alterio.models.FacebookService;
import com.alterio.models.GoogleService;
import com.alterio.models.AlterioService;

import java.util.HashMap;

public class LoginServicesManager {
    static LoginServicesManager instance;
    AlterioService alterioService;
    FacebookService fbService;
    GoogleService googleService;

    public static LoginServicesManager getInstance() {
        if (instance == null) {
            instance = new LoginServicesManager();
        }

        return instance;
    }

    public void addAlterioService(String id, String email, String full_name, String access_token) {
        // Replaces any earlier record, so the latest login wins.
        this.alterioService = new AlterioService(id, email, full_name, access_token);
    }

    public void addService(String type, String id, String full_name, String email, String gender, String birth_date, String link, String user_id, String display_name, String picture, String avatar, String phone_numbers) {

        // type must be exactly facebook or google; other values are ignored and a null type
        // throws. phone_numbers is kept only for Google.
        if (type.equals("facebook")) {
            this.fbService = new FacebookService(id, full_name, email, gender, birth_date, link, user_id, display_name, picture, avatar);
        } else if (type.equals("google")) {
            this.googleService = new GoogleService(id, full_name, email, gender, birth_date, link, user_id, display_name, picture, avatar, phone_numbers);
        }

    }

    /**
     * addService with facebook must have run first, because fbService is null until then; the same
     * holds for Google below.
     */
    public HashMap<String, String> getHashMapFbService () {
        return fbService.getHashMap();
    }

    public HashMap<String, String> getHashMapGoogleService() {
        return googleService.getHashMap();
    }

    public FacebookService getFbService() {
        return fbService;
    }

    public GoogleService getGoogleService() {
        return googleService;
    }

    public AlterioService getAlterioService() {
        return alterioService;
    }

    public boolean isFbLogged() {
        return !(fbService == null);
    }

    public boolean isGoogleLogged() {
        return !(googleService == null);
    }

    public boolean isEmailLogged() {
        return !(alterioService == null);
    }
}
