package com.alterio.manager;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.running.Run;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that fetches runs per user and run details and caches both in memory. It also sends
 * likes and swaps the liked run into its owner's cached list.
 */
public class RunsManager {


    public interface OnRunsListener {
        void onRunsSuccess(ArrayList<Run> oAllRuns);
        void onRunsFailed(String errorMessage);
    }

    public interface OnRunDetailsListener {
        void onRunDetailsSuccess(Run oRunDetails);
        void onRunDetailsFailed ();
    }

    public interface OnRunLikedListener {
        void onLikedSuccess(int position, Run run);

        void onLikedFailed(String errorMessage);
    }

    private static RunsManager instance;

    private Context context;
    private AlterioApiHandler alterioApiHandler;
    private OnRunsListener runsListener;
    private String runsUserId;
    //runs cached per user id
    private Map<String,ArrayList<Run>> oAllRunsSet = new HashMap<String,ArrayList<Run>>();
    private ArrayList<Run> oRunsDetailsSet = new ArrayList<>();
    private OnRunDetailsListener runDetailsListener;

    private OnRunLikedListener runLikedListener;
    private Run currentRunLiking;

    /**
     * Returns the singleton instance.
     */
    public static RunsManager getInstance(Context context) {
        if (instance == null) {
            instance = new RunsManager();
            instance.context = context;
            instance.init();
        }
        return instance;
    }

    private void init() {
        alterioApiHandler = AlterioApiHandler.getInstance(context);
    }

    /**
     * Clears the runs listener.
     */
    public void deregisterRunsListener() {
        runsListener = null;
    }

    public void deregisterRunDetailsListener() { runDetailsListener = null;}

    /**
     * Function sets a request listener to later get all runs list; the cached list is used when present, not empty and no refresh is asked.
     * @param userId to get the list.
     * @param listener observer to set.
     * @param refresh if refresh is true empty the memory copy and get the list from server refeshing the local copy.
     */
    public void requestAllRuns(String userId,final OnRunsListener listener, boolean refresh) {
        this.runsListener = listener;
        this.runsUserId = userId;
        // The server is asked only when the user has no cached list, the cached list is empty, or
        // refresh is true. Otherwise the listener gets the cached list at once. Either way, the
        // reply goes to the most recent listener.
        if( oAllRunsSet.containsKey(userId) == false || oAllRunsSet.get(userId).size() == 0 || refresh == true )
            alterioApiHandler.getAllRuns(userId,allRunsRequestSuccess,allRunsRequestError);
        else
        if( runsListener != null )
            runsListener.onRunsSuccess(oAllRunsSet.get(userId));
    }

    /**
     * Function sets a request listener to get specific run detail.
     * @param runId to get details.
     * @param listener observer to set.
     */
    public void requestRunDetails(String runId, final OnRunDetailsListener listener) {
        this.runDetailsListener = listener;

        getRunDetailsById(runId);
        alterioApiHandler.getRunDetails(runId,runDetailsRequestSuccess,runDetailsRequestError);
    }

