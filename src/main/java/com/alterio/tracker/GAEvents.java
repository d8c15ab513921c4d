/*
 * Holds a flat catalogue of compile-time String constants that name user-interface interactions:
 * button presses, screen visits, popup outcomes, sync results, comment actions, duels, privacy
 * changes, profile menu entries and race actions. The class declares no methods and no instance
 * fields, so code elsewhere reads each member directly as a static final value. Most values are
 * lowercase snake_case, and many families share a stem and differ only by a suffix, so related
 * identifiers can be matched by prefix. Each field is a constant expression, so the Java compiler
 * copies its value into every class that reads it, and those classes must be recompiled before
 * they see a changed string.
 */
package com.alterio.tracker;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no state, and callers reach every member through the class name. Because the fields are
 * compile-time constants, they can also serve as case labels in a switch on a String.
 */
public class GAEvents {

    /**
     * These two values differ only in the provider word between "forgot_" and "_password", so any
     * further provider would take the same forgot_<provider>_password shape.
     */
    public static final String FORGOT_FACEBOOK_PASSWORD = "forgot_facebook_password";
    public static final String FORGOT_GOOGLE_PASSWORD = "forgot_google_password";
    public static final String BUTTON_SYNC = "sync_button";
    /**
     * Unlike its neighbours, this value is uppercase and uses a different word order from
     * BUTTON_SYNC's "sync_button". String.equals is case-sensitive, so a lowercase spelling of it
     * would not match.
     */
    public static final String BUTTON_SYNC_GR = "SYNC_RUNS_GR";
    /**
     * The five rating values share the stem "rating_app_". RATING_APP_SEND_REVIEW holds
     * "rating_app_send_comment", so a search by value must use "comment" and not "review".
     */
    public static final String RATING_APP_DONT_SHOW_ANYMORE = "rating_app_dont_show_anymore";
    public static final String RATING_APP_SEND_REVIEW = "rating_app_send_comment";
    public static final String RATING_APP_STARS = "rating_app_stars";
    public static final String RATING_APP_EMTPY = "rating_app_empty";
    public static final String RATING_APP_MARKET_VISITED = "rating_app_market_visited";
    /**
     * ADD_EVENT_GROUP carries the "_completed" form of the group-event creation value.
     * CREATE_GROUP_COMPLETED carries "press_create_group_completed", the completed form of
     * PRESS_CREATE_GROUP's "press_create_group" further down. The same "_completed" suffix also
     * closes the delete-member, invite and edit-group pairs.
     */
    public static final String ADD_EVENT_GROUP = "create_group_event_completed";
    public static final String CREATE_GROUP_EVENT = "create_group_event ";
    public static final String CREATE_GROUP_COMPLETED = "press_create_group_completed";
    public static final String EDIT_MY_PROFILE = "edit_my_profile";
    public static final String SHARE_PROFILE = "share_my_profile";
    public static final String MY_INFO = "my_info";
    public static final String MY_GALLERY = "my_gallery";
    public static final String OTHER_ALTERIO_INFO = "other_alterio_info";
    public static final String OTHER_ALTERIO_GALLERY = "other_alterio_gallery";
    /**
     * This value has no "press_" prefix, although the constant's name suggests one. Together with
     * "secret_group" and "public_group" declared later, it forms a set of three group-visibility
     * values.
     */
    public static final String PRESS_CREATE_PRIVATE = "private_group";
    /**
     * Leaderboard values end in "_lb" for the board itself. The runs and distance boards each add
     * a "press_monthly_" and a "press_total_" value for their period views, and the pace board has
     * only its "_lb" value.
     */
    public static final String PACE_LEADERBORD = "press_pace_lb";
    public static final String RANKING_RACE = "press_runs_lb";
    public static final String RANKING_RACE_MONTH = "press_monthly_runs";
    public static final String RANKING_RACE_TOTAL = "press_total_runs";
    public static final String DISTANCE_LEADERBORD = "press_distance_lb";
    public static final String MONTHLY_DISTANCE = "press_monthly_distance";
    public static final String TOTAL_DISTANCE = "press_total_distance";
    /**
     * This press value and its "_completed" counterpart differ only by that suffix, which
     * separates opening the delete action from finishing it.
     */
    public static final String DELETE_MEMBER_GROUP = "delete_group_member";
    public static final String DELETE_MEMBER_GROUP_COMPLETED = "delete_group_member_completed";
    public static final String EVENT_ACTION_RUNS_MORE_DETAILS = "press_runs_more_details";
    /**
     * Despite the ONBOARDING in their names, these two values hold only "report_send_" plus the
     * outcome, so nothing in the string marks them as onboarding values.
     */
    public static final String EVENT_ACTION_ONBOARDING_REPORT_FAIL = "report_send_fail";
    public static final String EVENT_ACTION_ONBOARDING_REPORT_SUCCESS = "report_send_success";
    public static final String EVENT_ACTION_ONBOARDING_FOLLOW_USER = "follow_users";
    public static final String EVENT_ACTION_ONBOARDING_UPDATE_DESCRIPTION = "write_description";
    public static final String EVENT_ACTION_ONBOARDING_UPDATE_PICTURE = "upload_picture";
    public static final String EVENT_ACTION_ONBOARDING_HELP = "info_button_press";
    public static final String EVENT_ACTION_ONBOARDING_FORGET_PASSWORD = "forgot_password_click";
    public static final String EVENT_ACTION_ONBOARDING_SKIP = "skip_onBoarding_screens";
    public static final String EVENT_ACTION_ONBOARDING_SHARE_PROFILE = "share_profile";
    public static final String EVENT_ACTION_ONBOARDING_SKIP_SLIDING = "skip_sliding_tutorial";
    /**
     * Four values cross two app kinds ("alterio_app", "other_app") with two outcomes ("success",
     * "fail"), always in the shape sync_<kind>_<outcome>.
     */
    public static final String EVENT_ACTION_ONBOARDING_SYNC_ALTERIO_APP_SUCCESS = "sync_alterio_app_success";
    public static final String EVENT_ACTION_ONBOARDING_SYNC_ALTERIO_APP_FAIL = "sync_alterio_app_fail";
    public static final String EVENT_ACTION_ONBOARDING_SYNC_OTHER_APP_SUCCESS = "sync_other_app_success";
    public static final String EVENT_ACTION_ONBOARDING_SYNC_OTHER_APP_FAIL = "sync_other_app_fail";
    public static final String EVENT_ACTION_ONBOARDING_DELETE_ALTERIO_APP_SUCCESS = "delete_synced_app_confirm";
    /**
     * EVENT_ACTION_ONBOARDING_SYNC_BUTTON on the next line holds "sync_app_button_press", the same
     * string as EVENT_ACTION_SYNC_APP_BUTTON_PRESS further down. A comparison by value therefore
     * cannot tell which of the two constants supplied it.
     */
    public static final String EVENT_ACTION_ONBOARDING_DELETE_BUTTON = "delete_synced_app_button_press";
    public static final String EVENT_ACTION_ONBOARDING_SYNC_BUTTON = "sync_app_button_press";
    /**
     * The EVENT_LABEL_ONBOARDING_ values name places rather than actions. Two begin with
     * "tutorial_slide_", and the other five begin with "screen_".
     */
    public static final String EVENT_LABEL_ONBOARDING_GLOBAL_RACE = "tutorial_slide_global_race";
    public static final String EVENT_LABEL_ONBOARDING_PROFILE = "tutorial_slide_profile";
    public static final String EVENT_LABEL_ONBOARDING_FINISH = "screen_finish";
    public static final String EVENT_LABEL_ONBOARDING_SCREEN_INFO = "screen_info";
    public static final String EVENT_LABEL_ONBOARDING_HELP_SYNC = "screen_sync_apps";
    public static final String EVENT_LABEL_ONBOARDING_UPDATE_PICTURE = "screen_upload_picture";
    public static final String EVENT_LABEL_ONBOARDING_UPDATE_DESCRIPTION = "screen_describe_yourself";
    /**
     * This is the "_completed" form of the "upload_picture" action two groups above.
     */
    public static final String EVENT_UPLOAD_PICTURE_COMPLETED = "upload_picture_completed";



