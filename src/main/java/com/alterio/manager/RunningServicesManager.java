/*
 * Loads running-service data from the backend through one shared instance, keeps the last parsed
 * result, and reports it to a single registered listener. requestServicesData stores the listener
 * and starts the call. Both the success and the error handler deliver runningServicesData through
 * onRunningServicesDataSucceeded, and that value is null before any fully parsed response.
 * Separately, a service list is filtered against the services the logged user has connected.
 */
package com.alterio.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.RunningServiceData;
import com.alterio.models.User;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningServicesManager {

    public interface OnRunningServicesListener {
        void onRunningServicesSucceeded(ArrayList<RunningServiceInfo> oAllRunningServices);
    }

    public interface OnRunningServicesDataListener {
        void onRunningServicesDataSucceeded(ArrayList<RunningServiceData> runningServicesData);
    }

    public static final String TAG = "RunningServicesManager";
    static RunningServicesManager instance;
    private Context context;
    private AlterioApiHandler alterioApiHandler;
    private ArrayList<RunningServiceInfo> allRunningServices = new ArrayList<RunningServiceInfo>();
    /**
     * Null until the first fully parsed response; it is replaced only as a whole, so a parse error
     * keeps the earlier value.
     */
    private ArrayList<RunningServiceData> runningServicesData = null;
    private OnRunningServicesDataListener servicesDatalistener;
    private OnRunningServicesListener serviceslistener;

    /**
     * Static method.
     */
    public static RunningServicesManager getInstance(Context context) {
        // The context comes from the first call only; arguments to later calls are ignored.
        if (instance == null) {
            instance = new RunningServicesManager();
            instance.context = context;
            instance.init();
        }
        return instance;
    }

    private void init() {
        alterioApiHandler = AlterioApiHandler.getInstance(context);
        allRunningServices = new ArrayList<RunningServiceInfo>();
    }

    /**
     * Triggers an api call to get running services data.
     *
     * @param servicesListener Observer that implements the required interface.
     */
    public void requestServicesData(OnRunningServicesDataListener servicesListener) {
        // Replaces any earlier listener, so overlapping requests report to the latest one.
        this.servicesDatalistener = servicesListener;
        alterioApiHandler.getRunningServicesData(servicesDataRequestSuccess, servicesDataRequestError);
    }


    /**
     * Parses the running services data, stores it and passes it to the listener.
     */
    Response.Listener<String> servicesDataRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ArrayList<RunningServiceData> runningServicesDataArray = new ArrayList<>();
            try {
                JSONObject wholeObject = new JSONObject(response);
                JSONArray dataArray = wholeObject.getJSONArray("data");
                // Each element must be an object; getJSONObject throws otherwise, and the whole
                // response is discarded.
                for (int i = 0; i < dataArray.length(); i++) {
                    RunningServiceData runningServiceDataObject = RunningServiceData.buildFromJSON(dataArray.getJSONObject(i));
                    runningServicesDataArray.add(runningServiceDataObject);
                }
                // Assigned only after the loop finishes, so a failure part-way never exposes a
                // partly built list.
                runningServicesData = runningServicesDataArray;
            } catch (JSONException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE("Services", "error ", e);
            }
            // Runs even after a parse error, delivering the previous data or null.
            if (servicesDatalistener != null) {
                servicesDatalistener.onRunningServicesDataSucceeded(runningServicesData);
            }
        }
    };
    Response.ErrorListener servicesDataRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are logged, and the last stored data, possibly null, is delivered through the
            // success callback.
            LogUtils.LOGE(TAG, "onErrorResponse: " + error.getMessage());
            if (servicesDatalistener != null) {
                servicesDatalistener.onRunningServicesDataSucceeded(runningServicesData);
            }
        }
    };

    /**
     * Returns the running services the logged user has not connected.
     *
     * @return Arraylist with the not connected running services.
     */
    public ArrayList<RunningServiceInfo> getNotConnectedServices() {
        ArrayList<RunningServiceInfo> servicios = new ArrayList<RunningServiceInfo>();
        // Keeps each service whose code is not found in the logged user's service list; that list
        // is fetched again for every item.
        for (RunningServiceInfo serviceItem : allRunningServices) {
            if (!isLoggedInService(serviceItem.getServiceCode(), User.getUserLogged().getServicesList())) {
                servicios.add(serviceItem);
            }
        }
        return servicios;
    }

    /**
     * Check if user has previously connected a determined service
     *
     * @param service      running service app.
     * @param serviceCodes list of services codes.
     * @return Boolean: true if user has previously connected the service app.
     */
    public boolean isLoggedInService(String service, ArrayList<ServiceAppRunning> serviceCodes) {
        // A linear scan that stops at the first match, and an empty list gives false.
        // TextUtils.equals treats two nulls as equal, so a null code matches an entry with a null
        // name.
        for (ServiceAppRunning serviceObj : serviceCodes) {
            if (TextUtils.equals(serviceObj.serviceName, service)) {
                return true;
            }
        }
        return false;
    }
}
