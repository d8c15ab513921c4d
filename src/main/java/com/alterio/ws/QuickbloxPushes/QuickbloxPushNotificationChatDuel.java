/*
 * Turns an incoming Firebase data message into a notification for one chat. onMessageReceived
 * passes the message to showNotification, which parses the data field as JSON and asks
 * mayNotificate whether to show it. It then bumps the chat's count in PushManager and builds the
 * title from that count. The notification id and the PendingIntent request code are both the hash
 * of chat_id, so each chat has one notification that later messages replace. The sender picture
 * for the large icon is downloaded before the notification is built, with the launcher icon as
 * fallback, and every failure is logged to Crashlytics and swallowed.
 */
package com.alterio.ws.QuickbloxPushes;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.models.User;
import com.alterio.ui.MainActivity;
import com.alterio.ui.duels.ActiveDuelsFragment;
import com.alterio.ui.messages.ChatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickbloxPushNotificationChatDuel extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // MainActivity is the activity the notification opens.
            showNotification(this, MainActivity.class, remoteMessage);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public  void showNotification(Context context, Class<? extends Activity> sActivityClass, RemoteMessage remoteMessage) {
        try {
            String type = remoteMessage.getData().get("type");
            String content = remoteMessage.getData().get("message");
            String payload = remoteMessage.getData().get("data");
            JSONObject data = null;
            try {
                // A missing or empty data field ends here without a notification.
                if (TextUtils.isEmpty(payload)) {
                    return;
                }
                data = new JSONObject(payload);
            } catch (JSONException e) {
                try {
                    // Retries payloads that use => between key and value, e.g. {"chat_id"=>"abc"}
                    // becomes {"chat_id":"abc"}. If this also fails, data stays null and
                    // mayNotificate returns false.
                    JSONObject modifiedData = new JSONObject(payload.replace("=>", ":"));
                    data = modifiedData;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Crashlytics.logException(e1);
                }
            }
            if (!mayNotificate(data)) {
                return;
            }
            // Count first, then read back: the first message of a chat yields 1 and the singular
            // title, and the third yields 3 and the plural title with that number.
            PushManager.addNumberPush(data.getString("chat_id").hashCode());

            int numMessages = PushManager.getNumberPush(data.getString("chat_id").hashCode());
            String title;
            if (numMessages > 1) {
                title = getString(R.string.text_push_new_messages, data.getString("user_quick_name"), String.valueOf(numMessages));
            } else {
                title = data.getString("user_quick_name") + " " + getString(R.string.text_push_new_message);
            }

            Intent intent = new Intent(context, sActivityClass);
            Bundle extras = new Bundle();
            extras.putBoolean("extra_from_notification", Boolean.TRUE);

            extras.putString("extra_type_push", type);
            // id_duel, chat_id, user_quick_id and user_quick_name must be present, or get throws
            // and nothing is shown. sender_id, receiver_id and user_quick_url fall back to empty
            // strings. A non-numeric user_quick_id also ends the method through the outer catch.
            extras.putString("extra_id_duel", data.get("id_duel").toString());

            extras.putString("extra_chat_id", data.get("chat_id").toString());
            extras.putString("extra_sender_id", data.has("sender_id") ? data.get("sender_id").toString() : "");
            extras.putString("extra_receiver_id", data.has("receiver_id") ? data.get("receiver_id").toString() : "");
            extras.putInt("extra_id_quickblox_alterio_sender", Integer.valueOf(data.get("user_quick_id").toString()));
            extras.putString("extra_name_alterio_sender", data.get("user_quick_name").toString());
            extras.putString("user_quick_url", data.has("user_quick_url") ? data.get("user_quick_url").toString() : "");
            intent.putExtras(extras);
            // The chat_id hash as request code keeps different chats from sharing one
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, data.get("chat_id").toString().hashCode(), intent, 0);

            String tag = getString(R.string.app_name);
            // The app name is both the channel id given here and the id of the channel created
            // below on API 26+.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, tag)
                    .setSmallIcon(R.drawable.ic_alterio_launcher)
                    .setLargeIcon(getDrawableFromUrl(data.optString("user_quick_url", ""), context))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setAutoCancel(true)
                    .setGroupSummary(true)
                    .setNumber(numMessages)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26 (O). Creating one with an id that already exists
            // updates it rather than adding another, so this can run on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(tag, tag, importance);
                mChannel.setDescription(getString(R.string.app_name));
                notificationManager.createNotificationChannel(mChannel);
            }
            if (notificationManager != null) {
                // Same id per chat, so a newer push for that chat replaces the one shown, and
                // setNumber carries the running count.
                notificationManager.notify(data.get("chat_id").toString().hashCode(), notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Decides whether a notification should be shown for the received push.
     *
     * @param data payload of the push
     */
    private boolean mayNotificate(JSONObject data) {
        try {
            try {
                // The unread counter is refreshed for every push, including ones that end up
                // hidden. A failure here does not stop the checks below.
                ActiveDuelsFragment.Companion.updateMessagesUnread(MainActivity.sActivity);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            User user = User.getUserLogged();
            String idReceiver = data.has("receiver_id") ? data.getString("receiver_id") : "";
            // Only pushes addressed to the logged-in user pass. No logged-in user, or a missing or
            // different receiver_id, gives false.
            if (user != null && user.getIdUser().equals(idReceiver)) {
                if (!user.areNotificationsEnabled()) {
                    return false;
                }
                if (Utils.getNameCurrentActivity() != null && !Utils.getNameCurrentActivity().isEmpty()) {
                    // Hides the push when the current activity name contains ChatActivity and
                    // ChatActivity.sQbDialog has the same id as this push's chat_id.
                    if (Utils.getNameCurrentActivity().contains("ChatActivity")) {

                        if (data.has("chat_id") && ChatActivity.sQbDialog != null && ChatActivity.sQbDialog.getDialogId().equals(data.getString("chat_id"))) {
                            return false;
                        }

                    }
                }
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any error, including a null data from an unparsable payload, means no notification.
            e.printStackTrace();
            Crashlytics.logException(e);
            return false;
        }

    }

    /**
     * Returns the decoded image at pUrl, or the launcher icon's bitmap when the URL is empty or
     * malformed or the request fails; the declared exceptions are caught inside.
     */
    static Bitmap getDrawableFromUrl(String pUrl, Context pContext) throws MalformedURLException,
            IOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(pUrl).openConnection();
            try {
                connection.setRequestProperty("User-agent", "Mozilla/4.0");
                connection.connect();
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream returns null for bytes it cannot decode, and that null is
                    // returned as it is.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Reached only after an exception above.
        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(pContext, R.drawable.ic_alterio_launcher);
        return drawable.getBitmap();
    }
}
