// Stand-in for the QuickBlox SDK (not served): the chat server itself, kept in memory for the whole process (users, dialogs, messages, events, chat session).
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.chat.request.QBMessageUpdateBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the QuickBlox server and chat connection do, for one process. Every request answers with
 * copies, so changing a returned object changes nothing stored; listeners are called on the main
 * thread.
 */
public final class InMemoryServer {
    private static final InMemoryServer instance = new InMemoryServer();
    private static final AtomicLong objectIdCounter = new AtomicLong();

    private static final String SAVE_TO_HISTORY = "save_to_history";

    private final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private int lastUserId;
    private Integer sessionUserId;
    private QBUser chatUser;
    private final Set<String> joinedDialogIds = new HashSet<>();
    private final Map<String, QBChatDialog> dialogs = new LinkedHashMap<>();
    private final Map<String, QBChatMessage> messages = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> hiddenFor = new HashMap<>();
    private final List<QBEvent> events = new ArrayList<>();
    private int lastEventId;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<QBMessageStatusListener> statusListeners = new ArrayList<>();

    private InMemoryServer() {
    }

    public static InMemoryServer get() {
        return instance;
    }

    /** Forgets every user, dialog, message, event, listener and the sessions, as a new server. */
    public synchronized void reset() {
        users.clear();
        lastUserId = 0;
        sessionUserId = null;
        chatUser = null;
        joinedDialogIds.clear();
        dialogs.clear();
        messages.clear();
        hiddenFor.clear();
        events.clear();
        lastEventId = 0;
        registrations.clear();
        statusListeners.clear();
    }

