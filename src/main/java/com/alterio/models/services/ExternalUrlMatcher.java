/*
 * Describes one URL rule read from JSON: a regular expression that recognizes URLs, plus a
 * replacement template with placeholders. It travels between Android components as a Parcelable,
 * and its getters turn a missing value into an empty string.
 */
package com.alterio.models.services;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.helper.TextHelper;

public class ExternalUrlMatcher implements Parcelable {

    @JsonProperty("regex")
    private String regex;
    @JsonProperty("replacePattern")
    private String replacePattern;

    public ExternalUrlMatcher() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes regex and then replacePattern; the Parcel constructor must read them back in this
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regex);
        dest.writeString(this.replacePattern);
    }

    protected ExternalUrlMatcher(Parcel in) {
        this.regex = in.readString();
        this.replacePattern = in.readString();
    }

    public static final Parcelable.Creator<ExternalUrlMatcher> CREATOR = new Parcelable.Creator<ExternalUrlMatcher>() {
        @Override
        public ExternalUrlMatcher createFromParcel(Parcel source) {
            return new ExternalUrlMatcher(source);
        }

        @Override
        public ExternalUrlMatcher[] newArray(int size) {
            return new ExternalUrlMatcher[size];
        }
    };

    public String getRegex() {
        if (regex == null) {
            return "";
        }
        return regex;
    }

    public String getReplacePattern() {
        if (replacePattern == null) {
            return "";
        }
        return replacePattern;
    }

    /**
     * Replaces every literal occurrence of each placeholder, e.g. "{serviceName}/{loggedUserId}"
     * with "abc" and "42" gives "abc/42"; both arguments must be non-null because String.replace
     * rejects a null replacement.
     */
    public String getReplacePattern(String serviceName, String loggedUserId) {
        if (replacePattern == null) {
            return "";
        }
        return replacePattern.replace("{serviceName}", serviceName).replace("{loggedUserId}", loggedUserId);
    }

    /**
     * Returns false for an empty regex or url before any pattern is built; find() accepts a match
     * anywhere in the url, not only a full match.
     */
    public boolean isMatchingUrlWithRegex(String url) {
        return !TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url) && TextHelper.toRegex(regex).matcher(url).find();
    }
}
