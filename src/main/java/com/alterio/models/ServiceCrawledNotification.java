/*
 * A notification that a connected service's runs were fetched. It optionally carries a parsed Run,
 * the id of the user's last run, and the service info. buildFromJSON unwraps the string-encoded
 * "data" payload and fills whichever of these keys are present.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.profile.Run;
import com.alterio.models.services.RunningServiceInfo;

import org.json.JSONObject;

public class ServiceCrawledNotification extends Notification {

    private Run run;
    private String idRun;
    private RunningServiceInfo service;

    private ServiceCrawledNotification(JSONObject data) {
        super(data);
    }

    /**
     * "run" is parsed first so that "lastUserRunId" can set its id on it. When no run was parsed,
     * an empty Run is created to hold the id. For example, data {"lastUserRunId":"42"} yields
     * idRun "42" and a run whose id is "42". initialized is set even when "data" is absent. Any
     * exception skips that step, is sent to Crashlytics, and the partly filled object is still
     * returned.
     */
    public static ServiceCrawledNotification buildFromJSON (JSONObject dataNotification) {
        ServiceCrawledNotification notification = new ServiceCrawledNotification(dataNotification);

        try {

            if (dataNotification.has("data")) {

                JSONObject crawledData = new JSONObject(dataNotification.getString("data"));

                if (crawledData.has("run")) {
                    notification.run = JacksonMapper.objectOrThrow(
                            crawledData.getJSONObject("run").toString(), Run.class);
                }

                if (crawledData.has("lastUserRunId")) {
                    notification.idRun = crawledData.getString("lastUserRunId");
                    if (notification.run == null) {
                        notification.run= new Run();
                    }
                    notification.run.setIdRun(notification.idRun);
                }

                if (crawledData.has("service")) {
                    notification.service = RunningServiceInfo.buildFromJSON(crawledData.getJSONObject("service"));
                }
            }

            notification.initialized = true;

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return notification;
    }

    public String getIdRun() {
        return idRun;
    }

    public Run getRun() {
        return run;
    }

    public RunningServiceInfo getService() {
        return service;
    }

    @Override
    public User getActionUser() {
        return null;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.SERVICE_CRAWLED;
    }
}
