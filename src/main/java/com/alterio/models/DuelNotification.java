/*
 * Turns a notification JSON object into a duel notification and maps its type string to a
 * NotificationType. buildFromJSON is the entry point: it passes the raw object to the Notification
 * constructor, then reads the "type" field and the nested duel. getType later reads the stored
 * type string. Parsing errors are logged and sent to Crashlytics rather than thrown, so callers
 * always get an object back and should check initialized.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.duels.Duel;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DuelNotification extends Notification {

    private Duel mDuel;

    private String mStatus;

    public Duel getDuel() {
        return mDuel;
    }

    public String getmStatus() {
        return mStatus;
    }

    /**
     * "data" holds JSON encoded as a string, so it is parsed a second time, and "duel" inside it
     * is also read as a string and handed to Jackson. initialized is set only after both steps
     * succeed. mStatus is assigned first, so if a later step throws, getType can still report the
     * type while mDuel stays null.
     */
    public static DuelNotification buildFromJSON(JSONObject obj) {

        DuelNotification dn = new DuelNotification(obj);

        try {
            if (obj.has("data")) {

                dn.mStatus = obj.getString("type");
                JSONObject dataObj = new JSONObject(obj.getString("data"));

                dn.mDuel = JacksonMapper.objectOrThrow(dataObj.getString("duel"), Duel.class);

                dn.initialized = true;

            }
        } catch (JSONException je) {
            LogUtils.LOGE("DuelNotification", "" + je);
            Crashlytics.logException(je);
        } catch (IOException io) {
            io.printStackTrace();
            Crashlytics.logException(io);
        }

        return dn;
    }

    protected DuelNotification(JSONObject obj) {
        super(obj);
    }

    /**
     * Unknown strings and a null mStatus both give UNDEFINED; for example "duel_started" gives
     * DUEL_STARTED.
     */
    @Override
    public NotificationType getType() {
        NotificationType notificationType = NotificationType.UNDEFINED;
        if (mStatus != null) {
            switch (mStatus) {
                case "duel_proposal":
                    notificationType = NotificationType.DUEL_PROPOSAL;
                    break;
                case "duel_accepted":
                    notificationType = NotificationType.DUEL_ACCEPTED;
                    break;
                case "duel_rejected":
                    notificationType = NotificationType.DUEL_REJECTED;
                    break;
                case "duel_started":
                    notificationType = NotificationType.DUEL_STARTED;
                    break;
                case "duel_updated":
                    notificationType = NotificationType.DUEL_UPDATED;
                    break;
                case "duel_expired":
                    notificationType = NotificationType.DUEL_EXPIRED;
                    break;
                case "duel_resolved":
                    notificationType = NotificationType.DUEL_RESOLVED;
                    break;
                default:
                    notificationType = NotificationType.UNDEFINED;
            }
        }
        return notificationType;
    }

    @Override
    public User getActionUser() {
        return null;
    }
}
