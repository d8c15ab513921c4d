/*
 * Stores QuickBlox chat messages as rows of the "chats_quickblox" table, one row per message id,
 * holding the serialized message, its dialog and its send time. Writers call insertMessage or
 * insertMessages. insertMessages writes a batch in one transaction and then trims the dialog down
 * to its newest rows. Readers get the messages of a dialog back in send order, deserialized
 * through QuickBloxHelper. The class is also Parcelable, carrying its four column fields.
 */
package com.alterio.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.model.QBChatMessage;
import com.alterio.activeandroid.ActiveAndroid;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "chats_quickblox")
public class ChatsQuickbloxDBHelper extends Model implements Parcelable {

    /**
     * Caps how many messages of one batch are inserted and how many rows each dialog keeps after
     * insertMessages prunes it.
     */
    public static final int LIMIT_MESSAGES_BY_CHAT = 20;
    private static final String TAG = ChatsQuickbloxDBHelper.class.getSimpleName();

    /**
     * Because the column is unique with REPLACE on conflict, saving a message whose id is already
     * stored overwrites that row. editMessage relies on this.
     */
    @Column(name = "id_message", unique  = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String idMessage;

    @Column(name = "id_dialog")
    private String idDialog;

    @Column(name = "date_sent")
    private long dateSent;

    @Column(name = "message_serialized")
    private String messageSerialized;

    public static final Creator<ChatsQuickbloxDBHelper>
            CREATOR = new Creator<ChatsQuickbloxDBHelper>() {
        @Override
        public ChatsQuickbloxDBHelper createFromParcel(Parcel in) {
            return new ChatsQuickbloxDBHelper(in);
        }

        @Override
        public ChatsQuickbloxDBHelper[] newArray(int size) {
            return new ChatsQuickbloxDBHelper[size];
        }
    };

    public ChatsQuickbloxDBHelper(){
        super();
    }

    /**
     * Reads the fields back in the same order writeToParcel writes them: id, dialog, send time,
     * serialized text. Changing one order without the other mixes up the fields.
     */
    protected ChatsQuickbloxDBHelper(Parcel in) {
        idMessage = in.readString();
        idDialog = in.readString();
        dateSent = in.readLong();
        messageSerialized = in.readString();
    }

    public String getIdMessage() {
        return idMessage;
    }

    public String getIdDialog() {
        return idDialog;
    }

    public long getDateSent() {
        return dateSent;
    }

    public String getMessageSerialized() {
        return messageSerialized;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public void setIdDialog(String idDialog) {
        this.idDialog = idDialog;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public void setMessageSerialized(String messageSerialized) {
        this.messageSerialized = messageSerialized;
    }

    /**
     * Returns the dialog's stored messages oldest first, or an empty list when there are none. The
     * result is never null.
     */
    @NonNull
    public static List<QBChatMessage> getMessagesByDialogId(String id) {
        List<QBChatMessage> listMessages = new ArrayList<>();
        List<ChatsQuickbloxDBHelper> listDB =
                new Select().from(ChatsQuickbloxDBHelper.class)
                        .where("id_dialog = ?", id)
                        .orderBy("date_sent ASC")
                        .execute();

        if (listDB != null && listDB.size() > 0){
            for (ChatsQuickbloxDBHelper item : listDB){
                listMessages.add(QuickBloxHelper.deserializeMessage(item.getMessageSerialized()));
            }
        }

        return listMessages;
    }

    /**
     * A null message is ignored. Otherwise one row is built from the message's id, dialog id and
     * send time plus its serialized form, and saved, replacing any row with the same message id.
     */
    public static void insertMessage(QBChatMessage qbChatMessage) {
        if (qbChatMessage == null) return;
        ChatsQuickbloxDBHelper chatDB = new ChatsQuickbloxDBHelper();
        chatDB.setIdMessage(qbChatMessage.getId());
        chatDB.setIdDialog(qbChatMessage.getDialogId());
        chatDB.setDateSent(qbChatMessage.getDateSent());
        chatDB.setMessageSerialized(QuickBloxHelper.serializeMessage(qbChatMessage));
        chatDB.save();
    }

    /**
     * Synchronized on the class, so two batches can't interleave their transaction and pruning.
     * The dialog to prune is taken from the first message only, so a batch is expected to belong
     * to a single dialog.
     */
    public synchronized static void insertMessages(ArrayList<QBChatMessage> listMessages) {
        if (listMessages == null || listMessages.size() < 1) return;
        String idDialog = listMessages.get(0).getDialogId();

        // Only the first 20 messages in list order are kept. For example, a batch of 30 inserts
        // elements 0 to 19. The list is copied, so the caller's list is left unchanged.
        if (listMessages.size() > LIMIT_MESSAGES_BY_CHAT){
            listMessages = new ArrayList<>(listMessages.subList(0, LIMIT_MESSAGES_BY_CHAT));
        }

        try {
            ActiveAndroid.beginTransaction();
            for (QBChatMessage qbChatMessage : listMessages) {
                insertMessage(qbChatMessage);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            // Ending the transaction in finally commits only if setTransactionSuccessful was
            // reached. The pruning runs whether or not the inserts succeeded.
            ActiveAndroid.endTransaction();
            cleanTableMessageByIdDialog(idDialog);
        }
    }

    /**
     * Keeps the 20 newest rows of the dialog by date_sent and deletes its other rows. It does this
     * by listing the kept row Ids and deleting the dialog's rows whose Id is not in that list. For
     * example, with 25 rows stored, the 5 oldest are removed. An empty dialog skips the delete
     * entirely.
     */
    private static void cleanTableMessageByIdDialog(String idDialog) {
        try {
            List<ChatsQuickbloxDBHelper> listDB =
                    new Select().from(ChatsQuickbloxDBHelper.class)
                            .where("id_dialog = ?", idDialog)
                            .orderBy("date_sent DESC")
                            .limit(LIMIT_MESSAGES_BY_CHAT)
                            .execute();
            if (listDB != null && listDB.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (ChatsQuickbloxDBHelper chatDB : listDB) {
                    if (stringBuilder.length() > 0){ stringBuilder.append(
                            ","); }
                    // The row Ids are numbers joined by commas, which is what the NOT IN clause
                    // below expects.
                    stringBuilder.append(String.valueOf(chatDB.getId()));
                }
                new Delete().from(ChatsQuickbloxDBHelper.class)
                        .where("Id NOT IN (" + stringBuilder + ")")
                        .and("id_dialog = ?", idDialog)
                        .execute();
                Log.d("ACTIVE ANDROID", "table chats_quickblox cleaned correctly");
            }
        } catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @NonNull
    public static boolean haveMessagesFromDialog(String idDialog) {
        List<ChatsQuickbloxDBHelper> listDB =
                new Select().from(ChatsQuickbloxDBHelper.class)
                        .where("id_dialog = ?", idDialog)
                        .execute();
        return (listDB != null && listDB.size() > 0);
    }

    /**
     * Deletes the row with this message id. Any failure is logged and swallowed.
     */
    public static void removeMessage(String idMessage) {
        try {
            new Delete().from(ChatsQuickbloxDBHelper.class)
                    .where("id_message =?", idMessage)
                    .execute();
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * An edit is a re-insert: the unique message id makes the save replace the stored row. Unlike
     * insertMessages, no pruning follows.
     */
    public static void editMessage(QBChatMessage qbChatMessage) {
        try {
            insertMessage(qbChatMessage);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(idMessage);
        parcel.writeString(idDialog);
        parcel.writeLong(dateSent);
        parcel.writeString(messageSerialized);
    }
}
