/*
 * Persists the app's user settings, login credentials, tutorial and popup flags, feed and
 * leaderboard filters, tracking state and small cached collections in one private
 * SharedPreferences file, all through static get/set pairs keyed by the constants below. Each call
 * fetches the file again from the application context, so no state is held in this class itself.
 * Writes go through an editor and apply(), except removeIntentSavedInPreferences, which commits.
 * Timestamps are stored as formatted strings and compared by re-formatting them, collections are
 * kept as Gson JSON, string sets or separator-joined strings, and cleanLoginData removes the
 * user-scoped keys on logout.
 */
package com.alterio.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alterio.tracking.TrackingUtil;
import com.alterio.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helper class to manage SharedPreferences
 */
public class AppPreferences {
  /**
   * Keys for the five feed-type filters; each defaults to false when absent, and
   * isDontHaveAnyFilterFeed reads all five together.
   */
  public static final String FEED_FILTER_POSTS = "feed_filter_post";
  public static final String FEED_FILTER_RUNS = "feed_filter_run";
  public static final String FEED_FILTER_DUEL = "feed_filter_duel";
  public static final String FEED_FILTER_BADGE = "feed_filter_badge";
  public static final String FEED_FILTER_PROFILE_PHOTO = "feed_filter_profile_photo";
  public static final String PREFS_LAST_ACTIVITY = "prefs_last_activity";
  public static final String PREFS_HAVE_SERVICES_ACTIVES = "prefs_have_services_actives";
  public static final String PREFS_RUNKEEPER_TOKEN = "runkeeper_token";
  public static final String PREFS_VERSION_UPDATE = "version_update_skip";
  public static final String PREFS_ENVIRONMENT = "environment";
  public static final String PREFS_TUTORIAL_DONE = "is_tutorial_done";
  public static final String PREF_CONTACTS_SOCIAL_NETWORK_USED = "social_network_contacts_used";
  /**
   * Holds a string set, written by setArrayServicesPushForgotPassword, not a single string.
   */
  public static final String PREFS_LIST_SERVICES_PUSH_FORGOT_PASSWORD_SERVICE =
          "list_services_forgot_password_services";
  public static final String PREFS_TUTORIAL_MESSAGES_DUEL = "PREFS_TUTORIAL_MESSAGES_DUEL";
  public static final String PREFS_TUTORIAL_FILTERS_DUEL = "PREFS_TUTORIAL_FILTERS_DUEL";
  public static final String PREFS_TUTORIAL_TRACKING = "PREFS_TUTORIAL_TRACKING";
  /**
   * Holds an Intent serialized with toURI(), parsed back by getIntentSavedInPreferences.
   */
  public static final String PREFS_INTENT_SAVED = "PREFS_INTENT_SAVED";
  public static final String LAST_CITY_SEARCHED = "last_city_searched";
  public static final String LAST_CITY_SEARCHED_TRANSLATION = "last_city_searched_translation";
  public static final String PREFS_FILTER_DEFAULT_COUNTRY = "default_country_leaderbords";
  public static final String CITY_DEFAULT_USER_SEARCHED = "city_user_default_searched";
  public static final String PREFS_NOTIFICATION_FORGOT_PASSWORD_SERVICE =
          "data_notification_forgot_password_service";
  public static final String PREFS_FILTER_LOCATION = "prefs_filters_feed_location";
  public static final String PREFS_FILTER_FOLLOWING = "following_leaderbords";
  public static final String PREFS_FILTER_COUNTRY_DEFAULT_LEADERBORDS =
          "country_default_leaderbords_filter";
  /**
   * Holds only a day in dd/MM/yyyy form, so two calls on the same day compare equal.
   */
  public static final String PREFS_LAST_DAY_QUESTIONS_ASKED = "prefs_last_day_questions_asked";
  public static final String PREFS_POP_UP_VALIDATE_EMAIL = "pop_up_validate_email";
  public static final String PREFS_POP_UP_VALORE_APP = "pop_up_valore_app";
  public static final String PREFS_POP_UP_SYNC_APP = "pop_up_sync_app";
  public static final String PREFS_ID_SESSION_AMPLITUDE = "id_session_amplitude";
  public static final String PREFS_INTERACTIONS_AMPLITUDE = "list_interactions_amplitude";
  public static final String PREFS_SHOW_TUTORIAL_RUNSFEED = "tutorial_runsfeed";
  public static final String PREFS_SHOW_TUTORIAL_LEADERBORDS = "tutorial_leaderbords";
  public static final String PREFS_SHOW_TUTORIAL_VIRTUAL_RACES = "tutorial_virtual_races";
  public static final String PREFS_SHOW_TUTORIAL_GROUPS = "tutorial_my_account";
  public static final String PREFS_SHOW_TUTORIAL_PROFILE = "tutorial_profile";
  public static final String PREFS_SHOW_TUTORIAL_PROFILE_FOLLOW = "tutorial_profile_button_follow";
  public static final String PREFS_SHOW_TUTORIAL_MY_ACCOUNT_EXCELLENCE =
          "tutorial_my_account_excellence";
  public static final String PREFS_SHOW_TUTORIAL_EDIT_PROFILE = "tutorial_edit_profile";
  public static final String PREFS_SHOW_TUTORIAL_COMPARE = "tutotial_compare";
  public static final String PREFS_SHOW_TUTORIAL_PREFERENCES_DUEL = "tutorial_preferences_duels";
  public static final String PREFS_LAST_UPDATE_LOCATION = "last_update_location";
  public static final String PREFS_VIRTUAL_RACE_CLICK = "virtual_race_click";
  public static final String PREFS_SHOW_IMPORTING_RUNS = "show_importing_runs";
  /**
   * Holds a full "MM/dd/yyyy-HH:mm:ss" timestamp written by setLastDayScheduleRuns; it is read
   * both as a day by isTodayLastDayScheduleRuns and as an instant by isLastSyncOver10MinutesAgo.
   */
  public static final String PREFS_SHOW_BUTTON_SCHEDULE_RUNS = "show_button_schedule_run";
  /**
   * Same timestamp format as PREFS_SHOW_BUTTON_SCHEDULE_RUNS, written by
   * setLastDayScheduleRunsShealth; the two keys are compared against each other in
   * isLastSyncOver10MinutesAgo.
   */
  public static final String PREFS_SHOW_BUTTON_SCHEDULE_RUNS_SHEALTH =
          "show_button_schedule_runs_shealth";
  /**
   * Holds city names joined by the separator literal used in updateCitiesSearched and
   * getSuggestionsCitiesSearched.
   */
  public static final String PREFS_LAST_CITIES_SEARCHED = "last_cities_searched";
  public static final String PREFS_FILTER_LEADERBOARDS_GROUP = "key_leaderboard_group";
  public static final String PREFS_FB_ID = "fb_id";
  public static final String PREFS_GOOGLE_ID = "google_id";
  public static final String PREFS_DATE_WHEN_STATUS_SENTENCE_WAS_HIDDEN =
          "date_when_status_sentence_was_hidden";
  public static final String PREFS_DATE_WHEN_TIP_WAS_HIDDEN =
          "date_when_tip_was_hidden";
  public static final String PREFS_DATE_WHEN_CARD_EXCELLENCE_SYNC_WAS_HIDDEN =
          "date_when_card_excellence_sync_was_hidden";
  public static final String PREFS_DATE_LIKE_LAST_TIP = "date_like_last_tip";
  /**
   * Holds a Gson JSON array of ids, read and extended by getListIdsGrVisited and
   * addIdToListIdsGrVisited.
   */
  public static final String PREFS_LIST_GR_VISITED_DETAILS = "list_gr_visited_details";
  /**
   * Despite the key text, the value is a Gson JSON array of ids, not a boolean; see
   * addIdToListIdsGrShortcutPopupShowed.
   */
  public static final String PREFS_POPUP_CREATE_SHORTCUT_GLOBAL_RACE =
    "is_showed_popup_create_shortcut_gr";
  public static final String PREFS_DATE_WHEN_FEEDS_SUGGESTED_WAS_HIDDEN =
    "date_when_feeds_suggested_was_hidden";
  public static final String PREFS_SERVICES_STORED_IN_DDBB = "is_services_stored_in_ddbb";
  public static final String PREFS_CHANGE_INSCRIPTION_GLOBAL_RACE =
    "change_inscription_global_race";
  public static final String PREFS_GLOBAL_RACES_TAB_FEEDS_GALLERY =
    "global_races_tab_feeds_gallery";
  /**
   * Name of the preference file
   */
  public static final String PREFERENCES_FILE_NAME = "prefs_alterio";
  /**
   * Written only with non-null values by setUuIdDeviceShealth; the getter returns null until then.
   */
  public static final String UUID_DEVICE_SHEALTH = "UUID_DEVICE_SHEALTH";
  public static final String PREFS_PASSWORD = "password";
  private static final String PREF_URL_API_STAGING = "url_api_staging";
  private static final String PREFS_ID_CURRENT_TRACK = "id_current_track";
  /**
   * Together with PREFS_ALTERIO_ID, its presence decides isUserLoginDataAvailable, and its
   * non-empty value is required by isEmailUser, isFbUser and isGoogleUser.
   */
  private static final String PREFS_ALTERIO_TOKEN = "alterio_token";
  private static final String PREFS_ALTERIO_ID = "alterio_id";
  /**
   * Setting any value other than "running" here also clears the last saved tracking location; see
   * setStatusTracking.
   */
  private static final String PREFS_TRACKING_STATUS = "tracking_status";
  private static final String PREFS_HASTAG_GLOBAL_RACE_TRACKING = "hastag_global_race_tracking";
  private static final String PREFS_DISTANCE_GLOBAL_RACE_TRACKING = "distance_global_race_tracking";
  private static final String PREFS_IS_TODAY_GLOBAL_RACE_TRACKING = "is_today_global_race_tracking";
  private static final String PREFS_SERVICE_TRACKING_IS_RUNNING = "tracking_service_is_running";
  private static final String PREFS_ENABLE_NATIVE_PAYMENTS = "enableNativePayments";
  /**
   * The only boolean key in this class whose getter defaults to true.
   */
  private static final String PREFS_GPS_TRACKING_ENABLED = "gps_tracking_enabled";
  private static final String PREFS_EMAIL = "email";
  private static final String PREFS_STATUS_EMAIL_VALIDATION = "status_email_validation";

