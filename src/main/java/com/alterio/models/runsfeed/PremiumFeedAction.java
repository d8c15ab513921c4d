/*
 * Represents a tappable action on a premium feed item. Jackson binds it from JSON and Android
 * passes it between components as a Parcelable. An action is usable only when isValidAction
 * accepts it: the trigger must be "click", the "do" value must name either opening a URL or going
 * to an app section, and the matching argument object must pass its own check. Getters turn null
 * fields into empty strings or empty argument objects, so the checks work on partly filled JSON.
 * The parcel constructor and writeToParcel must keep the same field order.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

public class PremiumFeedAction implements Parcelable {
    @JsonProperty("when")
    private String when;
    @JsonProperty("do")
    private String doAction;
    @JsonProperty("openUrlArguments")
    private OpenUrlArguments openUrlArguments;
    @JsonProperty("goAppSectionArguments")
    private AppSectionArguments goAppSectionArguments;

    /**
     * This is the only trigger value isValidAction accepts. The comparison is exact and
     * case-sensitive, so "Click" fails.
     */
    private final String ACTION_CLICK = "click";

    /**
     * Maps the JSON "do" strings to action kinds. DEFAULT has a null key and stands for any
     * unrecognised value.
     */
    public enum TypeAction {
        GO_APP_SECTION("goAppSection"),
        OPEN_URL("openUrl"),
        DEFAULT(null);

        String typeAction;

        TypeAction(String typeAction) {
            this.typeAction = typeAction;
        }

        public String getKey() {
            return typeAction;
        }

        /**
         * Calls equals on key, so key must not be null. Any string other than "goAppSection" or
         * "openUrl" yields DEFAULT.
         */
        public static TypeAction getFromKey(String key) {
            if (key.equals(GO_APP_SECTION.typeAction)) return GO_APP_SECTION;
            else if (key.equals(OPEN_URL.typeAction)) return OPEN_URL;
            else return DEFAULT;
        }
    }

    /**
     * Lists the sections that isSectionValid accepts only with a non-empty objectId. The list is
     * static, so every instance shares it.
     */
    private static ArrayList<SectionApp> sectionWithObjectId = new ArrayList<>(Arrays.asList(SectionApp.PROFILE, SectionApp.FEED,SectionApp.GLOBAL_RACE));

    /**
     * Maps the JSON "section" strings to app sections. DEFAULT has a null key and is what lookups
     * return when nothing matches.
     */
    public enum SectionApp {
        DUELS_SEARCH("duelsSearch"),
        GR_LIST("grList"),
        EXCELLENCE("excellence"),
        MY_APPS("myApps"),
        SYNC("sync"),
        BADGES("badges"),
        MY_PROFILE("myProfile"),
        SOCIAL_NETWORKS("socialNetworks"),
        PROFILE("profile"),
        FEED("feed"),
        GLOBAL_RACE("globalRace"),
        DEFAULT(null);

        String sectionApp;

        SectionApp(String sectionApp) {
            this.sectionApp = sectionApp;
        }

        public String getKey() {
            return sectionApp;
        }

        /**
         * Scans the constants in declaration order and skips DEFAULT's null key, so equals is
         * never called on null. A null or unknown section, such as "Profile" with a capital
         * letter, falls through to DEFAULT.
         */
        public static SectionApp find(String section) {
            for (SectionApp statusAction : SectionApp.values())
                if (statusAction.getKey() != null && statusAction.getKey().equals(section))
                    return statusAction;
            return DEFAULT;
        }

        /**
         * Each case returns the constant that find produced, so the result equals find(key), with
         * DEFAULT for unknown or null input.
         */
        public static SectionApp getFromKey(String key) {
            SectionApp section = find(key);
            switch (section) {

                case DUELS_SEARCH:
                    return DUELS_SEARCH;
                case GR_LIST:
                    return GR_LIST;
                case EXCELLENCE:
                    return EXCELLENCE;
                case MY_APPS:
                    return MY_APPS;
                case SYNC:
                    return SYNC;
                case BADGES:
                    return BADGES;
                case MY_PROFILE:
                    return MY_PROFILE;
                case SOCIAL_NETWORKS:
                    return SOCIAL_NETWORKS;
                case PROFILE:
                    return PROFILE;
                case FEED:
                    return FEED;
                case GLOBAL_RACE:
                    return GLOBAL_RACE;
                default:
                    return DEFAULT;
            }

        }
    }

    public PremiumFeedAction() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The nested argument objects come
     * back null when null was written.
     */
    protected PremiumFeedAction(Parcel in) {
        when = in.readString();
        doAction = in.readString();
        openUrlArguments = in.readParcelable(OpenUrlArguments.class.getClassLoader());
        goAppSectionArguments = in.readParcelable(AppSectionArguments.class.getClassLoader());
    }

    public static final Creator<PremiumFeedAction> CREATOR = new Creator<PremiumFeedAction>() {
        @Override
        public PremiumFeedAction createFromParcel(Parcel in) {
            return new PremiumFeedAction(in);
        }

        @Override
        public PremiumFeedAction[] newArray(int size) {
            return new PremiumFeedAction[size];
        }
    };

    /**
     * Example: when "click", do "goAppSection", section "profile" and objectId "" gives false,
     * because PROFILE needs an objectId. The same values with section "sync" give true. Any other
     * do value, including a missing one, gives false.
     */
    public boolean isValidAction() {
        if (getWhen().equals(ACTION_CLICK)) {
            if (isOpenUrl()) return getOpenUrlArguments().isUrlValid();
            else if (isAppSection()) return getGoAppSectionArguments().isSectionValid();
            else return false;
        } else return false;
    }

    public boolean isOpenUrl() {
        return getDoAction().equals(TypeAction.OPEN_URL.getKey());
    }

    public boolean isAppSection() {
        return getDoAction().equals(TypeAction.GO_APP_SECTION.getKey());
    }

    public String getWhen() {
        return when == null ? "" : when;
    }

    public String getDoAction() {
        return doAction == null ? "" : doAction;
    }

    /**
     * Returns a new empty instance instead of null, and that instance's isUrlValid is false. The
     * new instance is not stored in the field.
     */
    public OpenUrlArguments getOpenUrlArguments() {
        return openUrlArguments == null ? new OpenUrlArguments() : openUrlArguments;
    }

    public AppSectionArguments getGoAppSectionArguments() {
        return goAppSectionArguments == null ? new AppSectionArguments() : goAppSectionArguments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the raw fields rather than the getters, so nulls stay null after a round trip
        // instead of becoming empty defaults.
        out.writeString(when);
        out.writeString(doAction);
        out.writeParcelable(openUrlArguments, flags);
        out.writeParcelable(goAppSectionArguments, flags);
    }

    /**
     * Holds the single argument of the open-URL action, the url string.
     */
    public static class OpenUrlArguments implements Parcelable {
        @JsonProperty("url")
        private String url;

        public OpenUrlArguments() {
        }

        protected OpenUrlArguments(Parcel in) {
            url = in.readString();
        }

        public static final Creator<OpenUrlArguments> CREATOR = new Creator<OpenUrlArguments>() {
            @Override
            public OpenUrlArguments createFromParcel(Parcel in) {
                return new OpenUrlArguments(in);
            }

            @Override
            public OpenUrlArguments[] newArray(int size) {
                return new OpenUrlArguments[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(url);
        }

        /**
         * Counts any non-empty string as a valid URL; its format is not checked.
         */
        public boolean isUrlValid() {
            return !getUrl().isEmpty();
        }

        public String getUrl() {
            return url == null ? "" : url;
        }
    }

    /**
     * Holds the arguments for going to an app section: the section key, plus the objectId that
     * sections in sectionWithObjectId require.
     */
    public static class AppSectionArguments implements Parcelable {
        @JsonProperty("section")
        private String section;
        @JsonProperty("objectId")
        private String objectId;

        public AppSectionArguments() {
        }

        protected AppSectionArguments(Parcel in) {
            section = in.readString();
            objectId = in.readString();
        }

        public static final Creator<AppSectionArguments> CREATOR = new Creator<AppSectionArguments>() {
            @Override
            public AppSectionArguments createFromParcel(Parcel in) {
                return new AppSectionArguments(in);
            }

            @Override
            public AppSectionArguments[] newArray(int size) {
                return new AppSectionArguments[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(section);
            parcel.writeString(objectId);
        }

        public String getSection() {
            return section == null ? "" : section;
        }

        public String getObjectId() {
            return objectId == null ? "" : objectId;
        }

        /**
         * Accepts a section only when it is non-empty and maps to a SectionApp other than DEFAULT.
         * For PROFILE, FEED and GLOBAL_RACE, objectId must also be non-empty. Examples: "feed"
         * with objectId "" gives false, "badges" with "" gives true, and an unknown key maps to
         * DEFAULT and gives false.
         */
        public boolean isSectionValid() {
            return !getSection().isEmpty() &&
                    SectionApp.getFromKey(getSection()) != null &&
                    SectionApp.getFromKey(getSection()) != SectionApp.DEFAULT &&
                    (!sectionWithObjectId.contains(SectionApp.getFromKey(getSection())) || !getObjectId().isEmpty());
        }
    }

}
