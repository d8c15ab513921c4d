/*
 * Classifies a global race's start and end times against the current moment, and holds small
 * helpers for the group donation tutorial and default pagination.
 */
package com.alterio.utils;

import com.crashlytics.android.Crashlytics;
import com.alterio.app.AppPreferences;
import com.alterio.models.groups.Group;

import java.util.Calendar;
import java.util.Date;

public class GlobalRaceUtil {

    public enum StatusDateGlobalRace {
        PAST, NOW, FUTURE
    }

    /**
     * Both times are parsed as yyyy-MM-dd HH:mm:ss in the device zone. Now inside the inclusive
     * range gives NOW, now after the end gives PAST, anything else gives FUTURE, and blank or
     * unparsable input gives PAST.
     */
    public static StatusDateGlobalRace getStatusDateGlobalRace(String strFechaIni, String strFechaFin) {

        StatusDateGlobalRace statusDateGlobalRace = StatusDateGlobalRace.FUTURE;
        try {
            Date dateNow = new Date();
            Calendar calDateIni = DateHelper.getCalendarParsingTime(DateHelper.PATTERN_YYYY_MM_DD_HH_MM_SS, strFechaIni);
            Calendar calDateFin = DateHelper.getCalendarParsingTime(DateHelper.PATTERN_YYYY_MM_DD_HH_MM_SS, strFechaFin);
            Date dateIni = calDateIni.getTime();
            Date dateFin = calDateFin.getTime();
            if (DateHelper.getDifferenceDateTwoDates(dateNow, dateIni, dateFin)) {
                statusDateGlobalRace = StatusDateGlobalRace.NOW;
            } else if (dateNow.after(dateFin)) {
                statusDateGlobalRace = StatusDateGlobalRace.PAST;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            statusDateGlobalRace = StatusDateGlobalRace.PAST;
        }
        return statusDateGlobalRace;
    }

    public static boolean canShowTutorialDonation(Group group) {
        // Returns true only for groups with a non-zero donation whose idGroup is not in the
        // visited ids kept in AppPreferences.
        return group.getDonation() != 0 && !AppPreferences.getListIdsGrVisited().contains(group.idGroup);
    }


    /**
     * JSON pagination object that limits a page to five items.
     */
    public static String getDefaultPagination(){
        return "{\"limit\":5}";
    }

}