    //on success the run details are parsed from the response, cached and passed to the listener
    Response.Listener<String> runDetailsRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Run currentRunDetails = new Run();
            try {
                JSONObject wholeObject = new JSONObject(response);
                JSONObject dataObject = wholeObject.getJSONObject("data");
                currentRunDetails = Run.buildFromJSON(dataObject);
                // Each fetch appends, so repeated requests for one run add more copies, and
                // getRunDetailsById returns the earliest one.
                oRunsDetailsSet.add(currentRunDetails); //cache by deafult
            } catch (JSONException e) {
                e.printStackTrace();
                if(runDetailsListener != null)
                    runDetailsListener.onRunDetailsFailed();
                return;
            }
            if( runDetailsListener != null )
                runDetailsListener.onRunDetailsSuccess(currentRunDetails);
        }
    };

    //in case fails the listener is notified
    Response.ErrorListener runDetailsRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if( runDetailsListener != null )
            {
                runDetailsListener.onRunDetailsFailed();
            }
        }
    };

    //on success onse server responds with a full list to pass to a listener reparsed, hold it in a cache
    Response.Listener<String> allRunsRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ArrayList<Run> oAllRunsSetAux = new ArrayList<Run>();
            String user = "";
            try {
                //get runs
                JSONObject wholeObject = new JSONObject(response);
                JSONArray dataArray = wholeObject.getJSONArray("data");
                for(int i=0; i < dataArray.length(); i++) {

                    JSONObject dataObject = dataArray.getJSONObject(i);
                    oAllRunsSetAux.add(Run.buildFromJSON(dataObject));
                    // The cache key is the id the caller asked for; the "user" field of each
                    // entry is read but not used as the key.
                    user = dataObject.getString("user"); //get the user we are dealing with for this transaction
                }
                // put replaces any earlier list for that user, so a refresh drops runs that are no
                // longer returned.
                oAllRunsSet.put(runsUserId,oAllRunsSetAux); //by default cache
            } catch (JSONException e) {
                e.printStackTrace();
                if( runsListener != null )
                    runsListener.onRunsFailed(e.getLocalizedMessage());
                return;
            }
            if( runsListener != null )
                runsListener.onRunsSuccess(getAllRuns(runsUserId));
        }
    };

    //in case fails yet one return an empty list
    Response.ErrorListener allRunsRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if( runsListener != null )
                runsListener.onRunsSuccess(new ArrayList<Run>());
        }
    };

    /**
     * Getter (Arraylist collection).
     *
     * @return cached runs of the user, or an empty list.
     */
    public ArrayList<Run> getAllRuns(String userId) {
        // Returns the cached list itself, so changes made by the caller alter the cache.
        if(oAllRunsSet.containsKey(userId) )
            return oAllRunsSet.get(userId);
        else
            return new ArrayList<Run>();
    }

    /**
     * An auxiliar method to return a run by id for an specific user
     * @return Run object or null if none exists.
     */
    public Run getRunById(String userId, String runId) {
        ArrayList<Run> oRunsSet = getAllRuns(userId);
        for (Run runItem : oRunsSet) {
            if(  runItem.getId().equals(runId) )
                return runItem;
        }
        return null;
    }

    /**
     * An auxiliar method to return the cached details of a run by id
     * @return Run object or null if none exists.
     */
    public Run getRunDetailsById(String runId) {
        for (Run runItemDetail : oRunsDetailsSet) {
            if(  runItemDetail.getId().equals(runId) )
                return runItemDetail;
        }
        return null;
    }

    /**.
     * Triggers an api call to like a determined run.
     *
     * @param run model Run passed as parameter
     * @param listener Observer that implements the required interface.
     */
    public void likeRun(Run run, OnRunLikedListener listener) {
        this.runLikedListener = listener;
        // Only one like is tracked at a time. A second call before the first reply replaces the
        // run used to find the cached list.
        currentRunLiking = run;
        AlterioApiHandler.getInstance(context).likeItem(
                "run",
                currentRunLiking.getId(),
                likeRunSuccess,
                likeRunError
        );
    }

    /**
     * Parses the response and updates the local instance.
     */
    Response.Listener<String> likeRunSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Run run = Run.buildFromJSON(jsonObject.getJSONObject("data"));
                int pos = updateRun(run);
                // A negative position means the run was not in its owner's cached list, and the
                // listener gets a failure.
                if (pos >= 0) {
                    runLikedListener.onLikedSuccess(pos,run);
                } else {
                    runLikedListener.onLikedFailed("Run not found");
                }
            } catch (Exception e) {
                e.printStackTrace();
                runLikedListener.onLikedFailed(e.getLocalizedMessage());
            }
        }
    };
    /**
     * If the server request fails, the listener gets the error message.
     */
    Response.ErrorListener likeRunError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            runLikedListener.onLikedFailed(error.getLocalizedMessage());
        }
    };


    private int updateRun(Run pRun) {
        int index = -1;
        // The list is looked up by the owner of currentRunLiking, not by the id of pRun.
        if (oAllRunsSet.get(currentRunLiking.getUserId()) == null)
            return index;
        for (int i = 0; i < oAllRunsSet.get(currentRunLiking.getUserId()).size(); i++) {
            Run run = oAllRunsSet.get(currentRunLiking.getUserId()).get(i);
            if (run.getId().equals(pRun.getId())) {
                // Replaced in place, so positions the caller holds in the list stay valid.
                oAllRunsSet.get(currentRunLiking.getUserId()).set(i, pRun);
                index = i;
                break;
            }
        }
        return index;
    }

}
