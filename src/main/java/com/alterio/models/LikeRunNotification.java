/*
 * Notification for a like on a run. The base constructor reads the liker, and buildFromJSON maps
 * the payload's "run" object into a Run through JacksonMapper.
 */
package com.alterio.models;

import com.alterio.io.request.JacksonMapper;
import com.alterio.models.profile.Run;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeRunNotification extends LikeNotification {

    private Run run;

    public static final String TAG = LikeRunNotification.class.getSimpleName();

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_RUN;
    }

    private LikeRunNotification(JSONObject data) {
        super(data);
    }

    /**
     * A "data" wrapper string is parsed again when present. Without "run" the notification is
     * marked uninitialized. A mapping failure leaves run null and is logged only through LogUtils,
     * not to Crashlytics.
     */
    public static LikeRunNotification buildFromJSON(JSONObject data) {
        LikeRunNotification run = new LikeRunNotification(data);

        try {
            if (data.has("data")) {
                data = new JSONObject(data.getString("data"));
            }
            if (data.has("run")) {
                run.run = JacksonMapper.objectOrThrow(data.getJSONObject("run").toString(), Run.class);
            } else {
                run.initialized = false;
            }
        } catch (Exception exception) {
            LogUtils.LOGE(TAG, " mapping Like run", exception);
        }

        return run;
    }


    public Run getRun() {
        return this.run;
    }
}
