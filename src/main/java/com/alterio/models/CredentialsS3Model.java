/*
 * Holds an S3 region, bucket and folder plus a set of temporary credentials as Jackson maps them
 * from JSON, and can be passed between Android components as a Parcelable. The nested Credentials
 * class carries the key id, secret key, session token and expiration string with its own Parcel
 * round trip, and offers the expiration reformatted for display. Neither class has setters, so
 * values come only from Jackson or a Parcel.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.utils.DateHelper;

public class CredentialsS3Model implements Parcelable {

    @JsonProperty("region")
    private String region;

    @JsonProperty("bucket")
    private String bucket;

    @JsonProperty("folder")
    private String folder;

    @JsonProperty("credentials")
    private Credentials credentials;

    public CredentialsS3Model() {
    }

    protected CredentialsS3Model(Parcel in) {
        region = in.readString();
        bucket = in.readString();
        folder = in.readString();
        // Credentials is read with its own class loader and written with writeParcelable, so a
        // null credentials object round-trips as null.
        credentials = in.readParcelable(Credentials.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(region);
        dest.writeString(bucket);
        dest.writeString(folder);
        dest.writeParcelable(credentials, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CredentialsS3Model> CREATOR = new Creator<CredentialsS3Model>() {
        @Override
        public CredentialsS3Model createFromParcel(Parcel in) {
            return new CredentialsS3Model(in);
        }

        @Override
        public CredentialsS3Model[] newArray(int size) {
            return new CredentialsS3Model[size];
        }
    };

    public String getBucket() {
        return bucket;
    }

    public String getFolder() {
        return folder;
    }

    public String getRegion() {
        return region;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * The JSON keys for these fields are capitalized, and the annotations map them onto the
     * lower-camel field names.
     */
    public static class Credentials implements Parcelable {
        @JsonProperty("AccessKeyId")
        private String accessKeyId;

        @JsonProperty("SecretAccessKey")
        private String secretAccessKey;

        @JsonProperty("Expiration")
        private String expiration;

        @JsonProperty("SessionToken")
        private String sessionToken;

        public Credentials() {
        }

        protected Credentials(Parcel in) {
            accessKeyId = in.readString();
            secretAccessKey = in.readString();
            expiration = in.readString();
            // Read order matches writeToParcel exactly: key id, secret, expiration, then session
            // token. Changing one side alone would put values into the wrong fields.
            sessionToken = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accessKeyId);
            dest.writeString(secretAccessKey);
            dest.writeString(expiration);
            dest.writeString(sessionToken);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Credentials> CREATOR = new Creator<Credentials>() {
            @Override
            public Credentials createFromParcel(Parcel in) {
                return new Credentials(in);
            }

            @Override
            public Credentials[] newArray(int size) {
                return new Credentials[size];
            }
        };

        public String getExpiration() {
            return expiration;
        }

        /**
         * Reinterprets the raw expiration string from the yyyy-MM-dd'T'HH:mm:ss pattern into
         * dd/MM/yyyy HH:mm:ss. What comes back for a null or differently shaped value depends on
         * DateHelper.
         */
        public String getExpirationFormated() {
            return DateHelper.formatDateFromPatternToPattern("yyyy-MM-dd'T'HH:mm:ss", expiration,
                                                             "dd/MM/yyyy HH:mm:ss");
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getSecretAccessKey() {
            return secretAccessKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
