/*
 * Screen names reported to analytics, kept as public static final String constants so that every
 * caller sends the same spelling. The values follow two styles: spaced title words such as "Add
 * Running Apps", and underscore forms such as "OB_Welcome_Screen" or lowercase
 * "duel_excellence_slide". Several constants share one value, so a screen reported under either
 * name is recorded the same way, and changing one of them splits the pair apart.
 */
package com.alterio.tracker;

public class GAScreens {

    public static final String ADD_RUNNING_APPS = "Add Running Apps";

    public static final String LOGIN = "Login";

    public static final String PROFILE = "Profile";

    public static final String RUNATORS = "Runators";

    /**
     * Lowercase "groups" differs from SCREEN_GROUPS ("Groups") only by case, so a case-sensitive
     * comparison or report treats them as two screens.
     */
    public static final String GROUPS = "groups";

    public static final String GROUPS_CHAT = "groups chat";

    public static final String GROUPS_DETAILS = "group details";

    public static final String GROUPS_RANKING = "groups leaderboard";

    public static final String GROUPS_DETAIL_PENDING_MEMBERS = "group pending members";

    public static final String COMPARE_PROFILE = "Compare Profile";

    public static final String RECORDS = "Records";

    /**
     * Same value as SCREEN_LEADERBORDS, so both constants report the same screen name.
     */
    public static final String LEADERBOARDS = "Leaderboards";

    public static final String PROFILE_OTHER_USER = "user profile";

    public static final String RUNS_YOURS = "your runs";

    public static final String RUNS_OTHER_ALTERIO = "alterio runs";

    public static final String NOTIFICATIONS = "Notifications";

    public static final String SETTINGS = "Settings";

    public static final String FORCE_TO_FOLLOW = "Force to Follow";

    public static final String MY_RUNNING_APPS = "My Running Apps";

    public static final String SHARE_ONBOARDING = "Share profile onBoarding";

    public static final String SYNC_APP_ON_BOARDING = "sync app on boarding";

    /**
     * Same value as SCREEN_RUNSFEED, so the two are interchangeable wherever the strings are
     * compared.
     */
    public static final String RUNSFEED = "Runsfeed";

    // For the Slider events
    public static final String TUTORIAL_SLIDE_1 = "Splash Slide 1";
    /**
     * The slides are numbered 1 to 4 in both name and value, so slide n is reported as "Splash
     * Slide " followed by n.
     */
    public static final String TUTORIAL_SLIDE_2 = "Splash Slide 2";
    public static final String TUTORIAL_SLIDE_3 = "Splash Slide 3";
    public static final String TUTORIAL_SLIDE_4 = "Splash Slide 4";

    /**
     * The ONBOARDING constants carry an OB_ prefix and the TUTORIAL ones a TU_ prefix, often as
     * pairs with the same remainder, such as OB_Screen_Ticket_Sent and TU_Screen_Ticket_Sent.
     */
    public static final String SCREEN_ONBOARDING_WELCOME = "OB_Welcome_Screen";
    public static final String SCREEN_TUTORIAL_TICKET_SENT = "TU_Screen_Ticket_Sent";
    public static final String SCREEN_ONBOARDING_TICKET_SENT = "OB_Screen_Ticket_Sent";
    public static final String SCREEN_EXCELLENCE = "Excellence";

    public static final String SCREEN_DUEL_LIST = "Duel_list";
    public static final String SCREEN_GLOBAL_RACES = "Global_races";
    public static final String SCREEN_PERSONAL_FEED = "Personal_feed";

    /**
     * Same value as SCREEN_ONBOARDING_SYNC_LOGIN_FORGET below, so the password assistance screen
     * and the sync login-forget screen are reported under one name.
     */
    public static final String SCREEN_ONBOARDING_PASSWORD_ASSISTANCE = "OB_Screen_Password_Assistance";
    public static final String SCREEN_TUTORIAL_PASSWORD_ASSISTANCE = "TU_Screen_Password_Assistance";

    public static final String SCREEN_ONBOARDING_SYNC = "OB_Screen_Sync_Apps";
    public static final String SCREEN_ONBOARDING_SYNC_LOGIN_FORGET = "OB_Screen_Password_Assistance";

