/*
 * Models one duel between users as received in JSON, and carries it between Android components as
 * a Parcelable. Most lookups walk the participants list and compare each user id either against
 * challenger_id or against the logged user's id. The first participant that passes the test is
 * returned. The winner is resolved the same way, by checking whether its id is the challenger's.
 * Two fields carry no JSON mapping: a chat dialog kept as a serialized string and an
 * unread-message count. Both travel through the parcel alongside the server fields, which must be
 * written and read in one fixed order.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.quickblox.chat.model.QBChatDialog;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.Rules;
import com.alterio.models.UserLogged;

import java.io.IOException;
import java.util.ArrayList;

public class Duel implements Parcelable {

    static final String TAG = "Duel";

    @JsonProperty("id")
    private String idDuel;

    @JsonProperty("participants")
    private ArrayList<DuelParticipant> participants;

    @JsonProperty("challenger_id")
    private String challenger_id;

    @JsonProperty("start_at")
    private String start_at;

    @JsonProperty("end_at")
    private String end_at;

    @JsonProperty("status")
    public String status;

    @JsonProperty("type")
    private String type;

    @JsonProperty("rules")
    private Rules rules;

    @JsonProperty("winner")
    private DuelWinner winner;

    @JsonProperty("quickbloxChatDialogId")
    private String idQuickbloxChatDialog;

    /**
     * Has no JsonProperty annotation; it is set through its setter and survives parceling because
     * writeToParcel writes it as an int.
     */
    private int messagesUnread;

    /**
     * Holds a chat dialog as JSON text; getQbChatDialod parses it back into an object on each
     * call.
     */
    private String qbChatDialogSerialized;

    public String getChallenger_id() {
        return challenger_id;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getIdDuel() {
        return idDuel;
    }

    public ArrayList<DuelParticipant> getParticipants() {
        return participants;
    }

    public Rules getRules() {
        return rules;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getIdQuickbloxChatDialog() {
        // Returns "" instead of null so callers can use the id directly without a null check.
        if(idQuickbloxChatDialog==null){
            return "";
        }else {
            return idQuickbloxChatDialog;
        }
    }

    public void setIdQuickbloxChatDialog(String idQuickbloxChatDialog) {
        this.idQuickbloxChatDialog = idQuickbloxChatDialog;
    }

    public int getMessagesUnread() {
        return messagesUnread;
    }

    public void setMessagesUnread(int messagesUnread) {
        this.messagesUnread = messagesUnread;
    }

    public Duel() {
    }

    /**
     * Only two outcomes exist for a known winner: if winner id equals challenger_id the challenger
     * is returned, otherwise the challenged. For example, with challenger_id "a", a winner id "b"
     * yields getChallenged(). An id belonging to neither participant therefore also maps to the
     * challenged user.
     */
    public DuelParticipantUser getWinner() {
        if (participants == null)
            return null;
        if (winner == null || winner.getId() == null)
            return null;
        else {
            if (winner.getId().equals(challenger_id)) {
                return getChallenger();
            } else {
                return getChallenged();
            }
        }
    }

    /**
     * Stricter than getWinner: TextUtils.isEmpty treats both null and "" as no winner. A null
     * participants list also gives null even when a winner is present.
     */
    public DuelProposal getDuelProposalWinner() {
        if (participants == null)
            return null;
        else {
            if (winner == null || TextUtils.isEmpty(winner.getId())) {
                return null;
            }else {
                return winner.getDuelProposal();
            }
        }
    }

    /**
     * Returns the first participant whose id differs from the logged user's. With two participants
     * that include the logged user, this is the other one. If the logged user is not among them,
     * the first entry is returned.
     */
    public DuelParticipantUser getOpponent() {
        if (participants == null)
            return null;
        for (DuelParticipant u : participants) {
            if (!UserLogged.getUserLogged().getIdUser().equals(u.getDuelParticipantUser().getId()))
                return u.getDuelParticipantUser();
        }

        return null;
    }

    /**
     * Requires a non-null challenger_id whenever participants is set, because equals is called on
     * that field.
     */
    public DuelParticipantUser getChallenged() {
        if (participants == null)
            return null;
        for (DuelParticipant u : participants) {
            if (!challenger_id.equals(u.getDuelParticipantUser().getId()))
                return u.getDuelParticipantUser();
        }

        return null;
    }

    /**
     * Mirror of getChallenged with the test inverted; null when no participant carries the
     * challenger id.
     */
    public DuelParticipantUser getChallenger() {
        if (participants == null)
            return null;
        for (DuelParticipant u : participants) {
            if (challenger_id.equals(u.getDuelParticipantUser().getId()))
                return u.getDuelParticipantUser();
        }

        return null;
    }

    /**
     * Exact id match; a null id never matches, because equals(null) is false, so the method
     * returns null.
     */
    public DuelParticipantUser getParticipant(String id)
    {
        if(participants == null)
            return null;

        for(DuelParticipant duelParticipant : participants)
            if(duelParticipant.getDuelParticipantUser().getId().equals(id))
                return duelParticipant.getDuelParticipantUser();

        return null;
    }

    /**
     * Return the index in participants array from a participant. (0 or 1).
     *
     * @param participant it could be 'challenger' or 'challenged'.
     * @return index in participants array getting position of this participant
     */
    public int getPositionParticipant(String participant) {
        // A String switch throws on a null argument. Any label other than the two cases skips both
        // loops and returns -1. Both loops also need participants to be non-null.
        switch (participant) {
            case "challenged":
                for (int i = 0; i < participants.size(); i++) {
                    if (!challenger_id.equals(participants.get(i).getDuelParticipantUser().getId()))
                        return i;
                }
                // Without this break, a "challenged" lookup with no match would fall through into
                // the challenger loop and could return the challenger's index.
                break;

            case  "challenger":
                for (int i = 0; i < participants.size(); i++) {
                    if (challenger_id.equals(participants.get(i).getDuelParticipantUser().getId()))
                        return i;
                }
                break;
        }

        return -1;
    }

    public boolean isUserLoggedParticipant()
    {
        // A null participants list counts as not participating.
        if(participants != null)
        {
            //Checked if the LoggedUser is participant of the arrays
            Boolean isParticipant = false;
            for(DuelParticipant duelParticipant : participants)
            {
                if(duelParticipant.getDuelParticipantUser().getId().equals(UserLogged.getUserLogged().getIdUser()))
                {
                    isParticipant = true;
                    // Stops at the first match; later entries cannot change the result.
                    break;
                }
            }

            return isParticipant;
        }

        return false;
    }

    public void setIdDuel(String idDuel) {
        this.idDuel = idDuel;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering on one side
     * alone shifts every later value. Nested objects are rebuilt with their own class loaders.
     */
    public Duel(Parcel in) {
        idDuel = in.readString();
        participants = in.createTypedArrayList(DuelParticipant.CREATOR);
        challenger_id = in.readString();
        start_at = in.readString();
        end_at = in.readString();
        status = in.readString();
        type = in.readString();
        rules = in.readParcelable(Rules.class.getClassLoader());
        winner = in.readParcelable(DuelWinner.class.getClassLoader());
        idQuickbloxChatDialog = in.readString();
        messagesUnread = in.readInt();
        qbChatDialogSerialized = in.readString();
    }

    public static final Creator<Duel> CREATOR = new Creator<Duel>() {
        @Override
        public Duel createFromParcel(Parcel in) {
            return new Duel(in);
        }

        @Override
        public Duel[] newArray(int size) {
            return new Duel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field, including the two not mapped from JSON, is written here, so a parcel copy keeps
     * the unread count and serialized dialog.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idDuel);
        dest.writeTypedList(participants);
        dest.writeString(challenger_id);
        dest.writeString(start_at);
        dest.writeString(end_at);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeParcelable(rules, flags);
        dest.writeParcelable(winner, flags);
        dest.writeString(idQuickbloxChatDialog);
        dest.writeInt(messagesUnread);
        dest.writeString(qbChatDialogSerialized);
    }

    public void setQbChatDialogSerialized(String qbChatDialogSerialized) {
        this.qbChatDialogSerialized = qbChatDialogSerialized;
    }

    /**
     * Returns null both when nothing was stored and when parsing throws IOException. A parse
     * failure is reported to Crashlytics and printed, so a null result does not say which case
     * occurred.
     */
    public QBChatDialog getQbChatDialod(){
        if(qbChatDialogSerialized==null){
            return null;
        }else{
            try {
                return JacksonMapper.objectOrThrow(qbChatDialogSerialized, QBChatDialog.class);
            } catch (IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Public and not final, so any code can reassign these defaults and every later reader sees
     * the new value.
     */
    public static int DEFAULT_DISTANCE = 15;
    public static int DEFAULT_DURATION = 10;

    public static int MAX_DISTANCE_SPEED = 50;
    public static int MAX_DISTANCE_DISTANCE = 200;
}
