/*
 * Keeps one pending record in app preferences: an email, a creation time in "dd/MM/yyyy HH:mm:ss",
 * and a list of service names. createNotificationAndSaveInPreferences adds a name to that record
 * or starts a new one. mustIncreaseBadge decides whether the record still calls for a badge, and
 * serviceAdded removes a name from it. The record is stored as a JSON object whose "services"
 * value is itself the text of a JSON array, so every reader parses it twice. Records older than 24
 * hours, tied to a user who is not logged in, or with no services left are cleared.
 */
package com.alterio.models;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.alterio.app.AppPreferences;
import com.alterio.manager.newdesign.RunningServiceManagerV2;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationForgotPasswordService {

    private final static String TAG_VALUE_DATE = "date";
    private final static String TAG_VALUE_SERVICES = "services";
    private final static String TAG_VALUE_EMAIL_USER = "emailUser";

    private String date;
    /**
     * Held as a JSONArray in memory, but stored as the array's text under "services".
     */
    private JSONArray services;
    private String emailUser;


    /**
     * An instance method that ignores this object's state and parses the given text into a new
     * instance, which is always returned. On a JSONException the stored preference is cleared. The
     * instance then keeps only the fields read before the failure, in the order emailUser, date,
     * services.
     */
    public NotificationForgotPasswordService buildFromString(String notification){
        NotificationForgotPasswordService notificationForgotPasswordService = new NotificationForgotPasswordService();


        try {
            JSONObject jsonObject = new JSONObject(notification);
            notificationForgotPasswordService = new NotificationForgotPasswordService();
            notificationForgotPasswordService.emailUser = jsonObject.getString(TAG_VALUE_EMAIL_USER);
            notificationForgotPasswordService.date = jsonObject.getString(TAG_VALUE_DATE);
            notificationForgotPasswordService.services = new JSONArray(jsonObject.getString(TAG_VALUE_SERVICES));

        }catch (JSONException e){
            clearPreferences();
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return notificationForgotPasswordService;
    }

    /**
     * The static counterpart reads the stored preference itself and returns null only when nothing
     * is stored. A parse failure is logged without clearing the preference and returns a partly
     * filled instance.
     */
    public static NotificationForgotPasswordService buildFromString() {
        NotificationForgotPasswordService notificationForgotPasswordService = new NotificationForgotPasswordService();

        try {
            if (AppPreferences.getNotificationForgotPasswordSyncApp() != null) {

                JSONObject jsonObject = new JSONObject(AppPreferences.getNotificationForgotPasswordSyncApp());
                notificationForgotPasswordService = new NotificationForgotPasswordService();
                notificationForgotPasswordService.emailUser = jsonObject.getString(TAG_VALUE_EMAIL_USER);
                notificationForgotPasswordService.date = jsonObject.getString(TAG_VALUE_DATE);
                notificationForgotPasswordService.services = new JSONArray(jsonObject.getString(TAG_VALUE_SERVICES));
            } else {
                return null;
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return notificationForgotPasswordService;
    }

    /**
     * Any exception thrown while building or saving the record clears the preference, so nothing
     * is saved on failure.
     */
    public void createNotificationAndSaveInPreferences(String emailUser, String serviceCorrectSyncApp){

        try {

            //check if preferences has setted
            if (AppPreferences.getNotificationForgotPasswordSyncApp() != null) {

                NotificationForgotPasswordService notificationForgotPasswordService = buildFromString(AppPreferences.getNotificationForgotPasswordSyncApp());

                // A stored date that cannot be parsed counts as expired, so a damaged record is
                // replaced below.
                boolean expired = moreThan24hours(notificationForgotPasswordService.date);
                if (expired)
                    clearPreferences();

                // For the same logged-in user with an unexpired record, a service is appended only
                // once. The original date is kept, so the 24-hour window counts from the first
                // service. Otherwise the record is replaced by a new one for the given email, dated now.
                if (!expired && UserLogged.isUserLogged(notificationForgotPasswordService.emailUser)) {

                    // A name is not stored twice; the comparison is exact String equality.
                    if(!notificationForgotPasswordService.getServices().contains(serviceCorrectSyncApp)) {
                        JSONObject jsonObjectNew = new JSONObject();
                        jsonObjectNew.put(TAG_VALUE_EMAIL_USER, notificationForgotPasswordService.emailUser);
                        jsonObjectNew.put(TAG_VALUE_DATE, notificationForgotPasswordService.date);
                        // The array is copied from its text form before appending, then written
                        // back as text to match the stored format.
                        JSONArray jsonArrayNew = new JSONArray(notificationForgotPasswordService.services.toString());
                        jsonArrayNew.put(serviceCorrectSyncApp);
                        jsonObjectNew.put(TAG_VALUE_SERVICES, jsonArrayNew.toString());
                        AppPreferences.setNotificationForgotPasswordSyncApp(jsonObjectNew.toString());
                    }
                } else {

                    clearPreferences();
                    JSONObject jsonObjectNew = new JSONObject();
                    jsonObjectNew.put(TAG_VALUE_EMAIL_USER, emailUser);
                    jsonObjectNew.put(TAG_VALUE_DATE, DateHelper.getDateNow("dd/MM/yyyy HH:mm:ss"));
                    JSONArray jsonArrayNew = new JSONArray();
                    jsonArrayNew.put(serviceCorrectSyncApp);
                    jsonObjectNew.put(TAG_VALUE_SERVICES, jsonArrayNew.toString());
                    AppPreferences.setNotificationForgotPasswordSyncApp(jsonObjectNew.toString());
                }
            } else {
                JSONObject jsonObjectNew = new JSONObject();
                jsonObjectNew.put(TAG_VALUE_EMAIL_USER, emailUser);
                jsonObjectNew.put(TAG_VALUE_DATE, DateHelper.getDateNow("dd/MM/yyyy HH:mm:ss"));
                JSONArray jsonArrayNew = new JSONArray();
                jsonArrayNew.put(serviceCorrectSyncApp);
                jsonObjectNew.put(TAG_VALUE_SERVICES, jsonArrayNew.toString());
                AppPreferences.setNotificationForgotPasswordSyncApp(jsonObjectNew.toString());
            }
        } catch (Exception e) {
            clearPreferences();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns true only when all of these hold: a record exists and lists at least one service,
     * and RunningServiceManagerV2 reports at least one of them as not logged in.
     * UserLogged.isUserLogged must also accept the record's email, and the record must be under 24
     * hours old. Each false path after the null check clears the record, so calling this also
     * prunes stale state.
     */
    public boolean mustIncreaseBadge(){
        if(AppPreferences.getNotificationForgotPasswordSyncApp() == null){
            return false;
        }else{
            NotificationForgotPasswordService notification = buildFromString(AppPreferences.getNotificationForgotPasswordSyncApp());

            // An empty services list, such as the one left after serviceAdded removes the last
            // name, ends the record here.
            if(notification.getCountServices() == 0){
                clearPreferences();
                return false;
            }else{
                if (atLeasthaveOneServiceNotConnected(notification.getServices())) {

                    if (UserLogged.isUserLogged(notification.emailUser)) {

                        if (moreThan24hours(notification.date)) {
                            clearPreferences();
                            return false;
                        }else{
                            return true;
                        }

                    }else {
                        clearPreferences();
                        return false;
                    }
                }else{
                    clearPreferences();
                    return false;
                }
            }
        }
    }


    /**
     * Checks each name against the logged-in user's services through RunningServiceManagerV2. A
     * null or empty list gives false, which mustIncreaseBadge treats as nothing left to show.
     */
    private boolean atLeasthaveOneServiceNotConnected(ArrayList<String> services){
        if(services != null  && services.size() > 0){

            ArrayList<ServiceAppRunning> serviceAppRunnings = UserLogged.getUserLogged().getServicesList();

            for(String service : services){
                if(!RunningServiceManagerV2.isServiceLoggedIn(service, serviceAppRunnings)){
                    return true;
                }
            }

            return false;

        }else return false;
    }


    /**
     * Parses the stored time and the current time with the same pattern and compares the absolute
     * gap to 86,400,000 ms, one day. A record 24 h 0 min 1 s old gives 86,401,000 ms and counts as
     * expired; exactly 24 h does not. Because the gap is absolute, a stored time a day in the
     * future also expires. Any parse failure counts as expired, and every expired result clears
     * the preference as a side effect.
     */
    public boolean moreThan24hours(String dateFromNotification) {
        boolean moreThan24hours = true;
        try {
            SimpleDateFormat sdfMain = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date mDateFromNotification = sdfMain.parse(dateFromNotification);
            // The current time is formatted and reparsed, so both sides lose the same sub-second
            // precision.
            Date mNow = sdfMain.parse(DateHelper.getDateNow("dd/MM/yyyy HH:mm:ss"));
            long difference = Math.abs(mNow.getTime() - mDateFromNotification.getTime());

            if (difference > 86400000) {
                moreThan24hours = true;
            } else {
                moreThan24hours = false;
            }

            if (moreThan24hours) {
                clearPreferences();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            moreThan24hours = true;
        }

        return moreThan24hours;
    }

    /**
     * A plain comparison helper with no preference access; null or empty on either side gives
     * false.
     */
    public boolean isUserSameUserLogged(String uuidUserNotification, String uuidUserLogged){
        if(TextUtils.isEmpty(uuidUserNotification)|| TextUtils.isEmpty(uuidUserLogged)){
            return false;
        }else
            return uuidUserNotification.equals(uuidUserLogged);
    }


    public int getCountServices(){
        if(services == null)
            return 0;
        else
            return services.length();
    }

    /**
     * Builds a fresh list on each call, so changing it does not change services. An element that
     * is not a String makes the cast fail, and the whole result becomes an empty list.
     */
    public ArrayList<String> getServices(){
        try{

            if(services == null)
                return new ArrayList<>();

            ArrayList<String> mServices = new ArrayList<>();

            for(int i = 0;i < services.length(); i++){
                mServices.add((String)services.get(i));
            }

            return mServices;


        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            return new ArrayList<>();

        }
    }




    private void clearPreferences(){
        AppPreferences.clearNotificationForgotPasswordSyncApp();
    }

    /**
     * Writes the same shape that createNotificationAndSaveInPreferences stores, with services as
     * array text. Returns null for a null argument or on any failure.
     */
    private static String getNotificationForgotPasswordServiceSerialized(NotificationForgotPasswordService notificationForgotPasswordService){

        String notificationForgotPasswordServiceSerialized = null;

        try{

            if(notificationForgotPasswordService != null) {

                JSONObject jsonObjectNew = new JSONObject();
                jsonObjectNew.put(TAG_VALUE_EMAIL_USER, notificationForgotPasswordService.emailUser);
                jsonObjectNew.put(TAG_VALUE_DATE, notificationForgotPasswordService.date);

                JSONArray jsonArrayNew = new JSONArray(notificationForgotPasswordService.services.toString());

                jsonObjectNew.put(TAG_VALUE_SERVICES, jsonArrayNew.toString());

                notificationForgotPasswordServiceSerialized = jsonObjectNew.toString();

            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            notificationForgotPasswordServiceSerialized = null;
        }

        return notificationForgotPasswordServiceSerialized;
    }

    /**
     * Removes one occurrence of service from the stored record, and acts only while
     * mustIncreaseBadge returns true. When that call returns false it has already cleared the
     * record. A name not in the list leaves the stored record untouched. Removing the last name
     * stores an empty array, and the next mustIncreaseBadge call then clears the record.
     */
    public void serviceAdded(String service){
        if(AppPreferences.getNotificationForgotPasswordSyncApp() == null || !mustIncreaseBadge()) {
            return;
        }

        try{
            JSONObject jsonObjectNew = new JSONObject(AppPreferences.getNotificationForgotPasswordSyncApp());

            if(jsonObjectNew != null){

                NotificationForgotPasswordService notification = new NotificationForgotPasswordService();
                notification.emailUser = jsonObjectNew.getString(TAG_VALUE_EMAIL_USER);
                notification.date = jsonObjectNew.getString(TAG_VALUE_DATE);
                notification.services = new JSONArray(jsonObjectNew.getString(TAG_VALUE_SERVICES));

                // getServices() returns a copy, so the stored array is rebuilt from it
                ArrayList<String> remainingServices = notification.getServices();
                if(remainingServices.contains(service)) {
                    remainingServices.remove(service);
                    notification.services = new JSONArray(remainingServices);
                }else{
                    return;
                }

                AppPreferences.setNotificationForgotPasswordSyncApp(NotificationForgotPasswordService.getNotificationForgotPasswordServiceSerialized(notification));
            }

        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
