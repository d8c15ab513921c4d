/*
 * Enum of analytics custom dimensions, each pairing a slot index counted from 1 with a name that
 * getIndex and getName return.
 */
package com.alterio.tracker;

public enum GADimensions {

    // start counting at index 1
    LOGIN_SERVICE(1, "LoginService"),
    DEVICE(2, "Device"),
    BUTTON(3, "Button"),
    /**
     * LIKE_TYPE takes its name from AmplitudeInteractionFeedManager.LIKE_TIP, so its name is
     * "like_tip".
     */
    LIKE_TYPE(4, AmplitudeInteractionFeedManager.LIKE_TIP),

    SHARE_TYPE(5, "ShareType"),
    SHARE_TO(6, "ShareTo"),

    CARD_TYPE(7, "card_type"),
    OBJECT_ID(8, "object_id"),
    ALTERIO_USER_ID(9, "alterio_user_id"),
    USER_ANSWER(10, "user_answer"),

    NAME_APP(11, "name_app"),

    FILTER_CITY(12, "filter_city"),

    SLIDE_EXCELLENCE(13, "slide");

    int index;
    String name;

    GADimensions(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
