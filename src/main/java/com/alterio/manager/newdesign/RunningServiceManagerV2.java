/*
 * Reports whether a service counts as logged in: the name "shealth" is answered by SHealthApi, any
 * other name by matching serviceName in the given list of running services.
 */
package com.alterio.manager.newdesign;

import android.text.TextUtils;

import com.alterio.models.services.ServiceAppRunning;
import com.alterio.ui.sync.SHealthApi;

import java.util.ArrayList;

public class RunningServiceManagerV2 {
    private RunningServiceManagerV2(){}

    public static boolean isServiceLoggedIn(String pPackageName,ArrayList<ServiceAppRunning> pListServiceApp){

        if(pPackageName.equals("shealth"))
            return SHealthApi.isAlterioUserSHealthOwner();

        for (ServiceAppRunning apiApp: pListServiceApp)
            if(TextUtils.equals(apiApp.serviceName,pPackageName))
                return true;

        return false;
    }
}
