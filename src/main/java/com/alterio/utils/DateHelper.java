/*
 * Converts date strings between SimpleDateFormat patterns, parses and formats Dates, and computes
 * day counts, date ranges, ordinal suffixes and clock strings. Most converters read server text as
 * UTC and write it in the device's default zone. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between calls. Most failures are caught, reported to Crashlytics and turned
 * into an empty string, null or zero. getCalendarParsingTime and isDateGreaterThanToday instead
 * let ParseException reach the caller, and the run-date helpers choose day-first or month-first
 * output from the distance unit.
 */
package com.alterio.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.alterio.tracking.TrackingUtil;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateHelper {

    /**
     * Pattern strings for SimpleDateFormat: MM is the month, mm the minute, HH a 0-23 hour, MMMM
     * the full month name in the locale and d a day without padding.
     */
    public final static String PATTERN_DD_MM_YYYY = "dd/MM/yyyy";
    public final static String PATTERN_MM_DD_YYYY = "MM/dd/yyyy";
    public final static String PATTERN_DD_NAME_MONTH_YYYY = "d MMMM yyyy";
    public final static String PATTERN_DD_MM_HH_MM = "dd MMMM HH:mm";
    public final static String PATTERN_HH_MM  = "HH:mm";
    public final static String PATTERN_HH_MM_SS =  "HH:mm:ss";
    public final static String PATTERN_MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy-HH:mm:ss";
    public final static String PATTERN_MM_DD_YYYY_HH_MM = "MM/dd/yyyy HH:mm";
    public final static String PATTERN_DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";
    public final static String PATTERN_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public final static String PATTERN_DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
    /**
     * The quoted T is matched literally between the date part and the time part; the next pattern
     * adds Z, a numeric offset such as +0200.
     */
    public final static String PATTERN_YYYY_MM_DD_T_HH_MM_SS = "yyyy-MM-dd'T'HH:mm:ss";
    public final static String PATTERN_YYYY_MM_DD_T_HH_MM_SS_ZZ = "yyyy-MM-dd'T'HH:mm:ssZ";
    public final static String PATTERN_YYYY_MM_DD = "yyyy-MM-dd";


    /**
     * Picks the English ordinal suffix from the last digit, except that 11, 12 and 13 take th; for
     * example 22 gives nd, 12 gives th and 31 gives st.
     */
    public static String getDayOfMonthSuffix(final int n) {
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    /**
     * Reads the day of month in the device's default zone and appends its suffix, so a Date on the
     * 3rd gives 3rd.
     */
    public static String getDayOfMonthWithSuffix(@NonNull Date dte){
        Calendar cal = Calendar.getInstance();
        cal.setTime(dte);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return day + getDayOfMonthSuffix(day);
    }

    /**
     * Uses the same zone and day lookup as the method above but returns only the suffix;
     * formatDateFromPatternToPattern uses it to fill a %s placeholder.
     */
    public static String getDayOfMonthSuffix(@NonNull Date dte){
        Calendar cal = Calendar.getInstance();
        cal.setTime(dte);
        return getDayOfMonthSuffix(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * month is zero-based, as Calendar.MONTH expects, so 0 is January; hour, minute, second and
     * millisecond keep the values of the current moment.
     */
    public static Calendar getCalendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        return c;
    }

    @NonNull
    public static Calendar getCalendarParsingTime(@NonNull String pattern, @NonNull String time) throws ParseException {
        // Empty or null text is rejected with a ParseException at offset 1 before any formatter is
        // built, so callers get one exception type for both blank and malformed input.
        if (TextUtils.isEmpty(time)) {
            throw new ParseException("Error parsing date calendar", 1);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The text is parsed in the device's zone, so the same text maps to different instants on
        // devices in different zones.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date date =  simpleDateFormat.parse(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }


    public static String formatDateFromPatternToPatternWithoutTimeZone(@NonNull String patternIn,  @NonNull String dateText,  @NonNull String patternOut){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternIn);
            Date date = simpleDateFormat.parse(dateText);
            // The parsing formatter is reused for output, so both sides use the default zone and
            // the wall-clock time carries over unchanged; any failure yields an empty string.
            simpleDateFormat.applyPattern(patternOut);
            return simpleDateFormat.format(date);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        return "";
    }

    public static String formatDateFromPatternToPattern(@NonNull String patternIn,  @NonNull String dateText,  @NonNull String patternOut){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternIn);
            // Input is read as UTC and written below in the device zone, so 10:00 in the input
            // shows as 12:00 on a UTC+2 device.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(dateText);
            // A %s in the output pattern is replaced with the day's ordinal suffix before the
            // pattern is compiled, so the caller has to quote it as '%s'; otherwise the inserted
            // letters are read as pattern letters.
            if (TextUtils.indexOf(patternOut, "%s") != -1) {
                patternOut =  String.format(patternOut, DateHelper.getDayOfMonthSuffix(date));
            }
            SimpleDateFormat simpleDateFormatOut = new SimpleDateFormat(patternOut);
            simpleDateFormatOut.setTimeZone(TimeZone.getDefault());
            return simpleDateFormatOut.format(date);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        // Reached on any parse or pattern error, so callers get an empty string rather than their
        // input.
        return "";
    }


    public static boolean isDateGreaterThanToday(@NonNull String format, @NonNull String dateFinish) throws ParseException {
        if (!TextUtils.isEmpty(dateFinish)) {
            Calendar dateNow = Calendar.getInstance();
            Calendar dateCalculated = DateHelper.getCalendarParsingTime(format, dateFinish);
            // True only when the parsed moment is strictly after now; blank input returns false,
            // and text that cannot be parsed throws ParseException.
            return dateCalculated != null && dateCalculated.getTimeInMillis() > dateNow.getTimeInMillis();
        }
        return Boolean.FALSE;
    }

    public static String formatRunDate(String dateReceived, String unitDistance) {
        try {
            // The run date arrives as yyyy-MM-dd HH:mm:ss in UTC; metric users get day-first
            // output and everyone else gets month-first.
            String format = PATTERN_YYYY_MM_DD_HH_MM_SS;
            String formatExit = DateHelper.PATTERN_MM_DD_YYYY;
            if (UnitsUtils.isUnitMetrical(unitDistance)) {
                formatExit = DateHelper.PATTERN_DD_MM_YYYY;
            }
            // formatDateFromPatternToPattern catches its own errors and returns an empty string,
            // so the fallback that returns dateReceived applies only if the unit check throws.
            return formatDateFromPatternToPattern(format, dateReceived, formatExit);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return dateReceived;
    }

    public static String formatRunDateTime(String dateReceived, String unitDistance) {
        try {
            // Works like formatRunDate, but the input is month-first with a hyphen before the
            // time, as in PATTERN_MM_DD_YYYY_HH_MM_SS.
            String format = PATTERN_MM_DD_YYYY_HH_MM_SS;
            String formatExit = DateHelper.PATTERN_MM_DD_YYYY;
            if (UnitsUtils.isUnitMetrical(unitDistance)) {
                formatExit = DateHelper.PATTERN_DD_MM_YYYY;
            }
            return formatDateFromPatternToPattern(format, dateReceived, formatExit);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return dateReceived;
    }

    /**
     * The caller supplies the input pattern; the output keeps hours and minutes and is day-first
     * for metric units.
     */
    public static String formatRunDateTime(String dateReceived, String unitDistance, String format) {
        try {
            String formatExit = DateHelper.PATTERN_MM_DD_YYYY_HH_MM;
            if (UnitsUtils.isUnitMetrical(unitDistance)) {
                formatExit = DateHelper.PATTERN_DD_MM_YYYY_HH_MM;
            }
            return formatDateFromPatternToPattern(format, dateReceived, formatExit);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return dateReceived;
    }

    /**
     * Works like the method above, but the time is not shifted from UTC, so the hour shown equals
     * the hour in dateReceived.
     */
    public static String formatRunDateTimeWithoutTimeZone(String dateReceived, String unitDistance, String format) {
        try {
            String formatExit = DateHelper.PATTERN_MM_DD_YYYY_HH_MM;
            if (UnitsUtils.isUnitMetrical(unitDistance)) {
                formatExit = DateHelper.PATTERN_DD_MM_YYYY_HH_MM;
            }
            return formatDateFromPatternToPatternWithoutTimeZone(format, dateReceived, formatExit);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return dateReceived;
    }

    /**
     * monthNumber is a zero-based index into the default locale's month names, matching
     * Calendar.MONTH; an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int monthNumber) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        return months[monthNumber];
    }

    /**
     * Uses the same indexing as getMonthName, but returns abbreviated names.
     */
    public static String getMonthNameAbreviate(int monthNumber) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        return months[monthNumber];
    }

    /**
     * Parses the UTC form with a literal T; if the text cannot be parsed, it logs and returns
     * null.
     */
    public static Date parseDate(String dateText) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_YYYY_MM_DD_T_HH_MM_SS);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateText);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return date;
    }

    /**
     * Same as above with a pattern from the caller; null is returned on failure, so callers have
     * to check the result before use.
     */
    public static Date parseDate(String dateText, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateText);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return date;
    }

    /**
     * Formats in the device's default zone and, unlike the parsers above, handles no errors.
     */
    public static String getStringFromDate(Date dateText, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(dateText);
    }


    /**
     * Turns a UTC timestamp with a literal T into dd/MM/yyyy HH:mm:ss in the device zone; any
     * failure is logged and returns the empty string held in dateFormat.
     */
    public static String getDateCommentsGroupFromTimezone(String strDate){
        String dateFormat = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_YYYY_MM_DD_T_HH_MM_SS);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(strDate);
            SimpleDateFormat sformat = new SimpleDateFormat(PATTERN_DD_MM_YYYY_HH_MM_SS);
            sformat.setTimeZone(TimeZone.getDefault());
            return sformat.format(date);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGI("Error parse date from group", "" + e);
        }
        return dateFormat;
    }


    /**
     * Reads a UTC timestamp with a space before the time and formats it in the device zone with
     * the caller's pattern; it returns an empty string on failure.
     */
    public static String getDateFromTimezone(String strDate, @NonNull String format){
        String dateFormat = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM_SS);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(strDate);
            SimpleDateFormat sformat = new SimpleDateFormat(format);
            sformat.setTimeZone(TimeZone.getDefault());
            return sformat.format(date);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGI("Error parse date", "" + e);
        }
        return dateFormat;
    }

    /**
     * Does the same conversion, but with the fixed output pattern dd/MM/yyyy HH:mm:ss.
     */
    public static String getDateFromTimezone(String strDate){
        String dateFormat = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM_SS);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(strDate);
            SimpleDateFormat sformat = new SimpleDateFormat(PATTERN_DD_MM_YYYY_HH_MM_SS);
            sformat.setTimeZone(TimeZone.getDefault());
            return sformat.format(date);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGI("Error parse date", "" + e);
        }
        return dateFormat;
    }

    /**
     * Returns the current time in the device zone, or null if the pattern is rejected.
     */
    public static String getDateNow(String format) {
        String dateNow = null;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateNow = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return dateNow;
    }

    /**
     * Works like getDateNow but formats in UTC, so the result can differ by the device's offset;
     * it is null when the pattern is invalid.
     */
    public static String getDateNowUTC(String format){
        String dateFormat = null;
        try{
            Date date = new Date();
            DateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFormat = sdf.format(date);
        }catch(Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return dateFormat;
    }

    /**
     * TimeUnit.convert truncates toward zero and one is added, so both ends are counted: 36 hours
     * apart gives 1 + 1 = 2 and the same instant gives 1; a null argument returns 0.
     */
    public static int getDifferenceDays(Date init, Date finish){
        long days = 0;
        try {
            long diff = finish.getTime() - init.getTime();
            days =TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            return 0;
        }
        return ((int) days) + 1;
    }

    /**
     * Uses the same truncation plus one: 90 seconds apart gives 1 + 1 = 2 minutes, and a null
     * argument returns 0.
     */
    public static int getDifferenceMinutes(Date init, Date finish){
        long minutes = 0;
        try {
            long diff = finish.getTime() - init.getTime();
            minutes =TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            return 0;
        }
        return ((int) minutes) + 1;
    }

    public static boolean getDifferenceDateTwoDates(Date dateToAnalyze, Date dateInit, Date dateFin){
        try{
            // Date.compareTo yields -1, 0 or 1, and the product is non-negative when init ≤ date ≤
            // fin, when the range is reversed, or when the date equals either bound; init 10, date
            // 5, fin 20 gives 1 × -1 = -1, so false. A null argument returns false.
            return (dateInit.compareTo(dateToAnalyze) * dateToAnalyze.compareTo(dateFin) >= 0);

        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    public static int getCurrentYear(){
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR);
    }

    /**
     * Works like getDateNow, except that a bad pattern throws instead of returning null.
     */
    public static String getTodayFormat(String format) {
        DateFormat dfDate = new SimpleDateFormat(format);
        return dfDate.format(Calendar.getInstance().getTime());
    }

    /**
     * Splits a count of seconds into zero-padded hh:mm:ss: 5430 gives 30 seconds and 90 minutes,
     * which become 1 hour and 30 minutes, so 01:30:30.
     */
    public static String getTimeForNotifications(int timePausedValue) {

        double segundos = timePausedValue % 60;
        // The integer division happens before the value is widened to double; horas below is a
        // double division, and the int casts drop its fraction.
        double minutos = timePausedValue / 60;
        double horas = 0;
        if (minutos >= 60) {
            horas = minutos / 60;
            minutos = minutos % 60;
        }
        // Each part gets a leading zero when TrackingUtil.countDigitNumber reports one digit;
        // hours are not capped, so 100 hours stays 100.
        return (TrackingUtil.countDigitNumber((int) horas) == 1 ? "0" + (int) horas : (int) horas) + ":" +
                (TrackingUtil.countDigitNumber((int) minutos) == 1 ? "0" + (int) minutos : (int) minutos) + ":" +
                (TrackingUtil.countDigitNumber((int) segundos) == 1 ? "0" + (int) segundos : (int) segundos);

    }

    /**
     * Gives the device zone's current offset from UTC in seconds, daylight saving included; UTC+2
     * gives 7200.
     */
    public static int getTimeZoneOffset(){
        return TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;
    }


    /**
     * Returns the milliseconds elapsed since midnight of a fixed reference day in the device zone;
     * if parsing fails, the reference stays 0 and the result is plain epoch milliseconds.
     */
    public static long getShortTimestamp(){
        DateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
        long dateStored = 0;
        try {
            dateStored = dfDate.parse("01/01/2018").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        long dateNow = new Date().getTime();
        return dateNow - dateStored;
    }

}
