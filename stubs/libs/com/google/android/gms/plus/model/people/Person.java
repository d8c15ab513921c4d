// Stand-in for the Google+ sign-in SDK (play-services-plus, not served): a signed-in person's profile.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();

    String getNickname();

    int getGender();

    String getBirthday();

    String getLanguage();

    String getCurrentLocation();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
