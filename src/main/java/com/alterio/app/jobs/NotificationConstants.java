/*
 * Request codes and notification IDs shared by this package's push services.
 */
package com.alterio.app.jobs;

public class NotificationConstants {
    public static final int ID_NOTIFICATION_AFTER_ONBOARDING  = 20;
    public static final int ID_NOTIFICATION_FORGOT_PASSWORD  = 21;
}
