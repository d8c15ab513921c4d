/*
 * Holds profile fields from a Facebook login and turns them into the form parameters sent for a
 * social sign-in. The constructor sets every field at once and the setters change them one by one.
 * getHashMap reads the current values at call time, so any setter must run before it. Profile
 * picture URLs are not stored but built on demand from fbId.
 */
package com.alterio.models;

import java.util.HashMap;

public class FacebookService {

    /**
     * Format templates with one positional slot, %1$s, that receives fbId; the large and normal
     * sizes differ only in the value of the type query parameter.
     */
    private static final String PROFILE_PIC = "https://graph.facebook.com/%1$s/picture?type=large";

    private static final String PROFILE_PIC_THUMB = "https://graph.facebook.com/%1$s/picture?type=normal";

    private String fbId;
    private String fbUsername;
    private String fbAccessToken;
    private String fbName;
    private String fbBirthday;
    private String fbHomeTown;
    private String fbCurrentCity;
    private String fbGender;
    private String fbEmail;
    private String fbLocale;

    public FacebookService(String fbId, String fbUsername, String fbAccessToken, String fbName, String fbBirthday, String fbHomeTown, String fbCurrentCity, String fbGender, String fbEmail, String fbLocale) {
        this.fbId = fbId;
        this.fbUsername = fbUsername;
        this.fbAccessToken = fbAccessToken;
        this.fbName = fbName;
        this.fbBirthday = fbBirthday;
        this.fbHomeTown = fbHomeTown;
        this.fbCurrentCity = fbCurrentCity;
        this.fbGender = fbGender;
        this.fbEmail = fbEmail;
        this.fbLocale = fbLocale;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbAccessToken() {
        return fbAccessToken;
    }

    public void setFbAccessToken(String fbAccessToken) {
        this.fbAccessToken = fbAccessToken;
    }

    public String getFbUsername() {
        return fbUsername;
    }

    public void setFbUsername(String fbUsername) {
        this.fbUsername = fbUsername;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFbBirthday() {
        return fbBirthday;
    }

    public void setFbBirthday(String fbBirthday) {
        this.fbBirthday = fbBirthday;
    }

    public String getFbHomeTown() {
        return fbHomeTown;
    }

    public void setFbHomeTown(String fbHomeTown) {
        this.fbHomeTown = fbHomeTown;
    }

    public String getFbGender() {
        return fbGender;
    }

    public void setFbGender(String fbGender) {
        this.fbGender = fbGender;
    }

    public String getFbEmail() {
        return fbEmail;
    }

    public void setFbEmail(String fbEmail) {
        this.fbEmail = fbEmail;
    }

    public String getFbLocale() {
        return fbLocale;
    }

    public void setFbLocale(String fbLocale) {
        this.fbLocale = fbLocale;
    }

    /**
     * String.format never returns null; a null fbId is written into the URL as the text "null".
     */
    public String getFbProfilePic() {
        return String.format(PROFILE_PIC, fbId);
    }

    public String getFbProfilePicThumb() {
        return String.format(PROFILE_PIC_THUMB, fbId);
    }

    public String getFbCurrentCity() {
        return fbCurrentCity;
    }

    public void setFbCurrentCity(String fbCurrentCity) {
        this.fbCurrentCity = fbCurrentCity;
    }

    /**
     * Builds a fresh map on each call. social_type and agent are always present; the other fields
     * are added only when non-null, so a missing value leaves its key absent rather than mapped to
     * null. Username, home town, current city and locale are never put in the map. Because the
     * picture getters never return null, photo and photo_thumb are always included.
     */
    public HashMap<String, String> getHashMap() {

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("social_type", "facebook");
        hashMap.put("agent", "android");

        if (fbId != null) {
            hashMap.put("social_id", fbId);
        }

        if (fbAccessToken != null) {
            hashMap.put("social_token", fbAccessToken);
        }

        if (fbName != null) {
            hashMap.put("name", fbName);
        }

        if (fbBirthday != null) {
            hashMap.put("dob", fbBirthday);
        }

        if (fbGender != null) {
            hashMap.put("gender", fbGender);
        }

        if (fbEmail != null) {
            hashMap.put("email", fbEmail);
        }

        if (getFbProfilePic() != null) {
            hashMap.put("photo", getFbProfilePic());
        }

        if (getFbProfilePicThumb() != null) {
            hashMap.put("photo_thumb", getFbProfilePicThumb());
        }

        return hashMap;
    }
}
