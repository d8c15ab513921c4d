/*
 * String constants that name analytics events and the labels sent with them, grouped by feature:
 * landing screens, sign-in origins and excellence features. The fields are public static but not
 * final, so an assignment anywhere else changes the value that every later reader gets.
 */
package com.alterio.tracker;

public class AmplitudeConstants {

    /**
     * FROM_REGISTER and FROM_LOGIN are lowercase source markers, separate from the title-cased
     * Landing event names below.
     */
    public static String FROM_REGISTER = "register";

    public static String FROM_LOGIN = "login";

    // Excellence - Tour Events

    public static String EXCELLENCE_POPUP = "Excellence - Open Popup";

    /**
     * The Excellence tour names use a spaced "Feature - Action" title form, unlike the snake_case
     * excellence names further down, and the two sets share no values.
     */
    public static String EXCELLENCE_SLIDES = "Excellence - Open Slides";

    public static String EXCELLENCE_PAYMENTS = "Excellence - Open Payments";

    public static String EXCELLENCE_PAY_CONFIRMED = "Excellence - Payment Confirmed";

    // Landing Events

    /**
     * When user go to the splash screen (initial tutorial)
     */
    public static String LANDING_SPLASH = "Landing - Splash";

    /**
     * When user go  to the login screen.
     */
    public static String LANDING_LOGIN               = "Landing - Login";
    /**
     * Each Landing screen name has a matching Completion name that differs only by that suffix.
     */
    public static String LANDING_LOGIN_COMPLETION    = "Landing - Login Completion";
    public static String LANDING_REGISTER            = "Landing - Register";
    public static String LANDING_REGISTER_COMPLETION = "Landing - Register Completion";

    /**
     * Origin labels such as "Facebook" are plain values that go with an event, not event names of
     * their own.
     */
    public static String LANDING_ORIGIN_FACEBOOK = "Facebook";
    public static String LANDING_ORIGIN_EMAIL    = "Email";
    public static String LANDING_ORIGIN_GMAIL    = "Gmail";

		/* Excellence events */

    public static String EXCELLENCE_GET_EXCELLENCE = "excellence_get_excellence";
    /**
     * From here on the values are lowercase snake_case, and most of them start with excellence_.
     */
    public static String EXCELLENCE_CHAT_DUEL      = "excellence_chat_duel";

    public static String EXCELLENCE_SIX_MONTHS_RUNS = "excellence_six_months_runs";

    public static String EXCELLENCE_DUEL_REVENGE          = "excellence_duel_revenge";
    public static String EXCELLENCE_DUEL_REPEAT           = "excellence_duel_repeat";
    public static String EXCELLENCE_MORE_THAN_ONE_DUEL    = "excellence_more_than_one_duel";
    public static String EXCELLENCE_OTHER_ALTERIO_PROFILE_DUEL      = "excellence_other_alterio_profile_duel";
    public static String EXCELLENCE_RANKING_FILTERS       = "excellence_ranking_filters";
    public static String EXCELLENCE_OPPONENT_FILTER       = "excellence_opponent_filter";
    public static String EXCELLENCE_RUN_MORE_DETAILS      = "excellence_run_more_details";

    // global races button get excellence click
    public static String EXCELLENCE_BUTTON_GLOBAL_RACES   = "global_race_get_excellence";

    // event when click in 'sync app'
    public static String EXCELLENCE_SYNC_APP              = "excellence_sync_app";

    // event when click in 'sync run'
    public static String EXCELLENCE_SYNC_RUNS             = "excellence_sync_runs";

    public static String	EXCELLENCE_CREATE_PRIVATE_GROUP	= "excellence_create_private_group";
    public static String	EXCELLENCE_EDIT_PRIVATE_GROUP	= "excellence_edit_private_group";
}
