/*
 * Maps a unit setting to display labels and converts distances and pace. Label methods treat null,
 * empty or "km" as metric and any other value as imperial. The pace display reads the logged-in
 * user's unit itself instead of taking it as a parameter.
 */
package com.alterio.utils;

import android.text.TextUtils;

import com.alterio.helper.TextHelper;
import com.alterio.models.UserLogged;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

public class UnitsUtils {

    public static final String UNIT_METRICAL = "km";
    public static final String UNIT_IMPERIAL = "M";
    public static final String UNIT_NONE = "";

    /**
     * Source-retention marker for parameters meant to hold one of the UNIT_ constants; it has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Units{}

    public static boolean isUnitMetrical(@Units String unit){
        return (TextUtils.isEmpty(unit) || TextUtils.equals(unit, UNIT_METRICAL))
                ? true
                : false;
    }

    public static String formatWeight(@Units String unit, float value){
        return (TextUtils.isEmpty(unit) || TextUtils.equals(unit,UNIT_METRICAL))
                ? value+"kg"
                : value+"lb";
    }

    public static String getUnitWeight(@Units String unit){
        return (TextUtils.isEmpty(unit) || TextUtils.equals(unit,UNIT_METRICAL))
                ? "kg"
                : "lb";
    }

    public static String getUnitDistance(@Units String unit){
        return (TextUtils.isEmpty(unit) || TextUtils.equals(unit,UNIT_METRICAL))
                ? "km"
                : "m";
    }

    /**
     * Returns centimetres for any unit, including imperial.
     */
    public static String getUnitHeight(@Units String unit){
        return "cm";
    }

    public static String getUnitPace(@Units String unit){
        return (TextUtils.isEmpty(unit) || TextUtils.equals(unit,UNIT_METRICAL))
                ? "m/km"
                : "m/M";
    }

    public static String getUnitSpeed(@Units String unit){
        return (TextUtils.isEmpty(unit) || TextUtils.equals(unit,UNIT_METRICAL))
                ? "km/h"
                : "M/h";
    }
    /**
     * Scales by 10^places, rounds half up, then scales back: round(1.23456, 2) gives 123.456, then
     * 123, then 1.23.
     */
    private static double round(double value, int places) {
        int dec = (int) Math.pow(10, places);
        return (double) Math.round(value*dec) / dec;
    }

    public static double getKmsFromMeters(double meters){
        if(meters < 0) throw new IllegalArgumentException();

        return round(meters / 1000, 2);
    }

    public static double getMilesFromMeters(double meters, int round){
        if(meters < 0) throw new IllegalArgumentException();
        return round(meters / 1609.34, round);
    }

    public static double getMilesFromMeters(double meters){
        if(meters < 0) throw new IllegalArgumentException();
        return round(meters / 1609.34, 2);
    }

    public static double getMetersFromMiles(double miles){
        if(miles < 0) throw new IllegalArgumentException();

        return round(miles * 1609.34, 2);
    }

    /**
     * Converts total time and average speed to seconds per km or mile, using the user's unit, then
     * splits that into whole hours, minutes and seconds.
     */
    public static String calculatePaceDisplay(double avgSpeed, double totalTimeSeconds){
        // time per distance unit (km or mile), in seconds
        double timePerUnit = (totalTimeSeconds / avgSpeed) *
                (UserLogged.getUserUnit().equals(UNIT_IMPERIAL) ? 1609.34 : 1000);

        // Each modulo keeps the remainder below an hour, then below a minute; e.g. 330 seconds
        // gives 330, then 30, so m is 5 and s is 30.
        double hours = timePerUnit % 3600;
        double minutes = hours % 60;
        double seconds = minutes % 60;

        int h = timePerUnit > 3600 ? (int) (timePerUnit / 3600) : 0;
        int m = hours > 60 ? (int) (hours / 60) : 0;
        int s = (int) seconds;
        // Paces of an hour or more per unit show a placeholder instead of minutes and seconds.
        return h != 0 ? "- -"
                : m+"\' " + s + "\" "+"min/"+TextHelper.capitalize(UserLogged.getUserUnit());
    }

    /**
     * Negative input yields "0"; otherwise kms divided by 1.609344 shows up to two decimals, so 10
     * gives "6.21".
     */
    public static String getMilesFromKms(int kms){
        if(kms < 0) { return "0"; }
        return new DecimalFormat("#.##").format(kms/1.609344);
    }
}