    public static final String SCREEN_ONBOARDING_UPDATE_PICTURE = "OB_Screen_Upload_Picture";
    public static final String SCREEN_ONBOARDING_UPDATE_DESCRIPTION = "OB_Screen_Describe_Yourself";

    /**
     * Reported as OB_Screen_Info, a value that does not repeat the words of the constant's name,
     * so search by value when tracing a report back to the code.
     */
    public static final String SCREEN_ONBOARDING_HELP_SYNC = "OB_Screen_Info";

    public static final String SCREEN_ONBOARDING_FOLLOW = "OB_Screen_Follow_Runators";
    public static final String SCREEN_ONBOARDING_FINISH = "OB_Screen_Finish";

    public static final String SCREEN_ONBOARDING_RUNSFEED_SLIDE = "OB_Runsfeed_Slide";
    public static final String SCREEN_ONBOARDING_PROFILE_SLIDE = "OB_Profile_Slide";
    public static final String SCREEN_ONBOARDING_DUEL_SLIDE = "OB_Duels_Slide";
    public static final String SCREEN_ONBOARDING_GLOBAL_SLIDE = "OB_Global_Race_Slide";
    public static final String SCREEN_ONBOARDING_EXCELLENCE_SLIDE = "OB_Alterio_Excellence_Slide";

    /**
     * The B variants put B_ after OB_, and SCREEN_ONBOARDING_B_SYNC_APPS uses lowercase check_apps
     * instead of the Screen_ wording.
     */
    public static final String SCREEN_ONBOARDING_B_UPDATE_PICTURE = "OB_B_Screen_Upload_Picture";
    public static final String SCREEN_ONBOARDING_B_SYNC_APPS = "OB_B_check_apps";

    // Slider OB and on TU
    public static final String SCREEN_TUTORIAL_SLIDER = "Slider_OB";

    /**
     * My_Profile is a separate value from PROFILE ("Profile") and from PROFILE_OTHER_USER ("user
     * profile").
     */
    public static final String SCREEN_MYPROFILE = "My_Profile";

    public static final String SCREEN_REGISTER_ACTIVITY = "Register_Activity";
    public static final String SCREEN_SOCIAL_NETWORKS = "Social_Networks";

    public static final String SCREEN_TUTORIAL_SYNC = "TU_Screen_Sync_Apps";
    /**
     * Same value as SCREEN_TUTORIAL_PASSWORD_ASSISTANCE, matching the onboarding pair above.
     */
    public static final String SCREEN_TUTORIAL_SYNC_LOGIN_FORGET = "TU_Screen_Password_Assistance";

    public static final String SCREEN_TUTORIAL_UPDATE_PICTURE = "TU_Screen_Upload_Picture";
    public static final String SCREEN_TUTORIAL_UPDATE_DESCRIPTION = "TU_Screen_Describe_Yourself";

    public static final String SCREEN_TUTORIAL_HELP_SYNC = "TU_Screen_Info";

    public static final String SCREEN_TUTORIAL_FOLLOW = "TU_Screen_Follow_Runators";
    public static final String SCREEN_TUTORIAL_FINISH = "TU_Screen_Finish";

    public static final String SCREEN_SYNC = "Sync";
    public static final String SCREEN_RUNSFEED = "Runsfeed";

    public static final String SCREEN_PHOTO_RUN_DETAILS = "Photo_Run_Details";

    // MY PROFILE

    public static final String SCREEN_BADGES = "Badges";

    /**
     * The list screens below share the _Leaderboard_List suffix, one per ranking kind;
     * SCREEN_LEADERBORDS itself carries the same Leaderboards value as LEADERBOARDS.
     */
    public static final String SCREEN_LEADERBORDS = "Leaderboards";
    public static final String SCREEN_LEADERBORDS_LIST_MONTHLY = "Monthly_Runs_Leaderboard_List";

    public static final String SCREEN_LEADERBORDS_LIST_MONTHLY_DISTANCE = "Monthly_Distance_Leaderboard_List";

    public static final String SCREEN_LEADERBORDS_LIST_PACE = "Pace_Leaderboard_List";

    public static final String SCREEN_LEADERBORDS_LIST_TOTAL_DISTANCE = "Total_Distance_Leaderboard_List";

    public static final String SCREEN_LEADERBORDS_LIST_TOTAL_RUNS = "Total_Runs_Leaderboard_List";