  /**
   * Private so the class is used through its static methods rather than instantiated from outside.
   */
  private AppPreferences() {

  }

  /**
   * @return SharedPreferences
   */
  private static SharedPreferences getPreferences() {
    // Looked up on every access rather than cached in a field; the platform returns the same
    // instance for the same file name, so repeated calls are cheap. AlterioApplication must
    // already provide a context when any accessor runs.
    return AlterioApplication.getContext()
            .getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Generic read for any string key; the second argument is returned when the key is absent.
   */
  public static String getString(String key, String value) {
    return getPreferences().getString(key, value);
  }

  /**
   * defValue is unboxed to a primitive long, so passing null throws NullPointerException.
   */
  public static Long getLong(String key, Long defValue) {
    return getPreferences().getLong(key, defValue);
  }

  public static boolean containsKey(String key) {
    return getPreferences().contains(key);
  }

  /**
   * Generic write for any key; apply() updates memory at once and writes to disk in the
   * background.
   */
  public static void setValueString(String key, String value) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(key, value).apply();
  }

  /**
   * value is unboxed to a primitive long, so a null value throws NullPointerException.
   */
  public static void setValueLong(String key, Long value) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putLong(key, value).apply();
  }

  /**
   * Storing null through putString removes the key, so getStatusEmailValidation returns null
   * afterwards.
   */
  public static void resetEmailValidationRequested() {
    setEmailValidationRequested(null);
  }

  /* Store the status of the email validation request */
  public static void setEmailValidationRequested(String status) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(PREFS_STATUS_EMAIL_VALIDATION, status).apply();
  }

  /**
   * @return stored status of the email validation request, or null if none
   */
  public static String getStatusEmailValidation() {
    return getPreferences().getString(PREFS_STATUS_EMAIL_VALIDATION, null);
  }

  public static void setTutorialDone(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_TUTORIAL_DONE, b);
    editor.apply();
  }

  public static void setPopUpSyncApp(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_POP_UP_SYNC_APP, b);
    editor.apply();
  }

  public static boolean isPopUpSync() {
    return getPreferences().getBoolean(PREFS_POP_UP_SYNC_APP, false);
  }

  public static void setPopUpValoreApp(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_POP_UP_VALORE_APP, b);
    editor.apply();
  }

  public static boolean isPopUpValoreApp() {
    return getPreferences().getBoolean(PREFS_POP_UP_VALORE_APP, false);
  }

  public static void setPopUpValidateEmail(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_POP_UP_VALIDATE_EMAIL, b);
    editor.apply();
  }

  public static boolean isPopUpValidateEmail() {
    return getPreferences().getBoolean(PREFS_POP_UP_VALIDATE_EMAIL, false);
  }

  /**
   * Stores the day string exactly as passed; needLastLocation compares against it with plain
   * string equality.
   */
  public static void setDayLastLocation(String day) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(PREFS_LAST_UPDATE_LOCATION, day);
    editor.apply();
  }

  /**
   * Defaults to "00" when nothing is stored, so the first call returns true for any other day.
   * Example: stored "14", called with "15" returns true; called with "14" returns false.
   */
  public static boolean needLastLocation(String day) {
    String day_preferences = getPreferences().getString(PREFS_LAST_UPDATE_LOCATION, "00");
    return !day_preferences.equals(day);
  }

  /**
   * Compares only the calendar day of the stored shealth timestamp with today, in the device's
   * default time zone. Returns false when nothing is stored; a value written at 23:59 and checked
   * at 00:01 gives different day strings and also returns false.
   */
  public static boolean isTodayLastDayScheduleRunsShealth() {
    String last = getLastDayScheduleRunsShealth();
    if (last != null) {
      // Reduces the stored "MM/dd/yyyy-HH:mm:ss" timestamp to "dd/MM/yyyy" so that only the day is
      // compared.
      String lastDay = DateHelper.formatDateFromPatternToPattern("MM/dd/yyyy-HH:mm:ss",
        last, "dd/MM/yyyy");
      // Formats the current time in the stored pattern and converts it the same way, so both sides
      // of the equality use identical day strings.
      String now = DateHelper.formatDateFromPatternToPattern("MM/dd/yyyy-HH:mm:ss",
        new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").format(Calendar.getInstance().getTime()),
        "dd/MM/yyyy");
      return lastDay.equals(now);
    }

    return false;
  }

  /**
   * Returns the raw timestamp string, or null when the button has never been recorded.
   */
  public static String getLastDayScheduleRunsShealth() {
    return getPreferences().getString(PREFS_SHOW_BUTTON_SCHEDULE_RUNS_SHEALTH, null);
  }

  /**
   * Records the current local time; the value later feeds both the day check and the 10-minute
   * check.
   */
  public static void setLastDayScheduleRunsShealth() {
    String lastDayQuestionsAsked =
            new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").format(Calendar.getInstance().getTime());
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(PREFS_SHOW_BUTTON_SCHEDULE_RUNS_SHEALTH, lastDayQuestionsAsked);
    editor.apply();
  }

  /**
   * Same day comparison as the shealth variant, but today's day string is formatted directly in
   * "dd/MM/yyyy" instead of through the helper.
   */
  public static boolean isTodayLastDayScheduleRuns() {
    String last = getPreferences().getString(PREFS_SHOW_BUTTON_SCHEDULE_RUNS, null);
    if (last != null) {
      String lastDay = DateHelper.formatDateFromPatternToPattern("MM/dd/yyyy-HH:mm:ss",
              last, "dd/MM/yyyy");
      String now = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());

      return lastDay.equals(now);
    }

    return false;
  }

  /**
   * Defaults to an empty string, unlike getLastDayScheduleRunsShealth, which defaults to null.
   */
  public static String getLastDayScheduleRuns() {
    return getPreferences().getString(AppPreferences.PREFS_SHOW_BUTTON_SCHEDULE_RUNS, "");
  }

  /**
   * Overwrites any previous timestamp with the current local time in "MM/dd/yyyy-HH:mm:ss".
   */
  public static void setLastDayScheduleRuns() {
    String lastDayQuestionsAsked =
            new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").format(Calendar.getInstance().getTime());
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(PREFS_SHOW_BUTTON_SCHEDULE_RUNS, lastDayQuestionsAsked);
    editor.apply();
  }

  /**
   * Finds the later of the two recorded schedule timestamps and returns true only if more than ten
   * minutes have passed since it. It returns false when neither timestamp is stored or when any
   * parse fails; a failure is also logged to Crashlytics.
   */
  public static boolean isLastSyncOver10MinutesAgo() {
    String last_schedule_sync = getPreferences().getString(
            PREFS_SHOW_BUTTON_SCHEDULE_RUNS, null);
    String last_schedule_sync_shealth = getPreferences().getString(
            PREFS_SHOW_BUTTON_SCHEDULE_RUNS_SHEALTH, null);

    // Stays null when both keys are absent, which makes the method fall through to false.
    String last = null;
    if (last_schedule_sync == null && last_schedule_sync_shealth != null) {
      last = last_schedule_sync_shealth;
    } else if (last_schedule_sync != null && last_schedule_sync_shealth == null) {
      last = last_schedule_sync;
    } else if (last_schedule_sync != null && last_schedule_sync_shealth != null) {
      try {
        Date dateApp = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").parse(last_schedule_sync);
        Date dateShealth = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss")
                .parse(last_schedule_sync_shealth);
        // A negative compareTo means the app timestamp is earlier, so the shealth one is the
        // latest; equal timestamps keep the app value.
        if (dateApp.compareTo(dateShealth) < 0) {
          last = last_schedule_sync_shealth;
        } else {
          last = last_schedule_sync;
        }
      } catch (Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
        return false;
      }

    }
    // Example: last "…-10:55:00" gives a threshold of 11:05:00, because Date carries minute 65
    // into the next hour. A check at 11:05:00 returns false, since after() is strict, while one at
    // 11:05:01 returns true.
    if (last != null) {
      Date date10MinutesAfterLast = null;
      try {
        date10MinutesAfterLast = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").parse(last);
        date10MinutesAfterLast.setMinutes(date10MinutesAfterLast.getMinutes() + 10);
        // Formatting and re-parsing the current time drops milliseconds, so both sides are
        // compared at whole-second precision.
        String today = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss")
                .format(Calendar.getInstance().getTime());
        Date now = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss").parse(today);
        if (now.after(date10MinutesAfterLast)) {
          return true;
        } else {
          return false;
        }
      } catch (Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
        return false;
      }

    }
    return false;
  }

  /**
   * The Boolean is unboxed, so passing null throws NullPointerException.
   */
  public static void setShowImportingRuns(Boolean showImportingRuns) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.PREFS_SHOW_IMPORTING_RUNS, showImportingRuns);
    editor.apply();
  }

  public static boolean needShowImportingRuns() {
    return getPreferences().getBoolean(AppPreferences.PREFS_SHOW_IMPORTING_RUNS, false);
  }

  /**
   * Stores only today's day in "dd/MM/yyyy" format, so any later call on the same day overwrites
   * it with an equal value.
   */
  public static void setLastDayQuestionsAsked() {
    String lastDayQuestionsAsked =
            new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(PREFS_LAST_DAY_QUESTIONS_ASKED, lastDayQuestionsAsked);
    editor.apply();
  }

  /**
   * Plain string equality against today's "dd/MM/yyyy" value; returns false when the key was never
   * written.
   */
  public static boolean isTodayLastDayQuestionsAsked() {
    String last = getPreferences().getString(PREFS_LAST_DAY_QUESTIONS_ASKED, null);
    if (last != null) {
      String now = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
      return last.equals(now);
    }

    return false;
  }

  /**
   * The leaderboard and location filter flags below are all removed by cleanLoginData, so they
   * reset to false on logout.
   */
  public static void setFilterFollowing(boolean show) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_FILTER_FOLLOWING, show);
    editor.apply();
  }

  public static boolean isFilterFollowing() {
    return getPreferences().getBoolean(PREFS_FILTER_FOLLOWING, false);
  }

  public static void setFilterCountryDefaultLeaderbord(boolean show) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_FILTER_COUNTRY_DEFAULT_LEADERBORDS, show);
    editor.apply();
  }

  public static boolean isFilterCountryDefaultLeaderbord() {
    return getPreferences().getBoolean(PREFS_FILTER_COUNTRY_DEFAULT_LEADERBORDS, false);
  }

  public static void setFilterLocation(boolean show) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_FILTER_LOCATION, show);
    editor.apply();
  }

  public static boolean isFilterLocation() {
    return getPreferences().getBoolean(PREFS_FILTER_LOCATION, false);
  }

  public static void setFilterDefaultCountry(boolean show) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_FILTER_DEFAULT_COUNTRY, show);
    editor.apply();
  }

  public static boolean isFilterDefaultCountry() {
    return getPreferences().getBoolean(PREFS_FILTER_DEFAULT_COUNTRY, false);
  }

  /**
   * Stored as a boolean even though the key name mentions a searched city.
   */
  public static void setFilterCityDefaultUser(boolean show) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(CITY_DEFAULT_USER_SEARCHED, show);
    editor.apply();
  }

  public static boolean isFilterCityDefaultUser() {
    return getPreferences().getBoolean(CITY_DEFAULT_USER_SEARCHED, false);
  }

  public static void setFilterPostsFeed(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.FEED_FILTER_POSTS, b);
    editor.apply();
  }

  public static boolean isFilterPostsFeed() {
    return getPreferences().getBoolean(AppPreferences.FEED_FILTER_POSTS, false);
  }

  public static void setFilterRunsFeed(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.FEED_FILTER_RUNS, b);
    editor.apply();
  }

  public static boolean isFilterRunsFeed() {
    return getPreferences().getBoolean(AppPreferences.FEED_FILTER_RUNS, false);
  }

  public static void setFilterDuelsFeed(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.FEED_FILTER_DUEL, b);
    editor.apply();
  }

  public static boolean isFilterDuelsFeed() {
    return getPreferences().getBoolean(AppPreferences.FEED_FILTER_DUEL, false);
  }

  public static void setFilterBadgesFeed(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.FEED_FILTER_BADGE, b);
    editor.apply();
  }

  public static boolean isFilterBadgesFeed() {
    return getPreferences().getBoolean(AppPreferences.FEED_FILTER_BADGE, false);
  }

  public static void setFilterProfilePhotoFeed(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.FEED_FILTER_PROFILE_PHOTO, b);
    editor.apply();
  }

  public static boolean isFilterProfilePhotoFeed() {
    return getPreferences().getBoolean(AppPreferences.FEED_FILTER_PROFILE_PHOTO, false);
  }

  /**
   * True when all five feed filters are false, which includes the case where none has ever been
   * stored.
   */
  public static boolean isDontHaveAnyFilterFeed() {
    return !isFilterPostsFeed() && !isFilterRunsFeed() && !isFilterDuelsFeed()
            && !isFilterBadgesFeed() && !isFilterProfilePhotoFeed();
  }

  public static void setVirtualRaceClick(boolean show) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(AppPreferences.PREFS_VIRTUAL_RACE_CLICK, show);
    editor.apply();
  }

  /**
   * cityName may be null, which removes the key; the getter then returns null.
   */
  public static void setLastCitySearched(String cityName) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(AppPreferences.LAST_CITY_SEARCHED, cityName);
    editor.apply();
  }

  public static String getLastCitySearched() {
    return getPreferences().getString(AppPreferences.LAST_CITY_SEARCHED, null);
  }

  public static void setLastCitySearchedTranslation(String translation) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(AppPreferences.LAST_CITY_SEARCHED_TRANSLATION, translation);
    editor.apply();
  }

  public static String getLastCitySearchedTranslation() {
    return getPreferences().getString(AppPreferences.LAST_CITY_SEARCHED_TRANSLATION, null);
  }

  public static boolean isVirtualRaceClick() {
    return getPreferences().getBoolean(AppPreferences.PREFS_VIRTUAL_RACE_CLICK, false);
  }

  /**
   * Checks only that both keys exist, not that their values are non-empty; after cleanLoginData
   * both are gone and this returns false.
   */
  public static boolean isUserLoginDataAvailable() {
    SharedPreferences prefs = getPreferences();
    return prefs.contains(PREFS_ALTERIO_ID) && prefs.contains(PREFS_ALTERIO_TOKEN);
  }

  /**
   * Returns an empty string rather than null when no email is stored; cleanLoginData does not
   * remove this key.
   */
  public static String getUserLoggedEmail() {
    return getPreferences().getString(PREFS_EMAIL, "");
  }

  public static void setUserLoggedEmail(String email) {
    getPreferences().edit().putString(PREFS_EMAIL, email).apply();
  }

  public static String getUserLoggedPassword() {
    return getPreferences().getString(PREFS_PASSWORD, "");
  }

  /**
   * Stored as passed; cleanLoginData removes it on logout.
   */
  public static void setUserLoggedPassword(String password) {
    getPreferences().edit().putString(PREFS_PASSWORD, password).apply();
  }

  /* Store the alterio token when an user logs in */
  public static void setUserLoggedAlterioToken(String token) {
    getPreferences().edit().putString(PREFS_ALTERIO_TOKEN, token).apply();
  }

  /**
   * @return Token that allows an user to perform authenticated actions with backend
   */
  public static String getUserLoggedAlterioToken() {
    return getPreferences().getString(PREFS_ALTERIO_TOKEN, "");
  }

  /* Store the alterio id when an user logs in */
  public static void setUserLoggedAlterioId(String id) {
    getPreferences().edit().putString(PREFS_ALTERIO_ID, id).apply();
  }

  /**
   * @return alterio id of the logged user
   */
  public static String getUserLoggedAlterioId() {
    return getPreferences().getString(PREFS_ALTERIO_ID, "");
  }

  /**
   * Store the facebook id when an user logs in
   */
  public static void setFacebookId(String fbId) {
    getPreferences().edit().putString(PREFS_FB_ID, fbId).apply();
  }

  /**
   * @return facebook id to login against backend
   */
  public static String getFacebookId() {
    return getPreferences().getString(PREFS_FB_ID, "");
  }

  /**
   * Store the googlePlus id when an user logs in
   */
  public static void setGoogleId(String googleId) {
    getPreferences().edit().putString(PREFS_GOOGLE_ID, googleId).apply();
  }

  /**
   * @return googlePlus id to login against backend
   */
  public static String getGoogleId() {
    return getPreferences().getString(PREFS_GOOGLE_ID, "");
  }

  /* Removes the login data and the user related preferences */
  public static void cleanLoginData() {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.remove(PREFS_ALTERIO_ID).apply();
    editor.remove(PREFS_ALTERIO_TOKEN).apply();
    editor.remove(PREFS_PASSWORD).apply();
    editor.remove(PREFS_FILTER_LOCATION).apply();
    editor.remove(PREFS_FILTER_DEFAULT_COUNTRY).apply();
    editor.remove(PREFS_FILTER_FOLLOWING).apply();
    editor.remove(PREFS_FILTER_COUNTRY_DEFAULT_LEADERBORDS).apply();
    editor.remove(PREFS_POP_UP_VALIDATE_EMAIL).apply();
    editor.remove(PREFS_POP_UP_VALORE_APP).apply();
    editor.remove(PREFS_VERSION_UPDATE).apply();
    editor.remove(PREFS_POP_UP_SYNC_APP).apply();
    editor.remove(PREFS_DATE_LIKE_LAST_TIP).apply();
    editor.remove(PREFS_NOTIFICATION_FORGOT_PASSWORD_SERVICE).apply();
    editor.remove(PREFS_LIST_GR_VISITED_DETAILS).apply();
    editor.remove(PREFS_DATE_WHEN_STATUS_SENTENCE_WAS_HIDDEN).apply();
    editor.remove(PREFS_DATE_WHEN_TIP_WAS_HIDDEN).apply();
    editor.remove(PREFS_DATE_WHEN_CARD_EXCELLENCE_SYNC_WAS_HIDDEN).apply();
    editor.remove(PREFS_SHOW_BUTTON_SCHEDULE_RUNS).apply();
    editor.remove(PREFS_SHOW_BUTTON_SCHEDULE_RUNS_SHEALTH).apply();
    editor.remove(PREFS_POPUP_CREATE_SHORTCUT_GLOBAL_RACE).apply();
    editor.remove(PREFS_DATE_WHEN_FEEDS_SUGGESTED_WAS_HIDDEN).apply();
    editor.remove(PREF_CONTACTS_SOCIAL_NETWORK_USED).apply();
    editor.remove(PREFS_CHANGE_INSCRIPTION_GLOBAL_RACE).apply();
    editor.remove(PREFS_GLOBAL_RACES_TAB_FEEDS_GALLERY).apply();
  }

  /**
   * Check if the current user has logged using email account
   */
  public static boolean isEmailUser() {
    SharedPreferences prefs = AppPreferences.getPreferences();
    String email = prefs.getString(PREFS_EMAIL, "");
    String alterioToken = prefs.getString(PREFS_ALTERIO_TOKEN, "");
    return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(alterioToken);
  }

  /**
   * Check if the current user has logged using facebook account
   */
  public boolean isFbUser() {
    SharedPreferences prefs = AppPreferences.getPreferences();
    String fbId = prefs.getString(PREFS_FB_ID, "");
    String alterioToken = prefs.getString(PREFS_ALTERIO_TOKEN, "");
    return !TextUtils.isEmpty(fbId) && !TextUtils.isEmpty(alterioToken);
  }

  /**
   * Check if the current user has logged using google account
   */
  public boolean isGoogleUser() {
    SharedPreferences prefs = AppPreferences.getPreferences();
    String googleId = prefs.getString(PREFS_GOOGLE_ID, "");
    String alterioToken = prefs.getString(PREFS_ALTERIO_TOKEN, "");
    return !TextUtils.isEmpty(googleId) && !TextUtils.isEmpty(alterioToken);
  }

  /**
   * Check if the services are store in ddbb.
   */
  public static boolean isServicesStored() {
    return getPreferences().getBoolean(PREFS_SERVICES_STORED_IN_DDBB, false);
  }

  /**
   * Marks the services as stored in ddbb.
   */
  public static void setServicesStored() {
    // Always writes true; there is no parameter to clear the flag.
    getPreferences().edit().putBoolean(PREFS_SERVICES_STORED_IN_DDBB, true).apply();
  }


  /**************************
   * Tutorials
   ****************************/

  public static boolean isTutorialRunsfeed() {
    // Each tutorial flag below defaults to false until its setter stores true.
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_RUNSFEED, false);
  }

  public static void setTutorialRunsfeed(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_RUNSFEED, b).apply();
  }

  public static boolean isTutorialLeaderbords() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_LEADERBORDS, false);
  }

  public static void setTutorialLeaderbords(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_LEADERBORDS, b).apply();
  }

  public static boolean isTutorialVirtualRaces() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_VIRTUAL_RACES, false);
  }

  public static void setTutorialVirtualRaces(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_VIRTUAL_RACES, b).apply();
  }

  public static boolean isTutorialMyAccount() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_GROUPS, false);
  }

  public static void setTutorialMyAccount(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_GROUPS, b).apply();
  }

  public static boolean isTutorialProfile() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_PROFILE, false);
  }

  public static void setTutorialProfile(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_PROFILE, b).apply();
  }

  public static boolean isTutorialProfileButtonFollow() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_PROFILE_FOLLOW, false);
  }

  public static void setTutorialProfileButtonFollow(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_PROFILE_FOLLOW, b).apply();
  }

  public static boolean isTutorialProfileExcellence() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_MY_ACCOUNT_EXCELLENCE, false);
  }

  public static void setTutorialProfileExcellence(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_MY_ACCOUNT_EXCELLENCE, b).apply();
  }

  public static boolean isTutorialEditProfile() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_EDIT_PROFILE, false);
  }

  public static void setTutorialEditProfile(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_EDIT_PROFILE, b).apply();
  }

  public static boolean isTutorialCompare() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_COMPARE, false);
  }

  public static void setTutorialCompare(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_COMPARE, b).apply();
  }


  public static boolean isTutorialDuelPreferences() {
    return getPreferences().getBoolean(PREFS_SHOW_TUTORIAL_PREFERENCES_DUEL, false);
  }

  public static void setTutorialDuelPreferences(boolean b) {
    getPreferences().edit().putBoolean(PREFS_SHOW_TUTORIAL_PREFERENCES_DUEL, b).apply();
  }

  /**
   * Defaults to false when the flag has never been written.
   */
  public static boolean haveServicesActives() {
    return getPreferences().getBoolean(PREFS_HAVE_SERVICES_ACTIVES, false);
  }

  public static void setHaveServicesActives(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_HAVE_SERVICES_ACTIVES, b);
    editor.apply();
  }

  public static void setFilterLeaderBoardGroups(String b) {
    getPreferences().edit().putString(PREFS_FILTER_LEADERBOARDS_GROUP, b).apply();
  }

  /**
   * Returns an empty string when no group filter has been stored.
   */
  public static String getFilterLeaderBoardGroups() {
    return getPreferences().getString(PREFS_FILTER_LEADERBOARDS_GROUP, "");
  }

  public static String getLastActivity() {
    return getPreferences().getString(PREFS_LAST_ACTIVITY, "");
  }

  public static void setLastActivity(String l) {
    getPreferences().edit().putString(PREFS_LAST_ACTIVITY, l).apply();
  }

  /**
   * Replaces the whole stored list, keeping order. City names must not contain the separator, or
   * they come back split into several entries. An empty list stores "", which reads back as an
   * empty list.
   */
  public static void updateCitiesSearched(ArrayList<String> cities) {
    SharedPreferences prefs = getPreferences();
    String strSeparator = "\u201a\u2017\u201a";
    // TextUtils.join needs an array, so the list is copied into one sized exactly to the list.
    String[] arrayCities = cities.toArray(new String[cities.size()]);
    prefs.edit().putString(PREFS_LAST_CITIES_SEARCHED,
            TextUtils.join(strSeparator, arrayCities)).apply();
  }

  /**
   * Reverses updateCitiesSearched using the same separator literal; both literals must stay
   * identical or stored entries will not split back apart.
   */
  public static ArrayList<String> getSuggestionsCitiesSearched() {
    SharedPreferences prefs = getPreferences();
    String oArray = prefs.getString(PREFS_LAST_CITIES_SEARCHED, "");
    String strSeparator = "\u201a\u2017\u201a";

    // TextUtils.split returns an empty array for an empty string, so a missing key gives an empty
    // list. Wrapping it in a new ArrayList lets callers add to or remove from the result.
    return new ArrayList<>(Arrays.asList(TextUtils.split(oArray, strSeparator)));
  }

  public static boolean isTutorialMessagesDuels() {
    return getPreferences().getBoolean(PREFS_TUTORIAL_MESSAGES_DUEL, false);
  }

  public static void setTutorialMessagesDuels(boolean b) {
    getPreferences().edit().putBoolean(PREFS_TUTORIAL_MESSAGES_DUEL, b).apply();
  }

  public static boolean isTutorialDuelsFilters() {
    return getPreferences().getBoolean(PREFS_TUTORIAL_FILTERS_DUEL, false);
  }

  public static void setTutorialDuelsFilters(boolean b) {
    getPreferences().edit().putBoolean(PREFS_TUTORIAL_FILTERS_DUEL, b).apply();
  }

  public static boolean isTutorialTracking() {
    return getPreferences().getBoolean(PREFS_TUTORIAL_TRACKING, false);
  }

  public static void setTutorialTracking(boolean b) {
    getPreferences().edit().putBoolean(PREFS_TUTORIAL_TRACKING, b).apply();
  }

  /**
   * A null intent is ignored, leaving any previously saved intent in place.
   */
  public static void saveIntentInPreferences(Intent i) {
    if (i != null) {
      getPreferences().edit().putString(PREFS_INTENT_SAVED, i.toURI()).apply();
    }
  }

  /**
   * Returns null when nothing is saved or when the stored URI cannot be parsed; a parse failure is
   * printed and logged to Crashlytics instead of being thrown.
   */
  public static Intent getIntentSavedInPreferences() {
    try {
      String intentUri = getPreferences().getString(PREFS_INTENT_SAVED, null);
      Intent result = null;
      if (intentUri != null) {
        result = Intent.getIntent(intentUri);
      }
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      return null;
    }
  }

  public static void removeIntentSavedInPreferences() {
    // Uses commit(), which writes synchronously before returning, unlike apply() in the other
    // writers.
    getPreferences().edit().remove(PREFS_INTENT_SAVED).commit();
  }

  /**
   * Null is ignored, so a stored uuid is never cleared through this method; each non-null update
   * is logged at debug level.
   */
  public static void setUuIdDeviceShealth(String uuid) {
    if (uuid == null) {
      return;
    }
    Log.d("shealth dev.uuid upd.", uuid);
    getPreferences().edit().putString(UUID_DEVICE_SHEALTH, uuid).apply();
  }

  public static String getUuidDeviceShealth() {
    return getPreferences().getString(UUID_DEVICE_SHEALTH, null);
  }

  public static void setVersionUpdateSkiped(String version) {
    getPreferences().edit().putString(PREFS_VERSION_UPDATE, version).apply();
  }

  public static String getVersionUpdateSkiped() {
    return getPreferences().getString(PREFS_VERSION_UPDATE, null);
  }

  public static boolean isTrackingServiceRunning() {
    return getPreferences().getBoolean(PREFS_SERVICE_TRACKING_IS_RUNNING, false);
  }

  public static void setTrackingServiceRunning(boolean running) {
    getPreferences().edit().putBoolean(PREFS_SERVICE_TRACKING_IS_RUNNING, running).apply();
  }

  /**
   * status must not be null, because equals is called on it. For any value other than "running",
   * the last saved location is cleared first, and then the new status is stored.
   */
  public static void setStatusTracking(String status) {
    if (!status.equals("running")) {
      TrackingUtil.removeLastLocationSaved();
    }
    getPreferences().edit().putString(PREFS_TRACKING_STATUS, status).apply();
  }

  public static String getStatusTracking() {
    return getPreferences().getString(PREFS_TRACKING_STATUS, "");
  }

  public static void setIdCurrentTrack(long id) {
    getPreferences().edit().putLong(PREFS_ID_CURRENT_TRACK, id).apply();
  }

  /**
   * Returns 0 when no track id has been stored.
   */
  public static long getIdCurrentTrack() {
    return getPreferences().getLong(PREFS_ID_CURRENT_TRACK, 0L);
  }

  public static void setHastagGlobalRaceTracking(String hastag) {
    getPreferences().edit().putString(PREFS_HASTAG_GLOBAL_RACE_TRACKING, hastag).apply();
  }

  public static String getHastagGlobalRaceTracking() {
    // Returns null when no hashtag has been stored.
    return getPreferences().getString(PREFS_HASTAG_GLOBAL_RACE_TRACKING, null);
  }

  public static void setDistanceGlobalRaceTracking(int distance) {
    getPreferences().edit().putInt(PREFS_DISTANCE_GLOBAL_RACE_TRACKING, distance).apply();
  }

  public static int getDistanceGlobalRaceTracking() {
    // Returns 0 when no distance has been stored.
    return getPreferences().getInt(PREFS_DISTANCE_GLOBAL_RACE_TRACKING, 0);
  }

  public static boolean isTodayGlobalRaceTracking() {
    return getPreferences().getBoolean(PREFS_IS_TODAY_GLOBAL_RACE_TRACKING, false);
  }

  public static void setTodayGlobalRaceTracking(boolean today) {
    getPreferences().edit().putBoolean(PREFS_IS_TODAY_GLOBAL_RACE_TRACKING, today).apply();
  }

  public static boolean isGpsTrackingEnabled() {
    // Defaults to true, so GPS tracking counts as enabled until it is explicitly set to false.
    return getPreferences().getBoolean(PREFS_GPS_TRACKING_ENABLED, true);
  }

  public static void setGpsTrackingEnabled(boolean enabled) {
    getPreferences().edit().putBoolean(PREFS_GPS_TRACKING_ENABLED, enabled).apply();
  }

  public static void setUrlApiStaging(String url) {
    getPreferences().edit().putString(PREF_URL_API_STAGING, url).apply();
  }

  public static String getUrlApiStaging() {
    // Returns null when no staging URL has been stored.
    return getPreferences().getString(PREF_URL_API_STAGING, null);
  }

  public static void setEnableNativePayments(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_ENABLE_NATIVE_PAYMENTS, b);
    editor.apply();
  }

  public static boolean isNativePaymentsEnabled() {
    return getPreferences().getBoolean(PREFS_ENABLE_NATIVE_PAYMENTS, false);
  }

  public static void setLastDayLikeLastTip(String currentDate) {
    getPreferences().edit().putString(AppPreferences.PREFS_DATE_LIKE_LAST_TIP,
            currentDate).apply();
  }

  /**
   * Returns null until setLastDayLikeLastTip runs, and again after cleanLoginData.
   */
  public static String getDataLikeLastTip() {
    return getPreferences().getString(AppPreferences.PREFS_DATE_LIKE_LAST_TIP, null);
  }

  public static void setNotificationForgotPasswordSyncApp(String service) {
    getPreferences().edit().putString(AppPreferences.PREFS_NOTIFICATION_FORGOT_PASSWORD_SERVICE,
            service).apply();
  }

  public static String getNotificationForgotPasswordSyncApp() {
    return getPreferences().getString(AppPreferences.PREFS_NOTIFICATION_FORGOT_PASSWORD_SERVICE,
            null);
  }

  /**
   * Removes the key, so getNotificationForgotPasswordSyncApp returns null again.
   */
  public static void clearNotificationForgotPasswordSyncApp() {
    getPreferences().edit().remove(AppPreferences.PREFS_NOTIFICATION_FORGOT_PASSWORD_SERVICE)
            .apply();
  }

  /**
   * A null list is ignored and the previous set stays. The list is copied into a new HashSet, so
   * duplicates collapse to one entry and order is lost. Example: ["a","b","a"] is stored as
   * {"a","b"}.
   */
  public static void setArrayServicesPushForgotPassword(ArrayList<String> serviceList) {
    if (serviceList == null) {
      return;
    }
    Set<String> servicesSet = new HashSet<>();
    servicesSet.addAll(serviceList);
    getPreferences().edit().putStringSet(AppPreferences
            .PREFS_LIST_SERVICES_PUSH_FORGOT_PASSWORD_SERVICE, servicesSet).apply();
  }

  /**
   * Always returns a new, possibly empty list, never null. Copying into it means callers never
   * hold the set that getStringSet returns, which the platform requires not to be modified.
   */
  public static ArrayList<String> getArrayServicesPushForgotPassword() {
    ArrayList<String> servicesList = new ArrayList<>();
    Set<String> servicesSet = getPreferences().getStringSet(AppPreferences
            .PREFS_LIST_SERVICES_PUSH_FORGOT_PASSWORD_SERVICE, null);
    if (servicesSet != null && servicesSet.size() != 0) {
      servicesList.addAll(servicesSet);
      return servicesList;
    }
    return servicesList;
  }

  public static void clearArrayServicesPushForgotPassword() {
    getPreferences().edit().remove(AppPreferences.PREFS_LIST_SERVICES_PUSH_FORGOT_PASSWORD_SERVICE)
            .apply();
  }

  public static void setIdSessionAmplitude(long sessionId) {
    // Returns 0 from the getter when no session id has been stored.
    getPreferences().edit().putLong(AppPreferences.PREFS_ID_SESSION_AMPLITUDE, sessionId).apply();
  }

  public static long getIdSessionAmplitude() {
    return getPreferences().getLong(AppPreferences.PREFS_ID_SESSION_AMPLITUDE, 0L);
  }

  /**
   * Serializes the whole map to JSON and replaces the stored value.
   */
  public static void setListInteractionsAmplitude(HashMap<String, Integer> list) {
    Gson gson = new Gson();
    String json = gson.toJson(list);
    getPreferences().edit().putString(AppPreferences.PREFS_INTERACTIONS_AMPLITUDE, json).apply();
  }

  /**
   * A missing key gives an empty map. The TypeToken keeps the generic type, so Gson builds a
   * HashMap with Integer values instead of a generic map with Double numbers.
   */
  public static HashMap<String, Integer> getListInteractionsAmplitude() {
    Gson gson = new Gson();
    String json = getPreferences().getString(AppPreferences.PREFS_INTERACTIONS_AMPLITUDE, "");
    HashMap<String, Integer> objectFromGson;
    if (json.isEmpty()) {
      objectFromGson = new HashMap<>();
    } else {
      objectFromGson = gson.fromJson(json,
              new TypeToken<HashMap<String, Integer>>() {
              }.getType());
    }
    return objectFromGson;
  }

  /**
   * Read-modify-write: loads the stored set, adds the id and rewrites the whole JSON array. Adding
   * an id that is already present leaves the set unchanged.
   */
  public static void addIdToListIdsGrVisited(@NonNull String id) {
    HashSet<String> listIdsGrVisited = getListIdsGrVisited();
    listIdsGrVisited.add(id);
    Gson gson = new Gson();
    String json = gson.toJson(listIdsGrVisited);
    getPreferences().edit().putString(AppPreferences.PREFS_LIST_GR_VISITED_DETAILS, json).apply();
  }

  /**
   * Returns an empty set when nothing is stored; otherwise Gson rebuilds a HashSet from the JSON
   * array through the TypeToken.
   */
  public static HashSet<String> getListIdsGrVisited() {
    Gson gson = new Gson();
    String json = getPreferences().getString(AppPreferences.PREFS_LIST_GR_VISITED_DETAILS, "");
    HashSet<String> objectFromGson;
    if (json.isEmpty()) {
      objectFromGson = new HashSet<>();
    } else {
      objectFromGson = gson.fromJson(json,
              new TypeToken<HashSet<String>>() {
              }.getType());
    }
    return objectFromGson;
  }


  /**
   * The date is stored as the caller's string, without parsing or formatting; the getter defaults
   * to an empty string.
   */
  public static void setDateWhenStatusSentenceWasHidden(String date) {
    getPreferences().edit()
            .putString(PREFS_DATE_WHEN_STATUS_SENTENCE_WAS_HIDDEN, date).apply();
  }

  public static String getDateWhenStatusSentenceWasHidden() {
    return getPreferences().getString(PREFS_DATE_WHEN_STATUS_SENTENCE_WAS_HIDDEN, "");
  }

  /**
   * Same free-form date string handling as the status sentence date; removed by cleanLoginData.
   */
  public static void setDateWhenTipWasHidden(String date) {
    getPreferences().edit()
            .putString(PREFS_DATE_WHEN_TIP_WAS_HIDDEN, date).apply();
  }

  public static String getDateWhenTipWasHidden() {
    return getPreferences().getString(PREFS_DATE_WHEN_TIP_WAS_HIDDEN, "");
  }

  /**
   * Same free-form date string handling; removed by cleanLoginData.
   */
  public static void setDateWhenCardExcellenceSyncWasHidden(String date) {
    getPreferences().edit()
      .putString(PREFS_DATE_WHEN_CARD_EXCELLENCE_SYNC_WAS_HIDDEN, date).apply();
  }

  public static String getDateWhenCardExcellenceSyncWasHidden() {
    return getPreferences().getString(PREFS_DATE_WHEN_CARD_EXCELLENCE_SYNC_WAS_HIDDEN, "");
  }

  /**
   * Same read-modify-write pattern as addIdToListIdsGrVisited, stored under the shortcut popup
   * key, which cleanLoginData also clears.
   */
  public static void addIdToListIdsGrShortcutPopupShowed(@NonNull String id) {
    HashSet<String> listIdsGrShortcutPopupShowed = getIdsToListIdsGrShortcutPopupShowed();
    listIdsGrShortcutPopupShowed.add(id);
    Gson gson = new Gson();
    String json = gson.toJson(listIdsGrShortcutPopupShowed);
    getPreferences().edit().putString(PREFS_POPUP_CREATE_SHORTCUT_GLOBAL_RACE, json).apply();
  }

  /**
   * Returns an empty set when nothing is stored, so callers can add to the result directly.
   */
  public static HashSet<String> getIdsToListIdsGrShortcutPopupShowed() {
    Gson gson = new Gson();
    String json = getPreferences().getString(PREFS_POPUP_CREATE_SHORTCUT_GLOBAL_RACE, "");
    HashSet<String> objectFromGson;
    if (json.isEmpty()) {
      objectFromGson = new HashSet<>();
    } else {
      objectFromGson = gson.fromJson(json,
        new TypeToken<HashSet<String>>() {
        }.getType());
    }
    return objectFromGson;
  }

  /**
   * Free-form date string; the getter defaults to an empty string, and cleanLoginData removes it.
   */
  public static void setDateWhenFeedsSuggestedWasHidden(String date) {
    getPreferences().edit().putString(PREFS_DATE_WHEN_FEEDS_SUGGESTED_WAS_HIDDEN,
      date).apply();
  }

  public static String getDateWhenFeedsSuggestedWasHidden() {
    return getPreferences().getString(PREFS_DATE_WHEN_FEEDS_SUGGESTED_WAS_HIDDEN,
      "");
  }

  /**
   * Removed by cleanLoginData, so it reads false again after logout.
   */
  public static void setContactsSocialNetworkUsed(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREF_CONTACTS_SOCIAL_NETWORK_USED, b);
    editor.apply();
  }

  public static boolean isContactsSocialNetworkUsed() {
    return getPreferences().getBoolean(PREF_CONTACTS_SOCIAL_NETWORK_USED, false);
  }

  /**
   * Removed by cleanLoginData, so it reads false again after logout.
   */
  public static void setPrefChangeInscriptionGR(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_CHANGE_INSCRIPTION_GLOBAL_RACE, b);
    editor.apply();
  }

  public static boolean isPrefSavedChangeInscriptionGR() {
    return getPreferences().getBoolean(PREFS_CHANGE_INSCRIPTION_GLOBAL_RACE, false);
  }

  /**
   * Removed by cleanLoginData, so it reads false again after logout.
   */
  public static void setPrefsGRTabFeedsGallery(boolean b) {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putBoolean(PREFS_GLOBAL_RACES_TAB_FEEDS_GALLERY, b);
    editor.apply();
  }

  public static boolean isPrefsGRTabFeedsGallery() {
    return getPreferences().getBoolean(PREFS_GLOBAL_RACES_TAB_FEEDS_GALLERY, false);
  }
}
