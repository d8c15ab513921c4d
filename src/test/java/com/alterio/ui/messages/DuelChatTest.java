/*
 * Robolectric tests of the duel chat built on the QuickBlox library and its in-memory chat server.
 * Each test signs in, starts a duel between the logged user and another user, and opens the chat
 * from the active-duels list; tomWrites fills a dialog from the other side beforehand when history
 * is needed. The checks cover the unread badge and read marks, sending a text and a photo whose
 * upload lands in the test server's object store, and leaving the chat. On leaving, the listeners
 * the chat added must be removed, which is counted by reflection into the chat server.
 */
package com.alterio.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.manager.BadgeMenuManager;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.State;
import com.alterio.ui.duels.DuelsTestCase;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** In native graphics, as the start command runs: the photo is read through a real file descriptor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuelChatTest extends DuelsTestCase {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void theHistoryIsShownAndMarkedRead() throws Exception {
        signIn();
        State.User tom = user("tombecker");
        DuelState.Duel duel = startedDuel(me(), tom, "km", 10, 7, 1);
        // The logged user gets a chat account whose login and password are both their app id; its
        // chat id makes them an occupant of the dialog and is what the read marks are checked for.
        QBUser meQb = QBUsers.signUp(new QBUser(me().id, me().id)).perform();
        QBChatDialog dialog = tomWrites(tom, duel, meQb, "Ready for 10 km?", "I ran 5 already");

        Activity main = openDuelsTab();
        RecyclerView list = main.findViewById(R.id.recyclerview_active_duels);
        // Two unread messages from the other user show as 2 on the duel row and in the menu badge
        // count.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && BadgeMenuManager.sDuels == 2);
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.badge_messages_item_duel)).getText().toString());
        ChatActivity chat = openChat(main);
        RecyclerView messages = chat.findViewById(R.id.recyclerview_chat);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);

        assertTrue(rowText(messages, 0).contains("Ready for 10 km?"));
        assertTrue(rowText(messages, 1).contains("I ran 5 already"));
        // The messages are read back with marking turned off, so this check cannot add the read
        // mark itself.
        for (QBChatMessage message : storedMessages(dialog)) {
            assertTrue(message.getReadIds().contains(meQb.getId()));
        }
    }

    @Test
    public void aMessageAndAPhotoAreSentInANewChat() throws Exception {
        signIn();
        // Picking the photo from storage needs this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DuelState.Duel duel = startedDuel(me(), user("tombecker"), "km", 10, 7, 1);
        Activity main = openDuelsTab();
        ChatActivity chat = openChat(main);
        // Sending waits until the chat dialog has been created for the new duel and joined.
        waitFor(() -> duel.quickbloxChatDialogId != null && ChatActivity.sQbDialog != null && ChatActivity.sQbDialog.isJoined());

        ((EditText) chat.findViewById(R.id.edittext_writte_comment)).setText("Good luck!");
        chat.findViewById(R.id.layout_button).performClick();
        RecyclerView messages = chat.findViewById(R.id.recyclerview_chat);
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertTrue(rowText(messages, 0).contains("Good luck!"));
        // The sent row also carries the sent-status text.
        assertTrue(rowText(messages, 0).contains(chat.getString(R.string.chat_message_sent)));

        chat.findViewById(R.id.layout_button_send_attachment).performClick();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first source in the list, which must lead to a GET_CONTENT request found
        // below.
        sources.getListView().performItemClick(null, 0, 0);
        idle(200);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // Other activities may have been started for result before the picker, so the queue is
        // drained until the GET_CONTENT one; if none is found pick ends null and receiveResult
        // below throws.
        while (pick != null && !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction())) {
            pick = shadowOf(chat).getNextStartedActivityForResult();
        }
        File photo = new File(chat.getCacheDir(), "finish.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        // The object count before the photo is delivered; growth past it shows the upload reached
        // the server's object store.
        int stored = state().objects.size();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> state().objects.size() > stored);
        // A fixed idle gives the preview time to show; one child in the preview's first row means
        // exactly one attachment is queued.
        idle(1500);
        assertEquals(1, ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.adapter_view_attachment_preview)).getChildAt(0)).getChildCount());
        chat.findViewById(R.id.layout_button).performClick();

        waitFor(() -> messages.getAdapter().getItemCount() == 2);

        List<QBChatMessage> sent = storedMessages(new QBChatDialog(duel.quickbloxChatDialogId));
        assertEquals("Good luck!", sent.get(0).getBody());
        String url = sent.get(1).getAttachments().iterator().next().getUrl();
        // The attachment URL must start with the test server's S3 address, tying the sent photo to
        // the upload.
        assertTrue(url, url.startsWith(server.getS3Url()));
    }

    @Test
    public void aChatLeftTakesItsListenersOffTheChatService() throws Exception {
        signIn();
        State.User tom = user("tombecker");
        DuelState.Duel duel = startedDuel(me(), tom, "km", 10, 7, 1);
        tomWrites(tom, duel, QBUsers.signUp(new QBUser(me().id, me().id)).perform(), "Ready for 10 km?");
        Activity main = openDuelsTab();
        RecyclerView list = main.findViewById(R.id.recyclerview_active_duels);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        rowText(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_chat_item_duel).performClick();
        // Counted after the click but before the chat activity is built, so the difference is what
        // the chat registers.
        int before = chatListeners();

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(main, ChatActivity.class)).setup();
        // the new messages, typing and read-status listeners
        waitFor(() -> chatListeners() == before + 3);
        chat.get().onBackPressed();
        // Running the lifecycle down to destroy must take off every listener the chat added,
        // bringing the count back to its earlier value.
        chat.pause().stop().destroy();

        assertEquals(before, chatListeners());
    }

    /**
     * Waits until the list holds exactly one duel, opens that duel's chat and returns the started
     * ChatActivity.
     */
    private ChatActivity openChat(Activity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recyclerview_active_duels);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        rowText(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_chat_item_duel).performClick();
        return startNext(main, ChatActivity.class);
    }

    /** Tom signs up to the chat, opens the duel's dialog with the logged user and writes in it. */
    private static QBChatDialog tomWrites(State.User tom, DuelState.Duel duel, QBUser meQb, String... texts) throws Exception {
        // Tom gets a chat account with his app id as login and password and signs in over REST to
        // create the group dialog named after the duel, with both users as occupants; he then logs
        // into the in-memory chat and joins it to post the texts.
        InMemoryServer chatServer = InMemoryServer.get();
        QBUser tomQb = QBUsers.signUp(new QBUser(tom.id, tom.id)).perform();
        tomQb.setPassword(tom.id);
        QBUsers.signIn(tomQb).perform();
        QBChatDialog dialog = new QBChatDialog();
        dialog.setName(duel.id);
        dialog.setType(QBDialogType.GROUP);
        dialog.setOccupantsIds(Arrays.asList(meQb.getId(), tomQb.getId()));
        dialog = QBRestChatService.createChatDialog(dialog).perform();
        chatServer.chatLogin(tomQb);
        chatServer.join(dialog.getDialogId());
        // Send times are whole seconds rising to just before now: with two texts they are now
        // minus 2 and now minus 1, so the history keeps the given order.
        long sentAt = System.currentTimeMillis() / 1000 - texts.length;
        for (String text : texts) {
            QBChatMessage message = new QBChatMessage();
            message.setBody(text);
            // The save_to_history property asks for the message to be kept in the dialog history
            // that is later loaded.
            message.setProperty("save_to_history", "1");
            message.setDateSent(sentAt++);
            chatServer.sendMessage(dialog, message);
        }
        chatServer.chatLogout();
        // The duel is given this dialog's id, so the chat opened for the duel is the one that
        // holds these messages.
        duel.quickbloxChatDialogId = dialog.getDialogId();
        return dialog;
    }

    /** The listeners the chat server holds, on dialogs and for message statuses. */
    private static int chatListeners() throws Exception {
        int count = 0;
        for (String name : new String[] {"registrations", "statusListeners"}) {
            // Both names are private fields of InMemoryServer read by reflection; each must hold a
            // List, and a renamed field makes this helper throw NoSuchFieldException.
            Field field = InMemoryServer.class.getDeclaredField(name);
            field.setAccessible(true);
            count += ((List<?>) field.get(InMemoryServer.get())).size();
        }
        return count;
    }

    /** The dialog's messages as stored, oldest first, read without marking them. */
    private static List<QBChatMessage> storedMessages(QBChatDialog dialog) throws Exception {
        // Copied into a new list so callers can index it by position.
        return new ArrayList<>(QBRestChatService.getDialogMessages(dialog, new QBMessageGetBuilder().markAsRead(false)).perform());
    }
}
