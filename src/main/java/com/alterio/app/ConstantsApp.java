package com.alterio.app;

/**
 * Constants shared by several screens. The TAG_* and ERROR_DUEL_* values are the codes the server
 * sends in the "data" field of an error body; an ERROR_DUEL_* code may be followed by "-" and a
 * value (e.g. "duel_vs_challenged_distance-5000"), so none of them holds a "-".
 */
public class ConstantsApp {

    public static final String TAG_PRIVACY_PROFILE = "privacy_profile";

    public static final String LEADERBOARD_DISTANCE = "distance";
    public static final String LEADERBOARD_PACE = "pace";
    public static final String LEADERBOARD_RACES = "races";

    public static final String TAG_PREMIUM_WITHOUT_PREFERENCES = "premium_without_preferences";
    public static final String TAG_PREMIUM_3_WAIT = "premium_3_wait";
    public static final String TAG_PREMIUM_3_WAIT_OTHER = "premium_3_wait_other";
    public static final String TAG_PREMIUM_1_ACTIVE = "premium_1_active";
    public static final String TAG_PREMIUM_1_ACTIVE_OTHER = "premium_1_active_other";
    public static final String TAG_PREMIUM_IS_THROWN = "premium_is_thrown";
    public static final String TAG_PREMIUM_IS_ALREADY_THROWN = "premium_is_already_thrown";
    public static final String TAG_PREMIUM_DUEL_EXPIRED = "premium_duel_expired";

    public static final String ERROR_DUEL_VS_CHALLENGED_KM = "duel_vs_challenged_km";
    public static final String ERROR_DUEL_VS_CHALLENGED_SPEED = "duel_vs_challenged_speed";
    public static final String ERROR_DUEL_VS_CHALLENGED_DISTANCE = "duel_vs_challenged_distance";
    public static final String ERROR_DUEL_VS_CHALLENGED_DURATION = "duel_vs_challenged_duration";

    /** Sent by name as the "mode" of a user search. */
    public enum ModeSearch {
        FIRST_FOLLOWING, ONLY_FOLLOWING, ONLY_FOLLOWERS
    }
}
