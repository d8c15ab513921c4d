/*
 * Static helpers used across the app for formatting and validation. They convert server date
 * strings and timestamps into display text, format route distance, duration, pace, city, weather
 * and calories, and check form input, showing a Toast and returning false on each rejected value.
 * Other helpers read device, build, locale and service state, and start background services
 * through Intents. Two static fields keep the focus state of the main screen and the name of the
 * current screen for the whole process; callers set them and later read them back.
 */
package com.alterio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.alterio.app.jobs.ServicePushAddAfterOnboarding;
import com.alterio.app.jobs.ServicePushForgotPasswordService;
import com.alterio.models.Pace;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.ui.widget.picker.DateDisplayPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Utils {
    /** GENERAL ATRIBUTES **/
    private static final int SECOND_MILLIS = 1000;
    /**
     * DAY_MILLIS works out to 86,400,000 and still fits in an int, so the millisecond differences
     * in getTimeAgo can be divided by these constants directly.
     */
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Bounds for checkAge, inclusive at both ends; MIN_AGE is also the number of years checkDob
     * adds to a birth date.
     */
    private static final int MIN_AGE = 16;
    private static final int MAX_AGE = 99;

    /** CONTROL ATRIBUTES FOR BEHAVIOR ACTIVITIES **/

    private static boolean sMainActivityIsFocus;
    private static final int MIN_PASSWORD = 8;
    /**
     * Starts empty rather than null, and setNameCurrentActivity turns a null argument into an
     * empty string, so getNameCurrentActivity never returns null.
     */
    private static String sNameCurrentActivity = "";


    /**
     * Check if the app its released in production
     */
    public static boolean flavorIsProduction() {
        // True for the "live" and "qa" build flavors and false for any other flavor name.
        return BuildConfig.FLAVOR.equals("live") || BuildConfig.FLAVOR.equals("qa");
    }

    /**
     * Picks the input pattern from the separators: a slash plus a space means month-first with
     * time, a dash plus a space means year-first with time, and anything else falls back to the
     * month-first pattern whose time is joined by a dash. Any value that fails to parse is logged
     * and returned unchanged, so callers always get a string back.
     */
    public static String removeHoursFromDate(String date) {
        String order;
        if (date.contains("/") && date.contains(" ")) {
            order = "MM/dd/yyyy HH:mm:ss";
        } else if (date.contains("-") && date.contains(" ")) {
            order = "yyyy-MM-dd HH:mm:ss";
        } else {
            order = "MM/dd/yyy-HH:mm:ss";
        }
        SimpleDateFormat dt = new SimpleDateFormat(order, Locale.US);
        SimpleDateFormat dt2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            Date myDate = dt.parse(date);
            return dt2.format(myDate);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Uses the same separator test as removeHoursFromDate but reads slash dates day-first and
     * writes day-first output.
     */
    public static String removeHoursFromDateSpanish(String date) {
        String order;
        if (date.contains("/") && date.contains(" ")) {
            order = "dd/MM/yyyy HH:mm:ss";
        } else if (date.contains("-") && date.contains(" ")) {
            order = "yyyy-MM-dd HH:mm:ss";
        } else {
            order = "dd/MM/yyy-HH:mm:ss";
        }
        // Runs after the first choice and overrides it, so a value that has both a slash and a
        // dash is read month-first even though the other slash patterns here are day-first.
        if(date.contains("/") && date.contains("-")){
            order = "MM/dd/yyyy-HH:mm:ss";
        }
        SimpleDateFormat dt = new SimpleDateFormat(order, Locale.ITALY);
        SimpleDateFormat dt2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        try {
            Date myDate = dt.parse(date);
            return dt2.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return date;
        }
    }

    /**
     * Converts a month-first profile date into day-first order; a value that fails to parse comes
     * back unchanged.
     */
    public static String dateFromProfileSpanish(String date) {
        SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy", Locale.ITALY);
        SimpleDateFormat dt2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        try {

            Date myDate = dt.parse(date);
            return dt2.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return date;
        }
    }


    /** Time util functions **/
    public static String getTimeAgoDisplayChat(long time) {
        // Values below 10^12 are taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms,
        // while a real millisecond timestamp is already above that threshold. The same test
        // appears in getTimeFromMiliseconds and getTimeAgo.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Returns only the 24-hour clock time, formatted with the default locale and time zone.
        return getStringDateFromPattern(date, "HH:mm");
    }

    public static String getTimeFromMiliseconds(long time, String format) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // SimpleDateFormat accepts a Number here and reads it as epoch milliseconds, so the
        // converted long is formatted with the caller's pattern in the default locale.
        return sdf.format(time);
    }

    public static String getStringDateFromPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String getTimeAgo(long time, Context ctx) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }
        long now = Utils.getCurrentTime(ctx);
        // Future times and non-positive times return null instead of a label, so callers must
        // handle null.
        if (time > now || time <= 0) {
            return null;
        }
        // Buckets by elapsed milliseconds. For example, 75 minutes falls in the under-90-minutes
        // band and gives the an-hour-ago text, 5 h 10 min gives "5 " plus hours_ago because the
        // division truncates, and 30 hours gives yesterday.
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return ctx.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return ctx.getString(R.string.a_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " " + ctx.getString(R.string.minutes_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return ctx.getString(R.string.an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " " + ctx.getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return ctx.getString(R.string.yesterday);
        } else {
            return diff / DAY_MILLIS + " " + ctx.getString(R.string.days_ago);
        }
    }

    private static long getCurrentTime(Context ctx) {
        // Uses the device wall clock; the context parameter is not read.
        return System.currentTimeMillis();
    }


    /**
     * Parse the distance of the route to show it properly in the  views.
     **/
    public static String formatDistance(float distance) {
        // Rounds to a whole number and right-aligns it in six characters using the default locale,
        // so 12.6 becomes four spaces followed by "13".
        return String.format("%6.0f", distance);
    }

    /**
     * Parse the duration of the route to show it properly in the  views.
     **/
    public static String formatDuration(int duration) {
        // Splits seconds into units by subtracting the larger unit already counted. For 3725 s:
        // days 0, hours 1, minutes 62 - 60 = 2, seconds 3725 - 3720 = 5.
        final int days = (int) TimeUnit.SECONDS.toDays(duration);
        final long hours = TimeUnit.SECONDS.toHours(duration) - (days * 24);
        final long minutes = TimeUnit.SECONDS.toMinutes(duration) - (TimeUnit.SECONDS.toHours(duration) * 60);
        final long seconds = TimeUnit.SECONDS.toSeconds(duration) - (TimeUnit.SECONDS.toMinutes(duration) * 60);
        final String durationFormatday = "%dd %dh %dm %ds";
        final String durationFormatHour = "%dh %dm %ds";
        final String durationFormatMinute = "%dm %ds";
        final String durationFormatSeconds = "%ds";
        String returnDuration;

        // Leading zero units are dropped, but once a larger unit is shown all smaller ones follow,
        // so 3725 gives "1h 2m 5s" and 45 gives "45s".
        if (days > 0) {
            returnDuration = String.format(Locale.US, durationFormatday, days, hours, minutes, seconds);
        } else if (hours > 0) {
            returnDuration = String.format(Locale.US, durationFormatHour, hours, minutes, seconds);
        } else if (minutes > 0) {
            returnDuration = String.format(Locale.US, durationFormatMinute, minutes, seconds);
        } else {
            returnDuration = String.format(Locale.US, durationFormatSeconds, seconds);
        }
        return returnDuration;
    }

    /**
     * Parse the pace of the route to show it properly in the  views.
     **/
    public static String formatPace(Pace pace) {
        if (pace == null) {
            return "";
        }
        // No zero padding: 5 minutes 7 seconds prints as 5' 7''.
        return pace.getMinutes() + "' " + pace.getSeconds() + "''";
    }

    /**
     * Parse the city to show it properly in the  weather functionality to show he city and the country properly it.s so a
     * way to display it
     **/
    public static String formatCity(final String cityName, final String stateName, final String countryName) {
        String city;
        // Country wins over state. A city and country give "city, country", a country alone gives
        // the country, and with no country a city and state give "city, state". A lone city gives
        // the city, and no city and no country give an empty string.
        if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(cityName)) {
            city = cityName + ", " + countryName;
        } else if (!TextUtils.isEmpty(countryName) && TextUtils.isEmpty(cityName)) {
            city = countryName;
        } else if (TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(cityName)) {
            city = cityName + ", " + stateName;
        } else if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(stateName) && TextUtils.isEmpty(cityName)) {
            city = countryName + ", " + stateName;
        } else if (TextUtils.isEmpty(cityName)) {
            city = "";
        } else {
            city = cityName;
        }
        return city;
    }


    /**
     * Translate the weather key to its localized text, or return it unchanged if it is unknown
     **/

    public static String formatWeather(final Context context, String weather) {
        // The lookup map is rebuilt on every call. A null key is not in it, so null is returned as
        // is.
        Map<String, Integer> weathers = new HashMap<String, Integer>();

        weathers.put("sunny", R.string.sunny);
        weathers.put("cloudy", R.string.cloudy);
        weathers.put("rainy", R.string.rainy);
        weathers.put("snowy", R.string.snowy);
        weathers.put("night", R.string.night);

        if (weathers.containsKey(weather)) {
            return context.getString(weathers.get(weather));
        } else {
            return weather;
        }
    }

    /**
     * Parse the calories to show it properly in the  views.
     **/
    public static String formatCalories(String calories) {
        try {
            // Only plain integers pass; a decimal such as "12.5", surrounding spaces or null raise
            // NumberFormatException and give an empty string. For example, "250" gives "250 Kcal".
            return Integer.parseInt(calories) + " Kcal";
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return "";
        }
    }

    public static String decodePassword(String encrypted) {
        String decrypted = "";
        final MCrypt mcrypt = new MCrypt();
        try {
            // The decrypted bytes become a String in the platform default charset.
            decrypted = new String(mcrypt.decrypt(encrypted));
        } catch (final Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Every space is removed wherever it occurs. If decryption fails, the result is an empty
        // string.
        return decrypted.replace(" ", "");
    }


    /**
     * The third argument is the text being checked; the second is only inserted into the Toast
     * messages. An empty value shows the form error, a whitespace-only value shows the spaces
     * error, and both return false.
     */
    public static boolean checkEmptyField(Activity activity, String value, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(activity, activity.getString(R.string.error_login_form, value), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (errorMessage != null && !errorMessage.matches("^[\\s]*$")) {
            return true;
        }

        Toast.makeText(activity, activity.getString(R.string.name_with_spaces, value), Toast.LENGTH_SHORT).show();
        return false;


    }

    public static boolean checkEmailWellFormed(Context context, String email) {
        // Validates against the Android platform email pattern; nothing is sent or checked
        // remotely.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(context,
                    context.getString(R.string.error_not_wellformed),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkAge(Context context, int ageVal) {
        // Accepts 16 through 99 inclusive.
        if (ageVal < MIN_AGE || ageVal > MAX_AGE) {
            Toast.makeText(context,
                    context.getString(R.string.age_no_range),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public static boolean checkDob(Context context, String dobVal, boolean login) {

        // The parser is lenient by default, so an out-of-range day or month rolls over into a
        // later date instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date minDate;
        try {
            // An empty or null value shows the not-set Toast, then parse throws and the catch
            // returns false.
            if (dobVal == null || dobVal.isEmpty() || dobVal.equals("")) {
                Toast.makeText(context,
                        context.getString(R.string.dob_not_set),
                        Toast.LENGTH_SHORT).show();
            }

            minDate = sdf.parse(dobVal);
            // Shifts the birth date forward by MIN_AGE years. If that date is still after now, the
            // user is younger than 16; someone born 15 years ago is rejected.
            minDate.setYear(minDate.getYear() + MIN_AGE);
            Date now = new Date();
            Date dob = sdf.parse(dobVal);
            if (!(dobVal == null || dobVal.isEmpty() || dobVal.equals(""))) {
                // A birth date in the future is rejected before the age check.
                if (dob.after(now)) {
                    Toast.makeText(context,
                            context.getString(R.string.error_dob_future),
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (minDate.after(now)) {
                        // The flag only chooses which under-age message appears; both paths return
                        // false.
                        if (login) {
                            Toast.makeText(context,
                                    context.getString(R.string.error_dob_min_register),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.error_dob_min),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                }
            } else {
                Toast.makeText(context,
                        context.getString(R.string.dob_not_set),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean checkDOBIsSet(Context ctx, DateDisplayPicker dob) {
        // Passes only once the picker reports it was clicked, whatever date it shows.
        if (!dob.isClicked()) {
            Toast.makeText(ctx,
                    ctx.getString(R.string.dob_not_set),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkGenderIsSet(Context ctx, String gender) {
        if (TextUtils.isEmpty(gender)) {
            Toast.makeText(ctx,
                    ctx.getString(R.string.error_select_gender),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkPasswordWellFormed(Activity ctx, String pass) {
        // Only the length is checked, and at least 8 characters are required.
        if (pass.length() < MIN_PASSWORD) {
            Toast.makeText(ctx,
                    ctx.getString(R.string.password_not_wellformed),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static String getAppVersion(final Context context) {
        String versionName = "";
        try {
            // Reads versionName from this app's own package, and an empty string is returned if
            // the package lookup fails.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }
        return versionName;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already begins with it: manufacturer "X" with
        // model "X Phone" gives "X Phone", and model "Phone" gives "X Phone".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }


    public static boolean isCheckMainActivityIsCurrent() {
        // Reads the static flag set by setMainActivityFocus; it is shared by all callers for the
        // life of the process.
        return Utils.sMainActivityIsFocus;
    }

    public static void setMainActivityFocus(boolean sMainActivityFocus) {
        Utils.sMainActivityIsFocus = sMainActivityFocus;
    }

    public static void setNameCurrentActivity(String nameCurrentActivity) {
        if (nameCurrentActivity == null) {
            // Null is stored as an empty string.
            Utils.sNameCurrentActivity = "";
        } else {
            Utils.sNameCurrentActivity = nameCurrentActivity;
        }
    }


    public static String getNameCurrentActivity() {
        return Utils.sNameCurrentActivity;
    }

    public static void setClipboard(final Context context, final String messageToCopy) {
        try {
            // A failure here is logged and no confirmation Toast is shown.
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText("message", messageToCopy);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.comment_copy_ok), Toast.LENGTH_SHORT).show();
        } catch (final Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Init the synchronization in background of the stats and the route after the onBoarding screen
     **/
    public static void scheduleServicePushAfterOnboarding(final Context context) {
        // Starts the service right away with no extras.
        final Intent service = new Intent(context, ServicePushAddAfterOnboarding.class);
        context.startService(service);
    }

    /**
     * Service to reset the user password
     * */
    public static void scheduleServicePushForgotPasswordService(final Context context, final String email) {
        final Intent service = new Intent(context, ServicePushForgotPasswordService.class);
        // The logged-in user's email goes under EXTRA_EMAIL_USER_LOGGED and the email passed in
        // goes under EXTRA_SERVICE.
        service.putExtra(ServicePushForgotPasswordService.EXTRA_EMAIL_USER_LOGGED, UserLogged.getUserLogged().getEmail());
        service.putExtra(ServicePushForgotPasswordService.EXTRA_SERVICE, email);
        context.startService(service);
    }

    /**
     * Starts the service that checks for new stats
     **/
    public static void scheduleServiceCheckNewStats(final Activity context) {
        // Delegates to Stats, which owns how the stats check service is started.
        Stats.startServiceCheckNewStats(context);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for all running services with no limit and matches by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context,String serviceClassAsString) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Same check as the overload above, but takes the class name as a string, so a simple
            // name without the package never matches.
            if (serviceClassAsString.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Json Funtions
     **/

    public static String getObjectSerialized(Object serializeObject){
        Gson gson = new Gson();
        // Builds a fresh Gson with default settings on each call; the reverse call below uses the
        // same defaults.
        return gson.toJson(serializeObject);
    }

    public static Object getObjectFromStringSerialized(final String serializeObject, Class classToReturn) {
        Gson gson = new Gson();
        // Returns a plain Object, so the caller must cast it to classToReturn.
        return gson.fromJson(serializeObject, classToReturn);
    }


    /** Yop email functions **/
    public static String getEmailYopMailRandom(){
        // Joins two random six-letter strings with a hyphen and adds a fixed domain, giving a
        // 13-character local part.
        return getStringRandom()+"-"+getStringRandom() +"@yopmail.com";
    }

    public static String getStringRandom() {
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        char [] alph = alphabet.toCharArray();
        StringBuilder sb = new StringBuilder();
        // A new Random on each call draws six letters, with repeats allowed, from the 26 lowercase
        // ASCII letters.
        Random r = new Random();
        for (int i = 0; i < 6; i++) {
            char c = alph[r.nextInt(alph.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    public static boolean isWholeNumber(double num) {
        // 3.0 is true and 3.5 is false. Infinity equals its own floor, so it is excluded
        // explicitly; NaN never equals anything and so gives false.
        return num == Math.floor(num) && !Double.isInfinite(num);
    }


    // App Settings util functions //

    public static boolean areNotificationsEnabled(@NonNull final Context context) {
        // A null context yields false rather than throwing.
        if(context == null){
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean languageMobileIsSpanish() {
        // Compares only the language code of the default locale, so any Spanish region passes.
        return Locale.getDefault().getLanguage().equals("es");
    }

    public static boolean versionIsEqualsOrHigherAndroidOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isLanguageDisplay(final String... languages) {
        // A null or empty argument list gives false; otherwise any exact match on the default
        // language code gives true.
        if (languages != null && languages.length > 0) {
            for (String lg : languages) {
                if (Locale.getDefault().getLanguage().equals(lg)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isLanguageDisplayFrEnEs() {
        // True when the device language is French, English or Spanish.
        return isLanguageDisplay("fr", "en", "es");
    }

    public static int getSDKAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean SDKisGreaterThanOrEqualsJellyBean() {
        // Compares the running API level with the Jelly Bean constant.
        return getSDKAPIVersion() >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean gpsIsEnabled(final Context ctx) {
        if (ctx == null) {
            return false;
        }
        // Checks only the GPS provider; network location being on does not count.
        final LocationManager lm = ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

}
