/*
 * Intercepts incoming OneSignal pushes and reads a "type" field from the payload's additional
 * data. Each known type leads to one action: an SHealthApi exercise sync for a date, an SHealthApi
 * sync for one run, an AlterioTrack pending-track request from a date, or a wipe of the app's
 * data. Three flags record which sync type arrived. These flags, together with whether a logged-in
 * user exists, form the boolean returned to OneSignal. Any parse or sync failure is printed and
 * sent to Crashlytics, and the flags keep the values they had when it was thrown.
 */
package com.alterio.ws;

import com.crashlytics.android.Crashlytics;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.alterio.activeandroid.query.Select;
import com.alterio.app.AlterioApplication;
import com.alterio.models.UserLogged;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.ui.sync.SHealthApi;

import org.json.JSONObject;

public class OneSignalNotificationExtenderBareBonesExample extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Each flag is set as soon as its type matches, before any nested check or parse runs. A
        // recognised sync type therefore still counts when its payload is missing, throws, or
        // fails the checks.
        boolean isSyncSHealt = false;
        boolean isRequestOfRute = false;
        boolean isSyncAlterio = false;

        // This query runs before the payload is examined. When no row has is_user_logged = 1,
        // mLogged is null and the method returns true whatever the push contains.
        UserLogged mLogged = new Select().from(UserLogged.class)
                .where("is_user_logged = 1")
                .executeSingle();

        if (receivedResult != null) {
            try {
                if (receivedResult.payload != null && receivedResult.payload.additionalData != null) {
                    JSONObject objJson = receivedResult.payload.additionalData;
                    if (objJson != null) {
                        // org.json's getString throws JSONException when the key is absent. A
                        // payload without "type" therefore jumps to the catch block with every
                        // flag still false.
                        String type = objJson.getString("type");

                        if (type != null) {
                            if (type.equals("sync_shealth")) {
                                isSyncSHealt = true;
                                // The sync call is made only when three checks pass: the S Health
                                // app is installed, a "shealth" ServiceAppRunning entry exists,
                                // and isAlterioUserSHealthOwner returns true. Otherwise the push
                                // is consumed with the flag already set.
                                if (SHealthApi.isSHealtInstalled(AlterioApplication.getContext()) && ServiceAppRunning.getServiceAppRunningFromName("shealth") != null) {
                                    if (SHealthApi.isAlterioUserSHealthOwner()) {
                                        String data = objJson.getString("data");
                                        if (data != null && !data.isEmpty()) {
                                            // The payload is string-encoded twice. The "data"
                                            // field holds a JSON string whose own "data" field is
                                            // another JSON string, and only that innermost object
                                            // carries "date": additionalData.data, then .data,
                                            // then .date.
                                            JSONObject jsonObj = new JSONObject(data);
                                            String dataObj = jsonObj.getString("data");
                                            JSONObject json = new JSONObject(dataObj);
                                            String date = json.getString("date");
                                            SHealthApi.startSyncExercisesShealth(date);
                                        }
                                    }
                                }

                            } else if (type.equals("request_map_shealth")) {
                                // Route requests skip the install, entry and ownership checks used
                                // for sync_shealth. They read runId and serviceRunId from the same
                                // twice-nested structure and pass both on.
                                isRequestOfRute = true;
                                String data = objJson.getString("data");
                                if (data != null && !data.isEmpty()) {
                                    JSONObject jsonObj = new JSONObject(data);
                                    String dataObj = jsonObj.getString("data");
                                    JSONObject json = new JSONObject(dataObj);
                                    String runId = json.getString("runId");
                                    String serviceAlterioId = json.getString("serviceRunId");
                                    SHealthApi.startSyncExercisesShealth(runId, serviceAlterioId);
                                }
                            } else if (type.equals("sync_alterio")) {
                                isSyncAlterio = true;
                                String data = objJson.getString("data");
                                if (data != null && !data.isEmpty()) {
                                    JSONObject jsonObj = new JSONObject(data);
                                    String dataObj = jsonObj.getString("data");
                                    JSONObject json = new JSONObject(dataObj);
                                    String date = json.getString("date");
                                    // This branch unwraps the payload in the same two steps as the
                                    // S Health branches, then passes the service's application
                                    // context and the date to AlterioTrack.
                                    AlterioTrack.getTracksPedingFromDate(getApplicationContext(), date);
                                }
                            } else if (type.equals("push_clear_data")) {
                                // push_clear_data sets no flag, so when a user is logged in the
                                // method returns false for this type.
                                deleteAppData();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catching Exception covers JSON errors as well as anything the sync calls throw.
                // Flags already set stay set and still decide the return value.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        // Suppress the notification unless a user is logged in and the push was not a sync request
        return mLogged == null || isSyncSHealt || isRequestOfRute || isSyncAlterio;
    }

    /**
     * Runs the shell command "pm clear" on this app's own package through Runtime.exec without
     * waiting for the process. Any exception from starting it is printed and reported, and the
     * reporting call is wrapped as well, so a Crashlytics failure cannot escape.
     */
    private void deleteAppData() {
        try {
            String packageName = getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Crashlytics.logException(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
