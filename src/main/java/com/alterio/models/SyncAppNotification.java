/*
 * Builds a SYNC_APP notification from push JSON and records the service name it refers to; no user
 * is attached to it.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAppNotification extends Notification {

    private String serviceName;

    public SyncAppNotification(JSONObject jObject) {
        super(jObject);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.SYNC_APP;
    }

    public void setService(String service){
        this.serviceName = service;
    }

    @Override
    public User getActionUser() {
        return null;
    }

    public String getService(){
        return serviceName;
    }

    public static SyncAppNotification buildFromJSON(JSONObject json){
        SyncAppNotification notification = new SyncAppNotification(json);

        try {
            if(json.has("data")){
                // When present, data holds the payload as a JSON string, and the fields below are
                // read from it instead of from the outer object.
                json = new JSONObject(json.getString("data"));
            }

            if(json.has("service")){
                notification.setService(json.getString("service"));
            }else{
                notification.setService("");
            }

        } catch (JSONException e2) {
            Crashlytics.logException(e2);
            LogUtils.LOGE("Comments Notification", "" + e2);
        }

        return notification;
    }
}
