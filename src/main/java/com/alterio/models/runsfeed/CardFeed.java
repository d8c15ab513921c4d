/*
 * Base class for server-sent feed cards, holding the id, card kind, like count and like state. The
 * nested `CardType` enum lists the card kinds. Subclasses call the `Parcel` constructor and
 * `writeToParcel` through super first, so these fields always lead their parcel.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CardFeed implements Parcelable {

    @JsonProperty("id")
    public String idCard;

    /**
     * Set from JSON; it is not among the values this class writes to or reads from a Parcel.
     */
    @JsonProperty("type")
    public CardType type;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonProperty("likes")
    public CardLikes cardLikes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonProperty("is_liked")
    public boolean isLiked;


    public static final Creator<CardFeed> CREATOR = new Creator<CardFeed>() {
        @Override
        public CardFeed createFromParcel(Parcel in) {
            return new CardFeed(in);
        }

        @Override
        public CardFeed[] newArray(int size) {
            return new CardFeed[size];
        }
    };

    public CardFeed() {
    }

    protected CardFeed(Parcel in) {
        idCard = in.readString();
        // The boolean travels as a byte: writing 1 for true and 0 for false, so any positive byte
        // reads back as true.
        isLiked = in.readByte() > 0;
        // The order of `idCard`, `isLiked`, `cardLikes` must match `writeToParcel`; subclasses
        // append their fields after these.
        cardLikes = in.readParcelable(CardLikes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idCard);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeParcelable(cardLikes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each constant pairs an `id` string with a display `name`; both are public and mutable, and
     * neither is used by the parcel code.
     */
    public enum CardType implements Parcelable {
        unknown("unknown", "Unknown"),
        tip("tip", "Tip"),
        status("UserStatusFeed", "User Status Update"),
        writeStatus("writeStatus", "Write Status"),
        toolbar_filter("filters", "filters"),
        load_items("load_items", "load_items"),
        run("run", "Run"),
        follow("follow", "Follow"),
        friend_suggestion("friend_suggestion", "Friend Suggestion"),
        advice("advice", "Advice"),
        record("record", "Record"),
        ad("ad", "Ad");

        public String id;
        public String name;

        CardType(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            // Builds on the constant name, not `name` or `id`; for example `friend_suggestion`
            // prints as "friend suggestion".
            return super.toString().replaceAll("_", " ");
        }


        /**
         * Because the ordinal is the wire value, for example `run` is written as 6, inserting or
         * reordering constants changes what earlier parcels decode to. An out-of-range int throws
         * `ArrayIndexOutOfBoundsException`.
         */
        public static final Creator<CardType> CREATOR = new Creator<CardType>() {
            @Override
            public CardType createFromParcel(Parcel in) {
                // Parcelled by ordinal
                return CardType.values()[in.readInt()];
            }

            @Override
            public CardType[] newArray(int size) {
                return new CardType[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