    /**
     * Run_More_Details and Run_Details are separate screens, and EXCELLENCE_RUN_MORE_DETAILS in
     * AmplitudeConstants is an event name, not this screen.
     */
    public static final String SCREEN_RUN_MORE_DETAILS = "Run_More_Details";
    public static final String RUN_DETAILS = "Run_Details";

    public static final String SCREEN_PRIVACY = "Privacy";
    public static final String SCREEN_MY_ACCOUNT = "My_account";
    public static final String SCREEN_PERSONAL_DATA = "Personal_data";

    // otherUsers PROFILE
    public static final String SCREEN_OTHER_ALTERIO_PROFILE = "Other_Alterio_Profile";


    /**
     * Compare_Runators is a different value from COMPARE_PROFILE ("Compare Profile"), so the two
     * are reported as separate screens.
     */
    public static final String SCREEN_COMPARE_OTHER_ALTERIO = "Compare_Runators";

    // GROUPS
    public static final String SCREEN_GROUPS = "Groups";

    public static final String SCREEN_CREATE_GROUP = "Create_Group";

    public static final String SCREEN_DETAILS_GROUP = "Group_Details";

    //Global Races
    public static final String SCREEN_GLOBAL_RACE_GALLERY = "Global_race_gallery";

    /**
     * Every global race screen shares the Global_race_ prefix, with only the first letter
     * capitalised.
     */
    public static final String SCREEN_GLOBAL_RACE_MY_REGISTRATION = "Global_race_my_registration";

    public static final String SCREEN_GLOBAL_RACE_FEED = "Global_race_feed";

    public static final String SCREEN_GLOBAL_RACE_ALERT_DETAILS = "Global_race_alert_details";

    public static final String SCREEN_GLOBAL_RACE_CHAT = "Global_race_chat";

    public static final String SCREEN_GLOBAL_RACE_FAQ = "Global_race_faq";

    // DUEL
    public static final String SCREEN_DUEL_SEARCH = "Duel_search";

    public static final String SCREEN_DUEL_DETAILS = "Duel_details";

    /**
     * The two preference screens use different casing, "Duel_preference" and lowercase
     * "duel_opponent_preferences", so a case-sensitive match on either one will not find the
     * other.
     */
    public static final String SCREEN_DUEL_PREFERENCES = "Duel_preference";
    public static final String SCREEN_DUEL_OPPONENT_PREFERENCES_SCREEN = "duel_opponent_preferences";
    // details
    public static final String SCREEN_POST_DETAILS = "Post_Details";

    public static final String SCREEN_DETAILS_PHOTO_POST = "Photo_Post_Details";

    public static final String SCREEN_DETAILS_PHOTO_PROFILE = "Photo_Profile";

    // excellence
    // slide
    public static final String SCREEN_SLIDE_EXCELLENCE_DUEL = "duel_excellence_slide";
    /**
     * The excellence slide names are all lowercase and end in _excellence_slide, except the
     * get_excellence_slide value.
     */
    public static final String SCREEN_SLIDE_EXCELLENCE_RUNS = "your_runs_excellence_slide";
    public static final String SCREEN_SLIDE_EXCELLENCE_GLOBAL_RACES = "global_races_excellence_slide";
    public static final String SCREEN_SLIDE_EXCELLENCE_RANKING = "ranking_excellence_slide";
    public static final String SCREEN_SLIDE_EXCELLENCE_MONTHLY_SUMMARY = "monthly_summary_excellence_slide";
    public static final String SCREEN_SLIDE_EXCELLENCE_WELCOME = "welcome_excellence_slide";
    public static final String SCREEN_SLIDE_EXCELLENCE_GET_EXCELLENCE = "get_excellence_slide";

    /**
     * Uses the OB_ prefix but not the OB_Screen_ form that most onboarding screens follow.
     */
    public static final String SCREEN_GET_EXCELLENCE_ONBOARDING = "OB_How_To_Get_Excellence";

    /**
     * TU_ counterpart of SCREEN_ONBOARDING_WELCOME ("OB_Welcome_Screen"), with the same words
     * after the prefix.
     */
    public static final String SCREEN_TUTORIAL_WELCOME = "TU_Welcome_Screen";

}