    /**
     * These three values are the bare words that FILTER_FOLLOWING, FILTER_COUNTRY and FILTER_CITY
     * carry after "filter_by_". The field names say ALTERIO, TAG and GROUP, but the strings are
     * "following", "country" and "city".
     */
    public static final String EVENT_LABEL_SEARCH_ALTERIO = "following";
    public static final String EVENT_LABEL_SEARCH_TAG= "country";
    public static final String EVENT_LABEL_SEARCH_GROUP= "city";
    /**
     * These three values end in "_onBoarding" with a capital B, as does "skip_onBoarding_screens"
     * above. A case-sensitive match on "onboarding" would miss them.
     */
    public static final String LOGIN_CLICK = "login_click_onBoarding";
    public static final String SIGN_UP_CLICK = "sign_up_click_onBoarding";
    public static final String SWIPE_CLICK = "swipe_tutorial_onBoarding";
    public static final String FILTER_FOLLOWING = "filter_by_following";
    public static final String FILTER_COUNTRY = "filter_by_country";
    public static final String FILTER_CITY ="filter_by_city";
    /**
     * "invite_friends" is followed by three channel values ("send_email", "send_sms",
     * "send_whatsapp"). The same "invite_friends" text also appears later, prefixed with
     * "my_profile_".
     */
    public static final String INVITE_FRIENDS = "invite_friends";
    public static final String SEND_EMAIL = "send_email";
    public static final String SEND_SMS = "send_sms";
    public static final String SEND_WHATS = "send_whatsapp";
    /**
     * The Facebook login values all start with "fb_", including the missing-permissions value
     * declared further down, so a prefix match on "fb_" gathers all three.
     */
    public static final String BUTTON_FACEBOOK_ERROR = "fb_error";
    public static final String BUTTON_FACEBOOK_CANCEL = "fb_on_cancel";
    public static final String BUTTON_SYNC_EXCELLENCE = "sync_excellence";
    /**
     * Membership actions come first: join, leave and mute. They are followed by five
     * "visit_group_" values, one for each group section: description, calendar, leaderboard, chat
     * and members.
     */
    public static final String JOIN_GROUP = "join_group";
    public static final String LEAVE_GROUP = "leave_group";
    public static final String MUTE_GROUP = "mute_group";
    public static final String PRESS_MY_GROUP = "press_my_groups";
    public static final String VISIT_GROUP_DESCRIPTION = "visit_group_description";
    public static final String VISIT_GROUP_CALENDAR = "visit_group_calendar";
    public static final String VISIT_GROUP_LEADERBOARD = "visit_group_leaderboard";
    public static final String VISIT_GROUP_CHAT = "visit_group_chat";
    public static final String VISIT_GROUP_MEMBERS = "visit_group_members";
    /**
     * This value, "search", is the same string as EVENT_RUNSFEED_SEARCH near the runsfeed filters,
     * so the two constants are equal under String.equals.
     */
    public static final String OPEN_SEARCH = "search";
    public static final String SEARCH_TAG = "search_tag";
    public static final String SEARCH_GROUP = "search_group";
    public static final String FOLLOW = "follow_alterio";
    public static final String CONTACT_WHEN_SYNC_FAIL = "contact_when_sync_fail";
    public static final String COMMENT = "comment";
    public static final String BUTTON_FACEBOOK_MISSING_PERMISSIONS = "fb_missing_permissions";
    public static final String REPETITIVE_EVENT = "repetitive_event";
    public static final String SHARE_TIP = "share_tip";
    public static final String COMPLETE_RUN_DETAILS = "complete_run_details";
    /**
     * The virtual-race values are split by the race's timing ("coming", "previous") and by the
     * registration press, which carries the "_vr_app" suffix.
     */
    public static final String VIRTUAL_RACE_CLICKED = "virtual_race_clicked";
    public static final String PRESS_COMMING_VIRTUAL_RACE = "press_coming_virtual_race";
    public static final String PRESS_PREVIOUS_VIRTUAL_RACE = "press_previous_virtual_race";
    public static final String REGISTER_VR = "press_register_vr_app";
    public static final String TAG = "tag";
    public static final String PRESS_INVITE_RUNATORS_GROUP = "press_invite_runators_group";
    /**
     * LIKE_DOUBLE_CLICK is followed by seven single capitalised nouns, one for each likeable item
     * type. These differ only in case from several lowercase content-saved values declared later
     * ("badge", "post", "run", "duel"), so they are not interchangeable under a case-sensitive
     * comparison.
     */
    public static final String LIKE_DOUBLE_CLICK = "like_double_click";
    public static final String LIKE_DOUBLE_CLICK_BADGE = "Badge";
    public static final String LIKE_DOUBLE_CLICK_DUEL = "Duel";
    public static final String LIKE_DOUBLE_CLICK_GROUP = "Group";
    public static final String LIKE_DOUBLE_CLICK_PHOTO = "Photo";
    public static final String LIKE_DOUBLE_CLICK_POST = "Post";
    public static final String LIKE_DOUBLE_CLICK_RUN = "Run";
    public static final String LIKE_DOUBLE_CLICK_TIP = "Tip";
    public static final String SHARE_RUN = "share_run";
    public static final String INVITE_RUNATORS_GROUP_COMPLETED = "press_invite_runators_group_completed";
    /**
     * The post composer values share "post_" for the post, status, photo and tag-alterio buttons.
     * The tooltip pair instead starts with "status_sentence_" and "tooltip_".
     */
    public static final String EVENT_POST_BUTTON_PRESS = "post_button_press";
    public static final String EVENT_STATUS_BUTTON_PRESS = "post_status_button_press";
    public static final String EVENT_PHOTO_BUTTON_PRESS = "post_photo_button_press";
    public static final String EVENT_STATUS_SENTENCE_TOOLTIP_PRESS = "status_sentence_tooltip_press";
    public static final String EVENT_STATUS_SENTENCE_TOOLTIP_DISCARD = "tooltip_discard";
    public static final String EVENT_TAG_ALTERIO_BUTTON_PRESS = "post_tag_alterio_button_press";
    /**
     * The group-management values run new → create → edit → edit-completed, followed by the
     * "secret_group" and "public_group" visibility values.
     */
    public static final String PRESS_NEW_GROUP = "press_new_group";
    public static final String PRESS_CREATE_GROUP = "press_create_group";
    public static final String PRESS_EDIT_GROUP = "press_edit_group";
    public static final String PRESS_EDIT_GROUP_COMPLETED = "press_edit_group_completed";
    public static final String PRESS_CREATE_SECRET = "secret_group";
    public static final String GROUP_PUBLIC = "public_group";
    /**
     * Six fields share the stem "visit_other_alterio_profile_" and differ only in the suffix:
     * "rf", "gr", "rd", "comments", "lb" and "search". Another entry point fits the pattern by
     * adding a new suffix.
     */
    public static final String VISIT_PROFILE_OTHER_USER_RF = "visit_other_alterio_profile_rf";
    public static final String VISIT_ALTERIO_FROM_GROUP = "visit_other_alterio_profile_gr";
    /**
     * The three "_rd" values (comments view, card like and profile visit) share that ending, so a
     * suffix match on "_rd" finds all three.
     */
    public static final String VIEW_COMMENTS_CARDS_RD = "view_comments_cards_rd";
    public static final String LIKE_CARD_RD = "like_card_rd";
    public static final String VISIT_OTHER_RUNATORS_RD = "visit_other_alterio_profile_rd";
    /**
     * These four generic comment actions (copy, edit, remove, report) have no target suffix.
     * Targeted forms later append "_badge", "_duel", "_run" and so on.
     */
    public static final String COMMENT_COPY = "comment_copy";
    public static final String COMMENT_EDIT = "comment_edit";
    public static final String COMMENT_REMOVE = "comment_remove";
    public static final String COMMENT_REPORT = "comment_report";
    public static final String FOLLOW_USER_FROM_COMMENT = "follow_comments";
    public static final String VISIT_OTHER_PROFILE_COMMENT = "visit_other_alterio_profile_comments";
    public static final String VISIT_ALTERIO_LB = "visit_other_alterio_profile_lb";
    public static final String VISIT_OTHER_PROFILE_SEARCH = "visit_other_alterio_profile_search";
    /**
     * The search-visit values each name their own path: a recent search, a visit straight from
     * search, a hashtag and a URL.
     */
    public static final String PINK_BUTTON_UNFOLLOW= "pink_button_unfollow";
    public static final String VISIT_SEARCH_RECENTLY = "visit_recent_search";
    public static final String USER_FROM_SEARCH = "search_visit";
    public static final String VISIT_HASTAG = "visit_hashtag";
    public static final String VISIT_URL = "visit_url";
    /**
     * The email-validation popup values share "popup_validate_", but only four of the five
     * continue with "email_"; VALIDATE_EMAIL_FORWARD's value is "popup_validate_forward", so a
     * prefix match on "popup_validate_email_" skips it.
     */
    public static final String VALIDATE_EMAIL_CONTACT = "popup_validate_email_contact";
    public static final String VALIDATE_EMAIL_DONT_SHOW_ANYMORE = "popup_validate_email_dont_show_anymore";
    public static final String VALIDATE_EMAIL_FORWARD = "popup_validate_forward";
    public static final String VALIDATE_EMAIL_CLOSE = "popup_validate_email_close";
    public static final String VALIDATE_EMAIL_EDIT = "popup_validate_email_edit";
    /**
     * The targeted comment values form a grid of the form comment_<action>_<target>. Plain, copy,
     * remove and edit each cover seven targets: badge, duel, duel_chat, run, post, photo and
     * group. The report set, declared below, lists six of them.
     */
    public static final String EVENT_ACTION_COMMENT_COPY_BADGE = "comment_copy_badge";
    public static final String EVENT_ACTION_COMMENT_BADGE = "comment_badge";
    public static final String EVENT_ACTION_COMMENT_DUEL = "comment_duel";
    public static final String EVENT_ACTION_COMMENT_DUEL_CHAT = "comment_duel_chat";
    public static final String EVENT_ACTION_COMMENT_RUN = "comment_run";
    public static final String EVENT_ACTION_COMMENT_POST = "comment_post";
    public static final String EVENT_ACTION_COMMENT_PHOTO = "comment_photo";
    public static final String EVENT_ACTION_COMMENT_GROUP = "comment_group";
    public static final String EVENT_ACTION_COMMENT_COPY_DUEL = "comment_copy_duel";
    public static final String EVENT_ACTION_COMMENT_COPY_DUEL_CHAT = "comment_copy_duel_chat";
    public static final String EVENT_ACTION_COMMENT_COPY_RUN = "comment_copy_run";
    public static final String EVENT_ACTION_COMMENT_COPY_POST = "comment_copy_post";
    public static final String EVENT_ACTION_COMMENT_COPY_PHOTO = "comment_copy_photo";
    public static final String EVENT_ACTION_COMMENT_COPY_GROUP = "comment_copy_group";
    public static final String EVENT_ACTION_COMMENT_REMOVE_BADGE = "comment_remove_badge";
    public static final String EVENT_ACTION_COMMENT_REMOVE_DUEL = "comment_remove_duel";
    public static final String EVENT_ACTION_COMMENT_REMOVE_DUEL_CHAT = "comment_remove_duel_chat";
    public static final String EVENT_ACTION_COMMENT_REMOVE_RUN = "comment_remove_run";
    public static final String EVENT_ACTION_COMMENT_REMOVE_POST = "comment_remove_post";
    public static final String EVENT_ACTION_COMMENT_REMOVE_PHOTO = "comment_remove_photo";
    public static final String EVENT_ACTION_COMMENT_REMOVE_GROUP = "comment_remove_group";
    public static final String EVENT_ACTION_COMMENT_REPORT_BADGE = "comment_report_badge";
    public static final String EVENT_ACTION_COMMENT_REPORT_DUEL = "comment_report_duel";
    public static final String EVENT_ACTION_COMMENT_REPORT_RUN = "comment_report_run";
    public static final String EVENT_ACTION_COMMENT_REPORT_POST = "comment_report_post";
    public static final String EVENT_ACTION_COMMENT_REPORT_PHOTO = "comment_report_photo";
    public static final String EVENT_ACTION_COMMENT_REPORT_GROUP = "comment_report_group";
    /**
     * These three values cover the runsfeed button, the sync-app button and the onboarding
     * social-networks button. The sync-app value repeats the onboarding sync button's string.
     */
    public static final String EVENT_ACTION_PRESS_RUNSFEED_BUTTON = "press_runsfeed_button";
    public static final String EVENT_ACTION_SYNC_APP_BUTTON_PRESS = "sync_app_button_press";
    public static final String EVENT_ACTION_PRESS_BUTTON_SOCIAL_NETWORKS_ONBOARDING = "press_social_networks_button";
    /**
     * Duel flow values begin with "duel_", or with "speed_"/"distance_" for the duel type. The
     * rematch and repeat values end in "_button_press", like the two entry-point values that
     * follow.
     */
    public static final String DUELS_BUTTON_START = "duel_start";
    public static final String DUELS_BUTTON_NEXT = "duel_next";
    public static final String EVENT_LABEL_DUEL_SPEED = "speed_duel";
    public static final String EVENT_LABEL_DUEL_DISTANCE = "distance_duel";
    public static final String EVENT_LABEL_DUEL_SUGGESTIONS = "duel_suggestion";
    public static final String EVENT_LABEL_DUEL_OPPONENT_PREFERENCES_SAVE = "duel_opponent_preferences_save";
    public static final String EVENT_LABEL_DUEL_REPEAT_BUTTON_PRESS = "duel_repeat_button_press";
    public static final String EVENT_LABEL_DUEL_REMATCH_BUTTON_PRESS = "duel_rematch_button_press";
    public static final String EVENT_DUEL_FROM_OPPONENT_BUTTON_PRESS = "duel_from_opponent_search_button_press";
    public static final String EVENT_DUEL_FROM_USER_PROFILE_BUTTON_PRESS = "duel_from_user_profile_button_press";
    /**
     * These values are an on/off pair that differ only in the final word.
     */
    public static final String EVENT_AUTOMATIC_AUTOACCEPT_ON = "automatic_accept_on";
    public static final String EVENT_AUTOMATIC_AUTOACCEPT_OFF = "automatic_accept_off";
    /**
     * Privacy values cross three subjects ("runs_", "map_", "posts_") with visibility words. Runs
     * and map use public/following/private, while posts use public, following and "followingers".
     */
    public static final String EVENT_ACTION_PRIVACY_RUNS_PUBLIC = "runs_public";
    public static final String EVENT_ACTION_PRIVACY_RUNS_FOLLOWING = "runs_following";
    public static final String EVENT_ACTION_PRIVACY_RUNS_PRIVATE = "runs_private";
    public static final String EVENT_ACTION_PRIVACY_MAP_PUBLIC = "map_public";
    public static final String EVENT_ACTION_PRIVACY_MAP_FOLLOWING = "map_following";
    public static final String EVENT_ACTION_PRIVACY_MAP_PRIVATE = "map_private";
    public static final String EVENT_ACTION_PRIVACY_POST_PUBLIC = "posts_public";
    public static final String EVENT_ACTION_PRIVACY_POST_FOLLOWING = "posts_following";
    public static final String EVENT_ACTION_PRIVACY_POST_FOLLOWINGERS = "posts_followingers";
    /**
     * This single value, "change_privacy", stands apart from the nine subject-and-visibility
     * values above it.
     */
    public static final String EVENT_CHANGE_PRIVACY = "change_privacy";
    /**
     * The close value is the open value with "close_" in front, and both end in "_button_press".
     */
    public static final String EVENT_RECOVER_PASSWORD_SYNC_SOCIAL_BUTTON_PRESS = "recover_password_sync_social_button_press";
    public static final String EVENT_CLOSE_RECOVER_PASSWORD_SYNC_SOCIAL_BUTTON_PRESS = "close_recover_password_sync_social_button_press";
    /**
     * The content-saved labels are single lowercase words and carry no shared prefix.
     * "photoprofile" is written as one word without an underscore.
     */
    public static final String EVENT_LABEL_CONTENT_SAVED_BADGE= "badge";
    public static final String EVENT_LABEL_CONTENT_SAVED_POST= "post";
    public static final String EVENT_LABEL_CONTENT_SAVED_PHOTO_PROFILE= "photoprofile";
    public static final String EVENT_LABEL_CONTENT_SAVED_RUN= "run";
    public static final String EVENT_LABEL_CONTENT_SAVED_DUEL= "duel";
    public static final String EVENT_LABEL_RUNSFEED_DUEL_SUGGESTION = "runsfeed_duel_suggestion";
    /**
     * The password-recovery pair shares "app_password_recovery_" and splits into a button press
     * and a confirmation.
     */
    public static final String EVENT_PASSWORD_RECOVERY_BUTTON_PRESS = "app_password_recovery_button_press";
    public static final String EVENT_PASSWORD_RECOVERY_CONFIRM = "app_password_recovery_confirm";
    /**
     * There are four networks (facebook, twitter, contacts, google). Each has a start value,
     * "social_network_<name>", and a success value that puts "successful_" in front of the same
     * string.
     */
    public static final String EVENT_ACTION_SYNC_SOCIAL_NETWORK_FACEBOOK = "social_network_facebook";
    public static final String EVENT_ACTION_SYNC_SOCIAL_NETWORK_TWITTER = "social_network_twitter";
    public static final String EVENT_ACTION_SYNC_SOCIAL_NETWORK_CONTACTS = "social_network_contacts";
    public static final String EVENT_ACTION_SYNC_SOCIAL_NETWORK_GOOGLE = "social_network_google";
    public static final String EVENT_ACTION_SYNCED_SOCIAL_NETWORK_FACEBOOK = "successful_social_network_facebook";
    public static final String EVENT_ACTION_SYNCED_SOCIAL_NETWORK_TWITTER = "successful_social_network_twitter";
    public static final String EVENT_ACTION_SYNCED_SOCIAL_NETWORK_CONTACTS = "successful_social_network_contacts";
    public static final String EVENT_ACTION_SYNCED_SOCIAL_NETWORK_GOOGLE = "successful_social_network_google";
    /**
     * These four values name lifecycle steps for a social network: sync, synced, credential
     * renewal and removal.
     */
    public static final String EVENT_SYNC_SOCIAL_NETWORK= "sync_social_network";
    public static final String EVENT_SYNCED_SOCIAL_NETWORK= "synced_social_network";
    public static final String EVENT_RENEW_SOCIAL_NETWORK_CREDENTIALS= "renew_credentials_social_network";
    public static final String EVENT_REMOVE_SOCIAL_NETWORK= "remove_social_network";
    /**
     * The excellence-sync values mix the stems "sync_app_get_excellence_", "sync_get_excellence_"
     * and "sync_app_", so no single prefix gathers them all.
     */
    public static final String EVENT_EVENT_SYNC_GET_EXCELLENCE_CARD= "sync_app_get_excellence_button_press";
    public static final String EVENT_EVENT_SYNC_GET_EXCELLENCE_CARD_CONFIRM= "sync_app_get_excellence_confirm";
    public static final String EVENT_EVENT_SYNC_DISCARD_CARD_EXCELLENCE= "sync_get_excellence_discard";
    public static final String EVENT_EVENT_HELP_SYNC_PRESSED= "sync_app_help_button_press";
    public static final String EVENT_LABEL_EXIT_PAYMENTS= "exit_excellence_payments";
    public static final String EVENT_LABEL_EVENT_SYNC_APP_CHECK= "sync_app_check";
    /**
     * Seven "synced_app_from_" values name the entry point a sync came from. Two of them,
     * notification and push, also have a variant ending in "_forgot_password". The detected-app
     * popup value reads "detected_app_popup", not "popup_detect_app".
     */
    public static final String EVENT_SYNC_SCREEN_MY_RUNS_BUTTON_PRESS = "sync_screen_my_runs_button_press";
    public static final String EVENT_SYNCED_APP_FROM_FLOATING_BUTTON = "synced_app_from_floating_button";
    public static final String EVENT_SYNCED_APP_FROM_NOTIFICATION = "synced_app_from_notification";
    public static final String EVENT_SYNCED_APP_FROM_NOTIFICATION_FORGOT_PASSWORD = "synced_app_from_notification_forgot_password";
    public static final String EVENT_SYNCED_APP_FROM_POPUP_DETECT_APP = "synced_app_from_detected_app_popup";
    public static final String EVENT_SYNCED_APP_FROM_PUSH = "synced_app_from_push";
    public static final String EVENT_SYNCED_APP_FROM_PUSH_FORGOT_PASSWORD = "synced_app_from_push_forgot_password";
    public static final String EVENT_SYNCED_APP_FROM_RUNSFEED = "synced_app_from_runsfeed";
    public static final String EVENT_BLOCKED_USERS_LIST_ACCESS= "blocked_users_list_access";
    /**
     * The repetitive-event values split deletion into "_unique" and "_all", and recurrence into
     * daily, weekly and monthly. The bare "delete_repetitive_event" value is declared separately
     * below.
     */
    public static final String EVENT_ACTION_DELETE_REPETITIVE_EVENT_UNIQUE= "delete_repetitive_event_unique";
    public static final String EVENT_ACTION_DELETE_REPETITIVE_EVENT_ALL= "delete_repetitive_event_all";
    public static final String EVENT_ACTION_REPETITIVE_EVENT_DAILY = "repetitive_event_daily";
    public static final String EVENT_ACTION_REPETITIVE_EVENT_WEEKLY = "repetitive_event_weekly";
    public static final String EVENT_ACTION_REPETITIVE_EVENT_MONTHLY = "repetitive_event_monthly";
    public static final String EVENT_LABEL_TRIAL_EXCELLENCE_SYNC_APP= "trial_excellence_sync_app";
    public static final String DELETE_REPETITIVE_EVENT = "delete_repetitive_event";
    /**
     * Block and report each have a button-press value and a "_confirmed" value. Unblock adds the
     * source ("from_profile", "from_list") before the same two endings.
     */
    public static final String EVENT_BUTTON_PRESS_BLOCK = "block_user_button_press";
    public static final String EVENT_BUTTON_PRESS_BLOCK_CONFIRMED = "block_user_confirmed";
    public static final String EVENT_BUTTON_PRESS_REPORT = "report_user_button_press";
    public static final String EVENT_BUTTON_PRESS_REPORT_CONFIRMED = "report_user_confirmed";
    public static final String EVENT_UNBLOCK_FROM_PROFILE_BUTTON_PRESS = "unblock_from_profile_button_press";
    public static final String EVENT_UNBLOCK_FROM_LIST_BUTTON_PRESS = "unblock_from_list_button_press";
    public static final String EVENT_UNBLOCK_FROM_PROFILE_BUTTON_CONFIRMED = "unblock_from_profile_confirmed";
    public static final String EVENT_UNBLOCK_FROM_LIST_BUTTON_CONFIRMED = "unblock_from_list_confirmed";
    /**
     * The runsfeed values pair "runsfeed_filter" with its "_set" form. The "search" value at the
     * end of this group duplicates OPEN_SEARCH.
     */
    public static final String EVENT_DAILY_TIP_DISCARD = "daily_tip_discard";
    public static final String EVENT_CLOSE_SUGGESTED_FEEDS = "close_suggested_feeds";
    public static final String EVENT_DISABLE_NOTIFICATIONS = "deactivate_notification_button_press";
    public static final String EVENT_ENABLE_NOTIFICATIONS = "activate_notification_button_press";
    public static final String EVENT_RUNSFEED_FILTER = "runsfeed_filter";
    public static final String EVENT_RUNSFEED_FILTER_SET = "runsfeed_filter_set";
    public static final String EVENT_RUNSFEED_SEARCH = "search";

