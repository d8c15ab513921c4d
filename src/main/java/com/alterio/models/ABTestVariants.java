/*
 * Holds the user's onboarding test variant as a stored table row filled from JSON, and can be
 * passed between components as a Parcelable. isOnboardingB is the only reader of the value, and
 * saveTestVariants writes it to the table.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;

@Table(name = "test_variants_user_logged")
public class ABTestVariants extends Model implements Parcelable {

    @JsonProperty("onBoarding")
    @Column(name = "onBoarding")
    private String onBoarding;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only onBoarding is written, and the private Parcel constructor reads back just that one
        // string.
        dest.writeString(onBoarding);
    }

    private ABTestVariants(Parcel in) {
        this.onBoarding = in.readString();
    }

    public static final Parcelable.Creator<ABTestVariants> CREATOR = new Parcelable.Creator<ABTestVariants>() {
        public ABTestVariants createFromParcel(Parcel source) {
            return new ABTestVariants(source);
        }

        public ABTestVariants[] newArray(int size) {
            return new ABTestVariants[size];
        }
    };

    public ABTestVariants() {
    }

    /**
     * Null, empty or any value other than exactly "B" gives false.
     */
    public boolean isOnboardingB() {
        if (TextUtils.isEmpty(onBoarding))
            return false;
        return onBoarding.equals("B");
    }

    /**
     * A null argument is ignored and a failed save is logged, never thrown to the caller.
     */
    public static void saveTestVariants(ABTestVariants pTestVariants) {
        if (pTestVariants == null) {
            return;
        }

        try {
            pTestVariants.save();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
