/*
 * Runs as a started service that downloads chat history for a set of dialog ids and stores the
 * messages through ChatsQuickbloxDBHelper. startAction puts the ids in the intent. Each
 * onStartCommand adds their count to pendingRequests and issues one loadChatHistory call per id.
 * Each callback, on success or error, decrements the counter and stops the service when it reaches
 * zero. Several start requests that arrive before earlier ones finish therefore share one instance
 * and one counter. START_STICKY lets the system restart it, and a restart with a null intent stops
 * at once when nothing is pending.
 */
package com.alterio.ws;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.alterio.utils.ChatsQuickbloxDBHelper;
import com.alterio.utils.QuickBloxHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateMessagesDatabaseChatsService extends Service {
    public static final String TAG = "UpdateMessagesDatabaseChatsService";
    public static final String EXTRA_IDS_DIALOGS = UpdateMessagesDatabaseChatsService.class.getCanonicalName() + "#EXTRA_IDS_DIALOGS";
    /**
     * Shared by every start command and every callback of this instance.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    public UpdateMessagesDatabaseChatsService() {

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            ArrayList<String> arrayIds = intent.getStringArrayListExtra(EXTRA_IDS_DIALOGS);
            updateMessages(arrayIds);
        } else if (pendingRequests.get() == 0) {
            stopSelf();
        }
        // If the system kills and later restarts the service, onStartCommand may get a null
        // intent; the service then stops when no requests are pending.
        return START_STICKY;
    }

    public static synchronized void startAction(Context context, HashSet<String> idsDialogsWithoutMessages) {
        // Null or empty sets start nothing, so this path never starts the service with zero
        // requests.
        if (idsDialogsWithoutMessages != null && !idsDialogsWithoutMessages.isEmpty()) {
            //	Try to start service
            Intent serviceIntent = new Intent(context, UpdateMessagesDatabaseChatsService.class);
            // Copied into an ArrayList because onStartCommand reads it back with
            // getStringArrayListExtra.
            ArrayList<String> arrayIds = new ArrayList<>(idsDialogsWithoutMessages);
            serviceIntent.putExtra(EXTRA_IDS_DIALOGS, arrayIds);
            context.startService(serviceIntent);
            return;
        }
    }

    /**
     * Sends one history request per dialog id. The service stops when the callbacks for all
     * pending requests have run, whether those requests succeed or fail.
     */
    private void updateMessages(final ArrayList<String> arrayIds) {
        // The whole count is added before any request is sent, so an early callback cannot bring
        // the counter to zero while requests remain. For example, 3 ids set it to 3, and only the
        // third callback stops the service.
        pendingRequests.addAndGet(arrayIds.size());
        for (int i = 0; i < arrayIds.size(); i++) {
            QBChatDialog qbChatDialog = new QBChatDialog(arrayIds.get(i));
            // The dialog object is built from the id alone and asks for page 0 of its history.
            QuickBloxHelper.loadChatHistory(qbChatDialog, 0, false, new QBEntityCallback<ArrayList<QBChatMessage>>() {
                @Override
                public void onSuccess(ArrayList<QBChatMessage> chatMessages, Bundle bundle) {
                    ChatsQuickbloxDBHelper.insertMessages(chatMessages);
                    if (pendingRequests.decrementAndGet() == 0) {
                        stopSelf();
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    Crashlytics.logException(e);
                    if (pendingRequests.decrementAndGet() == 0) {
                        stopSelf();
                    }
                }
            });
        }
    }
}