    /**
     * The my-account excellence value gets a "_complete" form. Note "_complete" here, whereas
     * several earlier flows end in "_completed".
     */
    public static final String EVENT_EXCELLENCE_MY_ACCOUNT = "get_excellence_my_acc";
    public static final String EVENT_EXCELLENCE_MY_ACCOUNT_COMPLETE = "get_excellence_my_acc_complete";
    public static final String EVENT_LABEL_EXCELLENCE_EXIT_SLIDE_BUTTON_PRESS = "exit_excellence_slide_button_press";
    public static final String EVENT_LABEL_EXCELLENCE_GLOBAL_RACE = "get_excellence_global_race";
    public static final String EVENT_ACCESS_EXCELLENCE_GROUP = "access_excellence_group";
    public static final String EVENT_POST_EXCELLENCE_GROUP = "post_excellence_group";
    /**
     * The GDPR popup values each end or begin with "gdpr", covering the grey accept, warning
     * accept, close and scroll press.
     */
    public static final String EVENT_OPEN_FLOATING_BUTTON_RUNSFEED = "open_runsfeed_floating_button";
    public static final String EVENT_OPEN_TERMS_CONDITIONS = "open_terms_conditions";
    public static final String EVENT_OPEN_PRIVACY_POLICY = "open_privacy_policy";
    public static final String EVENT_GDPR_ACCEPT_GREY_POPUP = "accept_button_gdpr_grey";
    public static final String EVENT_GDPR_ACCEPT_WARNING_POPUP = "accept_warning_gdpr";
    public static final String EVENT_GDPR_CLOSE_POPUP = "close_gdpr_popup";
    public static final String EVENT_GDPR_PRESS_SCROLL_POPUP = "press_scroll_gdpr";
    /**
     * One generic save value is followed by two source-specific values, which start with
     * "saved_content_from_" and name my account and the snackbar.
     */
    public static final String EVENT_SAVE_CONTENT = "save_content";
    public static final String EVENT_SAVES_CONTENT_FROM_MY_ACCOUNT = "saved_content_from_my_account";
    public static final String EVENT_SAVES_CONTENT_FROM_SNACKBAR = "saved_content_from_snackbar";
    /**
     * These are content lifecycle values: create run, publish post, publish several photos, delete
     * content and view comments.
     */
    public static final String EVENT_CREATE_RUN = "create_run";
    public static final String EVENT_PUBLISH_POST = "publish_post";
    public static final String EVENT_PUBLISH_MORE_THAN_ONE_PHOTO = "publish_more_than_one_photo";
    public static final String EVENT_DELETE_CONTENT = "delete_content";
    public static final String EVENT_SEE_VIEW_COMMENT = "see_view_comments";
    /**
     * "active" and "inactive" are generic single words; only the constant names tie them to video
     * sound, next to the press-sound value. The last two values of this group, "full_screen" and
     * "details", are likewise bare.
     */
    public static final String EVENT_SOUND_VIDEO_ACTIVE = "active";
    public static final String EVENT_SOUND_VIDEO_INACTIVE = "inactive";
    public static final String EVENT_PRESS_SOUND_VIDEO = "press_sound_video";
    public static final String EVENT_PRESS_VIDEO = "press_video";
    public static final String EVENT_VIDEO_FULL_SCREEN = "full_screen";
    public static final String EVENT_VIDEO_DETAILS = "details";
    /**
     * The four shortcut values all contain "shortcut_global_race_". The two popup values add the
     * "popup_" prefix and end in "_create" or "_close".
     */
    public static final String EVENT_CREATE_SHORTCUT_GR_POPUP = "popup_shortcut_global_race_create";
    public static final String EVENT_CREATE_SHORTCUT_GR_OPTIONS_MENU = "shortcut_global_race_create";
    public static final String EVENT_OPEN_GR_FROM_SHORTCUT = "shortcut_global_race_open_app";
    public static final String EVENT_CLOSE_CREATE_SHORTCUT_GR_POPUP = "popup_shortcut_global_race_close";
    /**
     * Each excellence popup below has a base value, and its accept, close and complete values are
     * that base with "_accept", "_close" or "_complete" appended. Each one is a separate literal,
     * so changing a base value does not change its three follow-ups.
     */
    public static final String EVENT_EXCELLENCE_MORE_THAN_ONE_DUEL_POPUP = "excellence_more_than_one_duel_popup";
    public static final String EVENT_EXCELLENCE_OTHER_ALTERIO_DUEL_POPUP = "excellence_other_alterio_duel_popup";
    public static final String EVENT_LABEL_EXCELLENCE_MORE_THAN_ONE_DUEL_POPUP_ACCEPT = "excellence_more_than_one_duel_popup_accept";
    public static final String EVENT_LABEL_EXCELLENCE_MORE_THAN_ONE_DUEL_POPUP_CLOSE = "excellence_more_than_one_duel_popup_close";
    public static final String EVENT_LABEL_EXCELLENCE_MORE_THAN_ONE_DUEL_COMPLETE = "excellence_more_than_one_duel_popup_complete";
    /**
     * These three values start with "other_alterio_excellence_popup", not with
     * EVENT_EXCELLENCE_OTHER_ALTERIO_DUEL_POPUP's value, so they do not follow the append pattern
     * of the other popups.
     */
    public static final String EVENT_LABEL_OTHER_ALTERIO_EXCELLENCE_POPUP_ACCEPT = "other_alterio_excellence_popup_accept";
    public static final String EVENT_LABEL_OTHER_ALTERIO_EXCELLENCE_POPUP_CLOSE = "other_alterio_excellence_popup_close";
    public static final String EVENT_LABEL_OTHER_ALTERIO_EXCELLENCE_POPUP_COMPLETE = "other_alterio_excellence_popup_complete";
    /**
     * These two popup bases are declared before their accept, close and complete values, which
     * repeat each base string in full plus the suffix.
     */
    public static final String EVENT_EXCELLENCE_CREATE_PRIVATE_GROUP_POPUP = "excellence_create_private_group_popup";
    public static final String EVENT_EXCELLENCE_RANKING_FILTERS_POPUP = "excellence_ranking_filters_popup";
    public static final String EVENT_LABEL_EXCELLENCE_CREATE_PRIVATE_GROUP_POPUP_ACCEPT = "excellence_create_private_group_popup_accept";
    public static final String EVENT_LABEL_EXCELLENCE_CREATE_PRIVATE_GROUP_POPUP_CLOSE = "excellence_create_private_group_popup_close";
    public static final String EVENT_LABEL_EXCELLENCE_CREATE_PRIVATE_GROUP_COMPLETE = "excellence_create_private_group_popup_complete";
    public static final String EVENT_LABEL_EXCELLENCE_RANKING_FILTERS_POPUP_ACCEPT ="excellence_ranking_filters_popup_accept";
    public static final String EVENT_LABEL_EXCELLENCE_RANKING_FILTERS_POPUP_CLOSE ="excellence_ranking_filters_popup_close";
    public static final String EVENT_LABEL_EXCELLENCE_RANKING_FILTERS_POPUP_COMPLETE ="excellence_ranking_filters_popup_complete";
    /**
     * In this family the accept, close and complete values come before their base,
     * "more_than_one_sync_excellence_popup", which is declared on the line after them.
     */
    public static final String EVENT_LABEL_MORE_THAN_ONE_SYNC_EXCELLENCE_POPUP_ACCEPT = "more_than_one_sync_excellence_popup_accept";
    public static final String EVENT_LABEL_MORE_THAN_ONE_SYNC_EXCELLENCE_POPUP_CLOSE = "more_than_one_sync_excellence_popup_close";
    public static final String EVENT_LABEL_MORE_THAN_ONE_SYNC_EXCELLENCE_POPUP_COMPLETE = "more_than_one_sync_excellence_popup_complete";
    public static final String EVENT_MORE_THAN_ONE_SYNC_EXCELLENCE_POPUP = "more_than_one_sync_excellence_popup";
    /**
     * The slide press value differs from the last-slide value only by the leading "last_", with
     * "get_excellence" at the end of both.
     */
    public static final String EVENT_LABEL_EXCELLENCE_SLIDES_GET_EXCELLENCE = "excellence_slide_press_get_excellence";
    public static final String EVENT_LABEL_LAST_EXCELLENCE_SLIDE_PRESS_GET_EXCELLENCE = "last_excellence_slide_press_get_excellence";
    /**
     * The five interest-card values share "duel_interest_card_" and end in close, exit, continue
     * (spelt "contiune" in the string), answer or skip. A comparison must use that exact spelling.
     */
    public static final String EVENT_CLOSE_QUESTION_DUEL = "duel_interest_card_close";
    public static final String EVENT_EXIT_QUESTION_DUEL = "duel_interest_card_exit";
    public static final String EVENT_CONTINUE_QUESTION_DUEL = "duel_interest_card_contiune";
    public static final String EVENT_ANSWER_QUESTION_DUEL = "duel_interest_card_answer";
    public static final String EVENT_SKIP_QUESTION_DUEL = "duel_interest_card_skip";
    /**
     * The opponent search values name the tab they start from ("past_duels_tab",
     * "active_duels_tab"). The info, preferences and chat values that follow each use their own
     * stem.
     */
    public static final String EVENT_SEARCH_OPPONENT_FROM_PAST_DUELS = "search_opponent_from_past_duels_tab";
    public static final String EVENT_SEARCH_OPPONENT_FROM_ACTIVE_DUELS = "search_opponent_from_active_duels_tab";
    public static final String EVENT_OPEN_COMPATIBILITY_INFO = "duel_compatibility_info_button_press";
    public static final String EVENT_DUEL_PREFERENCES_SAVE = "duel_preferences_save";
    public static final String EVENT_AUTO_ACCEPT_INFO_BUTTON_PRESS = "duel_automatic_acceptation_info_button_press";
    public static final String EVENT_OPEN_DUEL_CHAT_BADGE_LIST_DUELS = "open_duel_chat_badge_list_duels";
    public static final String EVENT_OPEN_DUEL_CHAT_DUEL_DETAILS = "open_duel_chat_duel_details";
    /**
     * This edit grid completes the four targeted comment actions with the same seven targets as
     * copy and remove.
     */
    public static final String EVENT_ACTION_COMMENT_EDIT_BADGE = "comment_edit_badge";
    public static final String EVENT_ACTION_COMMENT_EDIT_DUEL = "comment_edit_duel";
    public static final String EVENT_ACTION_COMMENT_EDIT_DUEL_CHAT = "comment_edit_duel_chat";
    public static final String EVENT_ACTION_COMMENT_EDIT_RUN = "comment_edit_run";
    public static final String EVENT_ACTION_COMMENT_EDIT_POST = "comment_edit_post";
    public static final String EVENT_ACTION_COMMENT_EDIT_PHOTO = "comment_edit_photo";
    public static final String EVENT_ACTION_COMMENT_EDIT_GROUP = "comment_edit_group";

