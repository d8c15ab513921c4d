/*
 * Holds four process-wide static int counters, each zero until a caller assigns it.
 */
package com.alterio.manager;

public class BadgeMenuManager {
    public static int sRaces;
    public static int sFeeds;
    public static int sDuels;
    public static int sMyAccount;
}
