/*
 * Holds one report on a comment, the reporting party and the report time as strings, filled by
 * Jackson from the annotated keys and parceled as two strings. It is the element type of the
 * report list carried inside each Comment.
 */
package com.alterio.models.running;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportComment implements Parcelable {


    @JsonProperty("reported_by")
    public String reportedBy = "";

    @JsonProperty("reported_at")
    public String reportedAt = "";

    public ReportComment(){}

    // ------------------- Parcelize ---------------------------------

    protected ReportComment(Parcel in) {
        // Must read in the same order writeToParcel writes, since a Parcel stores values by
        // position only.
        reportedBy = in.readString();
        reportedAt = in.readString();
    }

    public static final Creator<ReportComment> CREATOR = new Creator<ReportComment>() {
        @Override
        public ReportComment createFromParcel(Parcel in) {
            return new ReportComment(in);
        }

        @Override
        public ReportComment[] newArray(int size) {
            return new ReportComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportedBy);
        dest.writeString(reportedAt);
    }
}