    //My Profile Events
    public static final String EVENT_MY_PROFILE_BUTTON_PRESS = "my_profile_button_press";
    /**
     * All 21 values in this block begin with "my_profile_". "my_profile_edit_profile" and
     * "my_profile_invite_friends" are distinct from the earlier "edit_my_profile" and
     * "invite_friends".
     */
    public static final String EVENT_MY_PROFILE_BADGES = "my_profile_badges";
    public static final String EVENT_MY_PROFILE_EDIT_PROFILE = "my_profile_edit_profile";
    public static final String EVENT_MY_PROFILE_FOLLOWED_RUNATORS = "my_profile_followed_runators";
    public static final String EVENT_MY_PROFILE_GALLERY = "my_profile_gallery";
    public static final String EVENT_MY_PROFILE_GET_EXCELLENCE = "my_profile_get_excellence";
    public static final String EVENT_MY_PROFILE_GROUPS = "my_profile_groups";
    public static final String EVENT_MY_PROFILE_INVITE_FRIENDS = "my_profile_invite_friends";
    public static final String EVENT_MY_PROFILE_LEGAL = "my_profile_legal";
    public static final String EVENT_MY_PROFILE_LOGOUT = "my_profile_logout";
    public static final String EVENT_MY_PROFILE_MY_RUNS = "my_profile_my_runs";
    public static final String EVENT_MY_PROFILE_NOTIFICATIONS = "my_profile_notifications";
    public static final String EVENT_MY_PROFILE_PAST_DUELS = "my_profile_past_duels";
    public static final String EVENT_MY_PROFILE_PRIVACY = "my_profile_privacy";
    public static final String EVENT_MY_PROFILE_RANKINGS = "my_profile_rankings";
    public static final String EVENT_MY_PROFILE_SAVED_CONTENT = "my_profile_saved_content";
    public static final String EVENT_MY_PROFILE_SEARCH_RUNATORS = "my_profile_search_runators";
    public static final String EVENT_MY_PROFILE_SOCIAL_NETWORK = "my_profile_social_network";
    public static final String EVENT_MY_PROFILE_SUPPORT = "my_profile_support";
    public static final String EVENT_MY_PROFILE_SYNC_GUIDE = "my_profile_sync_guide";
    public static final String EVENT_MY_PROFILE_TUTORIAL = "my_profile_tutorial";