    /** A 24-hex-digit id (seconds, then a counter), shaped like the server's ids. */
    public static String newObjectId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, objectIdCounter.incrementAndGet());
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** One REST request: perform() runs it now, performAsync() on the main thread with the callback. */
    public abstract static class Request<T> implements Performer<T> {
        protected abstract T run(InMemoryServer server, Bundle bundle) throws QBResponseException;

        @Override
        public T perform() throws QBResponseException {
            return execute(new Bundle());
        }

        @Override
        public void performAsync(final QBEntityCallback<T> callback) {
            // Unlike the real SDK, which does the request off the main thread and only delivers
            // the callback there, this stub runs the whole request on the main thread as well;
            // because the work is posted to the main looper, the callback still never runs inside
            // performAsync itself, even when it is called from the main thread.
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    T result;
                    try {
                        result = execute(bundle);
                    } catch (QBResponseException e) {
                        if (callback != null) callback.onError(e);
                        return;
                    }
                    if (callback != null) callback.onSuccess(result, bundle);
                }
            });
        }

        private T execute(Bundle bundle) throws QBResponseException {
            synchronized (instance) {
                instance.touch(instance.sessionUserId);
                return run(instance, bundle);
            }
        }
    }

    // ---- users ----

    public synchronized QBUser signUp(QBUser user) throws QBResponseException {
        if (user.getLogin() == null || user.getLogin().isEmpty()) {
            throw new QBResponseException(422, "login can't be blank");
        }
        if (user.getPassword() == null || user.getPassword().isEmpty()) {
            throw new QBResponseException(422, "password can't be blank");
        }
        if (findByLogin(user.getLogin()) != null) {
            throw new QBResponseException(422, "login has already been taken");
        }
        QBUser stored = copy(user);
        stored.setId(++lastUserId);
        users.put(stored.getId(), stored);
        return withoutPassword(stored);
    }

    public synchronized QBUser signIn(QBUser user) throws QBResponseException {
        QBUser stored = findByLogin(user.getLogin());
        if (stored == null || !stored.getPassword().equals(user.getPassword())) {
            throw new QBResponseException(401, "Unauthorized");
        }
        sessionUserId = stored.getId();
        touch(sessionUserId);
        return withoutPassword(stored);
    }

    public synchronized QBUser getUserByLogin(String login) throws QBResponseException {
        QBUser stored = findByLogin(login);
        if (stored == null) {
            throw notFound();
        }
        return withoutPassword(stored);
    }

    public synchronized QBUser getUser(int id) throws QBResponseException {
        QBUser stored = users.get(id);
        if (stored == null) {
            throw notFound();
        }
        return withoutPassword(stored);
    }

    /** The users with these ids that exist, in the order of the ids, one page of them. */
    public synchronized ArrayList<QBUser> getUsersByIds(Collection<?> ids, QBPagedRequestBuilder page) {
        ArrayList<QBUser> found = new ArrayList<>();
        for (Object id : ids) {
            QBUser stored = users.get(Integer.valueOf(String.valueOf(id)));
            if (stored != null) {
                found.add(withoutPassword(stored));
            }
        }
        if (page == null) {
            return found;
        }
        int from = Math.min(Math.max(page.getPage() - 1, 0) * page.getPerPage(), found.size());
        int to = Math.min(from + page.getPerPage(), found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    /** Only the signed-in user may change their own name, e-mail and website. */
    public synchronized QBUser updateUser(QBUser user) throws QBResponseException {
        Integer me = requireSession();
        if (user.getId() == null || !users.containsKey(user.getId())) {
            throw notFound();
        }
        if (!user.getId().equals(me)) {
            throw new QBResponseException(403, "You don't have appropriate permissions to perform this operation");
        }
        QBUser stored = users.get(user.getId());
        if (user.getFullName() != null) stored.setFullName(user.getFullName());
        if (user.getEmail() != null) stored.setEmail(user.getEmail());
        if (user.getWebsite() != null) stored.setWebsite(user.getWebsite());
        return withoutPassword(stored);
    }

    // ---- chat connection ----

    /** Logs the user (id and password) in to the chat; it also becomes the REST session's user if there is none. */
    public synchronized void chatLogin(QBUser user) throws QBResponseException {
        QBUser stored = user.getId() != null ? users.get(user.getId()) : null;
        if (stored == null || !stored.getPassword().equals(user.getPassword())) {
            throw new QBResponseException(401, "Unauthorized");
        }
        if (chatUser == null || !chatUser.getId().equals(user.getId())) {
            joinedDialogIds.clear();
        }
        chatUser = user;
        if (sessionUserId == null) {
            sessionUserId = user.getId();
        }
        touch(user.getId());
    }

    public synchronized void chatLogout() {
        chatUser = null;
        joinedDialogIds.clear();
    }

    public synchronized QBUser getChatUser() {
        return chatUser;
    }

    public synchronized void join(String dialogId) throws QBResponseException {
        Integer me = requireChatUser();
        QBChatDialog dialog = dialogs.get(dialogId);
        if (dialog == null) {
            throw notFound();
        }
        if (dialog.getType() != QBDialogType.PUBLIC_GROUP && !dialog.getOccupants().contains(me)) {
            throw new QBResponseException(403, "You are not an occupant of this dialog");
        }
        joinedDialogIds.add(dialogId);
    }

    public synchronized boolean isJoined(String dialogId) {
        return dialogId != null && joinedDialogIds.contains(dialogId);
    }

    /**
     * The chat user sends the message to the dialog: it gets the dialog id, the sender and (when
     * unset) the date, is stored when "save_to_history" is "1", and goes to the dialog's message
     * listeners: all of them in a group dialog, the other users' in a private one.
     */
    public synchronized void sendMessage(QBChatDialog dialog, QBChatMessage message) throws QBResponseException {
        Integer me = requireChatUser();
        QBChatDialog stored = dialogs.get(dialog.getDialogId());
        if (stored == null) {
            throw notFound();
        }
        message.setDialogId(stored.getDialogId());
        message.setSenderId(me);
        if (message.getDateSent() == 0) {
            message.setDateSent(System.currentTimeMillis() / 1000);
        }
        touch(me);
        if ("1".equals(message.getProperty(SAVE_TO_HISTORY))) {
            messages.put(message.getId(), copy(message));
            stored.setLastMessage(message.getBody());
            stored.setLastMessageDateSent(message.getDateSent());
            stored.setLastMessageUserId(me);
        }
        final String dialogId = stored.getDialogId();
        final Integer senderId = me;
        boolean group = stored.getType() != QBDialogType.PRIVATE;
        for (final Registration registration : liveRegistrations(dialogId)) {
            if (registration.messageListener != null && (group || !me.equals(registration.userId))) {
                final QBChatMessage received = copy(message);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        registration.messageListener.processMessage(dialogId, received, senderId);
                    }
                });
            }
        }
    }

    public synchronized void sendTyping(QBChatDialog dialog, final boolean typing) throws SmackException.NotConnectedException {
        if (chatUser == null) {
            throw new SmackException.NotConnectedException();
        }
        final Integer me = chatUser.getId();
        final String dialogId = dialog.getDialogId();
        QBChatDialog stored = dialogs.get(dialogId);
        boolean group = stored == null || stored.getType() != QBDialogType.PRIVATE;
        touch(me);
        for (final Registration registration : liveRegistrations(dialogId)) {
            if (registration.typingListener != null && (group || !me.equals(registration.userId))) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (typing) {
                            registration.typingListener.processUserIsTyping(dialogId, me);
                        } else {
                            registration.typingListener.processUserStopTyping(dialogId, me);
                        }
                    }
                });
            }
        }
    }

    public synchronized void readMessage(String dialogId, QBChatMessage message) throws SmackException.NotConnectedException {
        if (chatUser == null) {
            throw new SmackException.NotConnectedException();
        }
        QBChatMessage stored = messages.get(message.getId());
        if (stored != null) {
            markRead(stored, chatUser.getId());
        }
    }

    public synchronized void addMessageListener(QBChatDialog dialog, QBChatDialogMessageListener listener) {
        registrations.add(new Registration(dialog, chatUser != null ? chatUser.getId() : null, listener, null));
    }

    public synchronized void addTypingListener(QBChatDialog dialog, QBChatDialogTypingListener listener) {
        registrations.add(new Registration(dialog, chatUser != null ? chatUser.getId() : null, null, listener));
    }

    /** Takes the listener off that dialog object, the one it was added to. */
    public synchronized void removeMessageListener(QBChatDialog dialog, QBChatDialogMessageListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.dialog.get() == dialog && registration.messageListener == listener) {
                it.remove();
            }
        }
    }

    public synchronized void removeTypingListener(QBChatDialog dialog, QBChatDialogTypingListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.dialog.get() == dialog && registration.typingListener == listener) {
                it.remove();
            }
        }
    }

    public synchronized void addStatusListener(QBMessageStatusListener listener) {
        statusListeners.add(listener);
    }

    public synchronized void removeStatusListener(QBMessageStatusListener listener) {
        statusListeners.remove(listener);
    }

    // ---- chat REST ----

    public synchronized ArrayList<QBChatDialog> getChatDialogs(QBDialogType type, QBRequestGetBuilder builder) throws QBResponseException {
        Integer me = requireSession();
        List<QBChatDialog> mine = new ArrayList<>();
        for (QBChatDialog dialog : dialogs.values()) {
            if ((type == null || dialog.getType() == type)
                    && (dialog.getType() == QBDialogType.PUBLIC_GROUP || dialog.getOccupants().contains(me))) {
                mine.add(dialog);
            }
        }
        QBRequestGetBuilder query = builder != null ? builder : new QBRequestGetBuilder();
        ArrayList<QBChatDialog> result = new ArrayList<>();
        for (QBChatDialog dialog : query.apply(mine, DIALOG_FIELDS, "last_message_date_sent", false)) {
            result.add(dialogFor(dialog, me));
        }
        return result;
    }

    public synchronized QBChatDialog getChatDialogById(String dialogId) throws QBResponseException {
        Integer me = requireSession();
        QBChatDialog stored = dialogs.get(dialogId);
        if (stored == null) {
            throw notFound();
        }
        return dialogFor(stored, me);
    }

    /** Stores a new dialog with a new id; its creator, the signed-in user, is one of its occupants. */
    public synchronized QBChatDialog createChatDialog(QBChatDialog dialog) throws QBResponseException {
        Integer me = requireSession();
        if (dialog.getType() == null) {
            throw new QBResponseException(422, "type can't be blank");
        }
        QBChatDialog stored = copy(dialog);
        stored.setDialogId(newObjectId());
        stored.setUserId(me);
        if (!stored.getOccupants().contains(me)) {
            List<Integer> occupants = new ArrayList<>(stored.getOccupants());
            occupants.add(me);
            stored.setOccupantsIds(occupants);
        }
        dialogs.put(stored.getDialogId(), stored);
        return dialogFor(stored, me);
    }

    /**
     * The dialog's stored messages that the signed-in user has not deleted, oldest first unless the
     * query sorts otherwise. Unless the query is a QBMessageGetBuilder told markAsRead(false), the
     * dialog's messages are then read by that user.
     */
    public synchronized ArrayList<QBChatMessage> getDialogMessages(QBChatDialog dialog, QBRequestGetBuilder builder) throws QBResponseException {
        Integer me = requireSession();
        if (dialog == null || !dialogs.containsKey(dialog.getDialogId())) {
            throw notFound();
        }
        boolean markAsRead = !(builder instanceof QBMessageGetBuilder) || ((QBMessageGetBuilder) builder).isMarkAsRead();
        if (markAsRead) {
            markDialogRead(dialog.getDialogId(), null, me);
        }
        QBRequestGetBuilder query = builder != null ? builder : new QBRequestGetBuilder();
        ArrayList<QBChatMessage> result = new ArrayList<>();
        for (QBChatMessage message : query.apply(visibleMessages(dialog.getDialogId(), me), MESSAGE_FIELDS, "date_sent", true)) {
            result.add(copy(message));
        }
        return result;
    }

    /** A new text is only for the sender; marking read or delivered is for the signed-in user. */
    public synchronized void updateMessage(String messageId, String dialogId, QBMessageUpdateBuilder builder) throws QBResponseException {
        Integer me = requireSession();
        QBChatMessage stored = messages.get(messageId);
        if (stored == null || !stored.getDialogId().equals(dialogId)) {
            throw notFound();
        }
        if (builder.getText() != null) {
            if (!me.equals(stored.getSenderId())) {
                throw new QBResponseException(403, "You don't have appropriate permissions to perform this operation");
            }
            stored.setBody(builder.getText());
        }
        if (builder.isMarkDelivered()) {
            markDelivered(stored, me);
        }
        if (builder.isMarkRead()) {
            markRead(stored, me);
        }
    }

    /** Deleting for everyone is for the sender only; otherwise the message is gone for the signed-in user alone. */
    public synchronized void deleteMessage(String messageId, boolean forceDelete) throws QBResponseException {
        Integer me = requireSession();
        QBChatMessage stored = messages.get(messageId);
        if (stored == null) {
            throw notFound();
        }
        if (forceDelete) {
            if (!me.equals(stored.getSenderId())) {
                throw new QBResponseException(403, "You don't have appropriate permissions to perform this operation");
            }
            messages.remove(messageId);
            hiddenFor.remove(messageId);
        } else {
            Set<Integer> hidden = hiddenFor.get(messageId);
            if (hidden == null) {
                hidden = new HashSet<>();
                hiddenFor.put(messageId, hidden);
            }
            hidden.add(me);
        }
    }

    /** Null ids mark every message of the dialog. */
    public synchronized void markMessagesAsRead(String dialogId, Collection<String> messageIds) throws QBResponseException {
        Integer me = requireSession();
        if (!dialogs.containsKey(dialogId)) {
            throw notFound();
        }
        markDialogRead(dialogId, messageIds, me);
    }

    /** Puts each dialog's unread count under its id (every dialog of the user when none is named) and gives the total. */
    public synchronized int getTotalUnreadMessagesCount(Set<String> dialogIds, Bundle counts) throws QBResponseException {
        Integer me = requireSession();
        Collection<String> ids = dialogIds;
        if (ids == null || ids.isEmpty()) {
            ids = new ArrayList<>();
            for (QBChatDialog dialog : dialogs.values()) {
                if (dialog.getOccupants().contains(me)) {
                    ids.add(dialog.getDialogId());
                }
            }
        }
        int total = 0;
        for (String id : ids) {
            if (dialogs.containsKey(id)) {
                int unread = unreadCount(id, me);
                counts.putInt(id, unread);
                total += unread;
            }
        }
        return total;
    }

    // ---- push events ----

    /** Stored with a new id; this build has no push service, so nobody is notified. */
    public synchronized QBEvent createEvent(QBEvent event) throws QBResponseException {
        requireSession();
        QBEvent stored = copy(event);
        stored.setId(++lastEventId);
        events.add(stored);
        return copy(stored);
    }

    // ---- internals ----

    private QBChatDialog dialogFor(QBChatDialog stored, Integer userId) {
        QBChatDialog result = copy(stored);
        result.setUnreadMessageCount(unreadCount(stored.getDialogId(), userId));
        return result;
    }

    private List<QBChatMessage> visibleMessages(String dialogId, Integer userId) {
        List<QBChatMessage> result = new ArrayList<>();
        for (QBChatMessage message : messages.values()) {
            Set<Integer> hidden = hiddenFor.get(message.getId());
            if (dialogId.equals(message.getDialogId()) && (hidden == null || !hidden.contains(userId))) {
                result.add(message);
            }
        }
        return result;
    }

    private int unreadCount(String dialogId, Integer userId) {
        int unread = 0;
        for (QBChatMessage message : visibleMessages(dialogId, userId)) {
            if (!userId.equals(message.getSenderId()) && !message.getReadIds().contains(userId)) {
                unread++;
            }
        }
        return unread;
    }

    private void markDialogRead(String dialogId, Collection<String> messageIds, Integer userId) {
        for (QBChatMessage message : visibleMessages(dialogId, userId)) {
            if (messageIds == null || messageIds.contains(message.getId())) {
                markRead(message, userId);
            }
        }
    }

    private void markRead(QBChatMessage stored, final Integer userId) {
        if (stored.getReadIds().contains(userId)) {
            return;
        }
        List<Integer> readIds = new ArrayList<>(stored.getReadIds());
        readIds.add(userId);
        stored.setReadIds(readIds);
        final String messageId = stored.getId();
        final String dialogId = stored.getDialogId();
        for (final QBMessageStatusListener listener : new ArrayList<>(statusListeners)) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.processMessageRead(messageId, dialogId, userId);
                }
            });
        }
    }

    private void markDelivered(QBChatMessage stored, final Integer userId) {
        if (stored.getDeliveredIds().contains(userId)) {
            return;
        }
        List<Integer> deliveredIds = new ArrayList<>(stored.getDeliveredIds());
        deliveredIds.add(userId);
        stored.setDeliveredIds(deliveredIds);
        final String messageId = stored.getId();
        final String dialogId = stored.getDialogId();
        for (final QBMessageStatusListener listener : new ArrayList<>(statusListeners)) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.processMessageDelivered(messageId, dialogId, userId);
                }
            });
        }
    }

    /** The registrations of this dialog whose dialog object is still in use; dropped ones are forgotten. */
    private List<Registration> liveRegistrations(String dialogId) {
        List<Registration> live = new ArrayList<>();
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            QBChatDialog dialog = registration.dialog.get();
            if (dialog == null) {
                it.remove();
            } else if (dialogId != null && dialogId.equals(dialog.getDialogId())) {
                live.add(registration);
            }
        }
        return live;
    }

    private QBUser findByLogin(String login) {
        for (QBUser user : users.values()) {
            if (user.getLogin().equals(login)) {
                return user;
            }
        }
        return null;
    }

    private QBUser withoutPassword(QBUser stored) {
        QBUser user = copy(stored);
        user.setPassword(null);
        return user;
    }

    private void touch(Integer userId) {
        QBUser stored = userId != null ? users.get(userId) : null;
        if (stored != null) {
            stored.setLastRequestAt(new Date());
        }
    }

    private Integer requireSession() throws QBResponseException {
        if (sessionUserId == null) {
            throw new QBResponseException(401, "Token is required");
        }
        return sessionUserId;
    }

    private Integer requireChatUser() throws QBResponseException {
        if (chatUser == null) {
            throw new QBResponseException(401, "You have to be logged in to the chat");
        }
        return chatUser.getId();
    }

    private static QBResponseException notFound() {
        return new QBResponseException(404, "Entity you are looking for was not found");
    }

    /** A deep copy, made by serializing the object. */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Registration {
        final WeakReference<QBChatDialog> dialog;
        final Integer userId;
        final QBChatDialogMessageListener messageListener;
        final QBChatDialogTypingListener typingListener;

        Registration(QBChatDialog dialog, Integer userId, QBChatDialogMessageListener messageListener,
                QBChatDialogTypingListener typingListener) {
            this.dialog = new WeakReference<>(dialog);
            this.userId = userId;
            this.messageListener = messageListener;
            this.typingListener = typingListener;
        }
    }

    private static final QBRequestGetBuilder.FieldReader<QBChatMessage> MESSAGE_FIELDS = new QBRequestGetBuilder.FieldReader<QBChatMessage>() {
        @Override
        public Object read(QBChatMessage message, String field) {
            switch (field) {
                case "_id":
                    return message.getId();
                case "chat_dialog_id":
                    return message.getDialogId();
                case "date_sent":
                    return message.getDateSent();
                case "sender_id":
                    return message.getSenderId();
                case "recipient_id":
                    return message.getRecipientId();
                case "message":
                    return message.getBody();
                case "read_ids":
                    return message.getReadIds();
                case "delivered_ids":
                    return message.getDeliveredIds();
                default:
                    return message.getProperty(field);
            }
        }
    };

    private static final QBRequestGetBuilder.FieldReader<QBChatDialog> DIALOG_FIELDS = new QBRequestGetBuilder.FieldReader<QBChatDialog>() {
        @Override
        public Object read(QBChatDialog dialog, String field) {
            switch (field) {
                case "_id":
                    return dialog.getDialogId();
                case "name":
                    return dialog.getName();
                case "type":
                    return dialog.getType() != null ? dialog.getType().getCode() : null;
                case "occupants_ids":
                    return dialog.getOccupants();
                case "user_id":
                    return dialog.getUserId();
                case "last_message":
                    return dialog.getLastMessage();
                case "last_message_date_sent":
                    return dialog.getLastMessageDateSent();
                case "last_message_user_id":
                    return dialog.getLastMessageUserId();
                default:
                    return null;
            }
        }
    };
}
