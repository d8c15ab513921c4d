/*
 * Holds profile fields from a Google sign-in and turns them into the form parameters sent for a
 * social login. Values come through the constructor or the setters and are read by getHashMap when
 * it is called. The stored picture URL serves as the thumbnail, and a larger version is derived
 * from it on demand by rewriting its size parameter. When no access token is present, the map is
 * given a device token from OneSignal through a callback.
 */
package com.alterio.models;

import com.onesignal.OneSignal;

import java.util.HashMap;

public class GoogleService {

    private String googleId;
    private String googleUsername;
    private String googleAccessToken;
    private String googleName;
    private String googleBirthday;
    private String googleHomeTown;
    private String googleCurrentCity;
    private String googleGender;
    private String googleEmail;
    private String googleLocale;
    private String googleProfilePic;

    public GoogleService(String googleId, String googleUsername, String googleAccessToken, String googleName, String googleBirthday, String googleHomeTown, String googleCurrentCity, String googleGender, String googleEmail, String googleLocale, String googleProfilePic) {
        this.googleId = googleId;
        this.googleUsername = googleUsername;
        this.googleAccessToken = googleAccessToken;
        this.googleName = googleName;
        this.googleBirthday = googleBirthday;
        this.googleHomeTown = googleHomeTown;
        this.googleCurrentCity = googleCurrentCity;
        this.googleGender = googleGender;
        this.googleEmail = googleEmail;
        this.googleLocale = googleLocale;
        this.googleProfilePic = googleProfilePic;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getGoogleAccessToken() {
        return googleAccessToken;
    }

    public void setGoogleAccessToken(String googleAccessToken) {
        this.googleAccessToken = googleAccessToken;
    }

    public String getGoogleUsername() {
        return googleUsername;
    }

    public void setGoogleUsername(String googleUsername) {
        this.googleUsername = googleUsername;
    }

    public String getGoogleName() {
        return googleName;
    }

    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    public String getGoogleBirthday() {
        return googleBirthday;
    }

    public void setGoogleBirthday(String googleBirthday) {
        this.googleBirthday = googleBirthday;
    }

    public String getGoogleHomeTown() {
        return googleHomeTown;
    }

    public void setGoogleHomeTown(String googleHomeTown) {
        this.googleHomeTown = googleHomeTown;
    }

    public String getGoogleCurrentCity() {
        return googleCurrentCity;
    }

    public void setGoogleCurrentCity(String googleCurrentCity) {
        this.googleCurrentCity = googleCurrentCity;
    }

    public String getGoogleGender() {
        return googleGender;
    }

    public void setGoogleGender(String googleGender) {
        this.googleGender = googleGender;
    }

    public String getGoogleEmail() {
        return googleEmail;
    }

    public void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }

    public String getGoogleLocale() {
        return googleLocale;
    }

    public void setGoogleLocale(String googleLocale) {
        this.googleLocale = googleLocale;
    }

    /**
     * Replaces every "sz=50" with "sz=200"; a URL without that text is returned unchanged, and a
     * null picture gives null.
     */
    public String getGoogleProfilePic() {

        if (googleProfilePic == null) {
            return null;
        }

        // Ask for a larger version of the picture
        return googleProfilePic.replace("sz=50", "sz=200");

    }

    /**
     * Returns the stored URL as given, with no size change.
     */
    public String getGoogleProfilePicThumb() {
        return googleProfilePic;
    }

    public void setGoogleProfilePic(String googleProfilePic) {
        this.googleProfilePic = googleProfilePic;
    }

    /**
     * googleId is put even when null, so social_id may map to null, unlike the optional fields
     * below, which are added only when non-null. photo and photo_thumb are present whenever a
     * picture URL is stored.
     */
    public HashMap<String, String> getHashMap() {

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("social_id", googleId);
        hashMap.put("social_type", "google");
        hashMap.put("agent", "android");

        if (googleAccessToken != null) {
            hashMap.put("social_token", googleAccessToken);
        } else {
            // Without a token, a handler is registered with OneSignal that puts device_token into
            // this same map when it runs, using an empty string if no user id is available. The
            // method does not wait for the handler, so whether device_token is present when the
            // caller reads the map depends on when OneSignal invokes it.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {

                    if (userId != null) {
                        hashMap.put("device_token", userId);

                    } else {
                        hashMap.put("device_token", "");
                    }
                }
            });
        }

        if (googleName != null) {
            hashMap.put("name", googleName);
        }

        if (googleBirthday != null) {
            hashMap.put("dob", googleBirthday);
        }

        if (googleGender != null) {
            hashMap.put("gender", googleGender);
        }

        if (googleEmail != null) {
            hashMap.put("email", googleEmail);
        }

        if (getGoogleProfilePic() != null) {
            hashMap.put("photo", getGoogleProfilePic());
        }

        if (getGoogleProfilePicThumb() != null) {
            hashMap.put("photo_thumb", getGoogleProfilePicThumb());
        }

        return hashMap;
    }
}