    //Global Race Events
    public static final String EVENT_GLOBAL_RACE_TAB_OPEN = "global_race_tab_open";
    /**
     * The web, post, start, pause and save values here end in "_global_race" or "_global_races".
     * The three EVENT_ACTION_ values that follow instead begin with an underscore ("_start_run",
     * "_pause_run", "_save_run"); nothing in this class joins them to a prefix.
     */
    public static final String EVENT_GLOBAL_RACE_WEB = "global_race_web";
    public static final String EVENT_POST_GLOBAL_RACES = "post_global_races";
    public static final String EVENT_START_RUNNING_GLOBAL_RACE = "start_running_global_race";
    public static final String EVENT_PAUSE_RUN_GLOBAL_RACE = "pause_run_global_race";
    public static final String EVENT_SAVE_RUN_GLOBAL_RACE = "save_run_global_race";
    public static final String EVENT_ACTION_START_RUNNING_GLOBAL_RACE= "_start_run";
    public static final String EVENT_ACTION_PAUSE_RUN_GLOBAL_RACE= "_pause_run";
    public static final String EVENT_ACTION_SAVE_RUN_GLOBAL_RACE= "_save_run";
    /**
     * The certificate and bib-number pairs here, "global_race_my_...", reappear in the past-race
     * block with "past_" inserted after "global_race_". Each pair splits into share and download.
     */
    public static final String EVENT_GLOBAL_RACE_CERTIFICATE_SHARE = "global_race_my_certificate_share";
    public static final String EVENT_GLOBAL_RACE_CERTIFICATE_DOWNLOAD = "global_race_my_certificate_download";
    public static final String EVENT_GLOBAL_RACE_MY_BIBNUMBER_SHARE = "global_race_my_bibnumber_share";
    public static final String EVENT_GLOBAL_RACE_MY_BIBNUMBER_DOWNLOAD = "global_race_my_bibnumber_download";
    public static final String EVENT_GLOBAL_RACE_FAQ = "global_race_faq";
    public static final String EVENT_GLOBAL_RACE_DONATE_BUTTON_PRESS = "global_race_donate_button_press";
    public static final String EVENT_GLOBAL_RACE_MY_INSCRIPTION_EDIT = "global_race_my_inscription_edit";
    /**
     * This constant's value reads "global_race_active_press_my_registration", so by value it
     * belongs to the "global_race_active_" family below, although it is declared in this block.
     */
    public static final String EVENT_GLOBAL_RACE_MY_INSCRIPTION_BUTTON_PRESS = "global_race_active_press_my_registration";
    public static final String EVENT_GLOBAL_RACE_NOTIFICATION = "global_race_notification";


