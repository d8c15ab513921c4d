/*
 * Base type for non-JSON feed entries: a string `type` tag plus the set of known tag values.
 * Subclasses fix the tag in their constructors.
 */
package com.alterio.models.runsfeed;

public class Card {

    /**
     * Each constant is a tag value that subclasses assign to `type`, for example `CardPremiumFeed`
     * uses `CARD_PREMIUM`.
     */
    public static final String CARD_FEED_SUGGESTION = "feeds_suggestions";
    public static final String CARD_TIP = "tip";
    public static final String CARD_FAVORITE_APPS = "favorite_apps";
    public static final String CARD_DUEL_SUGGESTIONS = "duel_suggestions";
    public static final String CARD_FEED = "feed";
    public static final String CARD_HEADER_CONTENT_SAVED = "header_content_saved";
    public static final String CARD_LOAD_ITEMS = "load_items";
    public static final String CARD_FILTERS_MY_RUNS = "toolbar_filters_myruns";
    public static final String CARD_PREMIUM = "premiumcard";
    public static final String CARD_INTEREST = "interestcard";
    public static final String CARD_WRITE_USER_STATUS = "writeuserstatus";


    /**
     * Protected so subclass constructors can set it directly. It stays null unless a constructor
     * or `setType` assigns it.
     */
    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
