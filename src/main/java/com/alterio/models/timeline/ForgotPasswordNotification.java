/*
 * A notification of type SYNC_APP_FORGOT_PASSWORD that carries a list of service names and has no
 * acting user.
 */
package com.alterio.models.timeline;

import com.alterio.models.Notification;
import com.alterio.models.User;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForgotPasswordNotification extends Notification{

    public ForgotPasswordNotification(JSONObject data) {
        super(data);
    }
    private ArrayList<String> sServices;
    /**
     * Stores the caller's list by reference; getServices returns null until this is called.
     */
    public void setServices(ArrayList<String> sService){
        sServices = sService;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.SYNC_APP_FORGOT_PASSWORD;
    }

    public ArrayList<String> getServices() {
        return sServices;
    }

    @Override
    public User getActionUser() {
        return null;
    }
}