    //Global Race active and past race events

    public static final String EVENT_GLOBAL_RACE_ACTIVE_TAB = "global_race_active_tab";
    /**
     * Active-race values all start with "global_race_active_" and cover claim, ranking, posts,
     * comments, gallery and badge share or download.
     */
    public static final String EVENT_GLOBAL_RACE_ACTIVE_CLAIM_BADGE = "global_race_active_claim_badge";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_PRESS_RANKING = "global_race_active_press_ranking";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_PRESS_POST_PUBLICATIONS = "global_race_active_press_post_publications";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_PRESS_COMMENTS = "global_race_active_press_comments";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_PRESS_POSTS = "global_race_active_press_posts";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_PRESS_POST_GALLERY = "global_race_active_press_post_gallery";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_BADGE_SHARE = "global_race_active_badge_share";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_BADGE_DOWNLOAD = "global_race_active_badge_download";
    public static final String EVENT_GLOBAL_RACE_ACTIVE_CHANGE_POSTS_GALLERY = "global_race_active_change_posts_gallery";

    /**
     * The history tab value is "global_race_history_tab", whereas the rest of this block uses
     * "global_race_past_", so a prefix match on "global_race_past_" leaves the tab value out.
     */
    public static final String EVENT_GLOBAL_RACE_HISTORY_TAB = "global_race_history_tab";
    /**
     * The past block mirrors most of the active block's suffixes: posts, comments, gallery change,
     * badge share or download, claim and ranking. It adds visit-page, certificate, bib-number and
     * my-participation values.
     */
    public static final String EVENT_GLOBAL_RACE_PAST_PRESS_VISIT_PAGE = "global_race_past_press_visit_page";
    public static final String EVENT_GLOBAL_RACE_PAST_MY_CERTIFICATE_SHARE = "global_race_past_my_certificate_share";
    public static final String EVENT_GLOBAL_RACE_PAST_MY_CERTIFICATE_DOWNLOAD = "global_race_past_my_certificate_download";
    public static final String EVENT_GLOBAL_RACE_PAST_MY_BIBNUMBER_SHARE = "global_race_past_my_bibnumber_share";
    public static final String EVENT_GLOBAL_RACE_PAST_MY_BIBNUMBER_DOWNLOAD = "global_race_past_my_bibnumber_download";
    public static final String EVENT_GLOBAL_RACE_PAST_PRESS_POSTS = "global_race_past_press_posts";
    public static final String EVENT_GLOBAL_RACE_PAST_PRESS_COMMENTS = "global_race_past_press_comments";
    public static final String EVENT_GLOBAL_RACE_PAST_CHANGE_POSTS_GALLERY = "global_race_past_change_posts_gallery";
    public static final String EVENT_GLOBAL_RACE_PAST_BADGE_SHARE = "global_race_past_badge_share";
    public static final String EVENT_GLOBAL_RACE_PAST_BADGE_DOWNLOAD = "global_race_past_badge_download";
    public static final String EVENT_GLOBAL_RACE_PAST_CLAIM_BADGE = "global_race_past_claim_badge";
    public static final String EVENT_GLOBAL_RACE_PAST_PRESS_RANKING = "global_race_past_press_ranking";
    public static final String EVENT_GLOBAL_RACE_PAST_PRESS_MY_PARTICIPATION = "global_race_past_press_my_participation";

}
