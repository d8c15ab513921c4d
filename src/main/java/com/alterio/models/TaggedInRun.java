/*
 * Builds a TAGGED_RUN notification from push JSON, holding the tagged user and the run it refers
 * to. buildFromJSON unwraps an optional data string, then reads taggedUser and run, and sets
 * initialized when either one is found.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.RunFeed;

import org.json.JSONException;
import org.json.JSONObject;

public class TaggedInRun extends Notification {

    private User mAuthor;
    private RunFeed mRunFeed;

    protected TaggedInRun(JSONObject jObject) {
        super(jObject);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TAGGED_RUN;
    }

    public RunFeed getRunFeed() {
        return mRunFeed;
    }

    @Override
    public User getActionUser() {
        return mAuthor;
    }

    public static TaggedInRun buildFromJSON(JSONObject json){
        TaggedInRun TaggedInRun = new com.alterio.models.TaggedInRun(json);
        try {
            if(json.has("data")){
                json = new JSONObject(json.getString("data"));
            }
            if(json.has("taggedUser")){
                JSONObject userJson = json.getJSONObject("taggedUser");
                User author = User.buildFromJson(userJson);
                TaggedInRun.mAuthor = author;

                TaggedInRun.initialized = true;
            }
            // The run is parsed by JacksonMapper inside its own try, so a bad run is logged
            // without losing the user read above.
            if(json.has("run")){
                try{

                    String runJson = json.getString("run");
                    RunFeed runFeed = JacksonMapper.objectOrThrow(runJson, RunFeed.class);
                    TaggedInRun.mRunFeed = runFeed;
                    TaggedInRun.initialized = true;
                }catch(Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

            }
        } catch (JSONException e2) {
            Crashlytics.logException(e2);
            e2.printStackTrace();
        }
        return TaggedInRun;
    }
}
