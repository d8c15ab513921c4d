/*
 * Binds each Duel into an item_active_duel row through DuelHolder.populate, which the base adapter
 * calls for full and partial rebinds alike. populate resolves the opponent and the logged user's
 * id and fills the row through getRulesText, getStatusText and getProgressText. Taps on the photo,
 * the chat button and the row go to the OnDuelsListener given to the constructor. Both branches of
 * each condition set the view, because recycled holders would otherwise show an earlier duel's
 * name, photo, chat button or badge.
 */
package com.alterio.ui.duels.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelParticipant;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.utils.DateHelper;
import com.alterio.utils.UnitsUtils;

/**
 * The logged user's duels in course (waiting, accepted or active): the opponent, the rules, the
 * state, both runners' progress and the chat with its unread messages.
 */
public class DuelsAdapter extends BaseRecyclerAdapter<DuelsAdapter.DuelHolder, Duel> {

    /**
     * Used in every click handler without a null check, so the constructor must be given a
     * non-null listener.
     */
    private final OnDuelsListener mListener;
    private final Context mContext;

    public DuelsAdapter(OnDuelsListener listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    @Override
    public DuelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DuelHolder(inflate(parent, R.layout.item_active_duel));
    }

    public class DuelHolder extends BaseRecyclerAdapter.BaseViewHolder<Duel> {

        private final ImageView mImageOpponent;
        private final TextView mNameOpponent;
        private final TextView mRulesDuel;
        private final TextView mStatusDuel;
        private final TextView mProgressUser;
        private final TextView mProgressOpponent;
        private final View mButtonChat;
        private final TextView mBadgeMessages;

        DuelHolder(View itemView) {
            super(itemView);
            mImageOpponent = (ImageView) itemView.findViewById(R.id.image_opponent_duel);
            mNameOpponent = (TextView) itemView.findViewById(R.id.name_opponent_duel);
            mRulesDuel = (TextView) itemView.findViewById(R.id.rules_duel);
            mStatusDuel = (TextView) itemView.findViewById(R.id.status_duel);
            mProgressUser = (TextView) itemView.findViewById(R.id.progress_user_duel);
            mProgressOpponent = (TextView) itemView.findViewById(R.id.progress_opponent_duel);
            mButtonChat = itemView.findViewById(R.id.button_chat_item_duel);
            mBadgeMessages = (TextView) itemView.findViewById(R.id.badge_messages_item_duel);
        }

        @Override
        public void populate(final Duel duel, int position) {
            final DuelParticipantUser opponent = duel.getOpponent();
            // This id decides which side is "you" in the status text and picks the logged user's
            // participant for the progress.
            String idUserLogged = UserLogged.getUserLogged().getIdUser();

            if (opponent != null) {
                mNameOpponent.setText(opponent.getName());
                ImageManager.loadImagePlaceHolderProfileFeed(opponent.getPhoto_thumb(), mImageOpponent);
                mImageOpponent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        mListener.openProfileUser(opponent.getId());
                    }
                });
            } else {
                // Clears the photo and its tap handler so a recycled row does not keep the
                // previous duel's opponent.
                mNameOpponent.setText("");
                mImageOpponent.setImageDrawable(null);
                mImageOpponent.setOnClickListener(null);
            }

            mRulesDuel.setText(getRulesText(mContext, duel));
            mStatusDuel.setText(getStatusText(duel, idUserLogged, opponent));

            mProgressUser.setText(getProgressText(duel, idUserLogged));
            // With no opponent this shows "-", the same value used when a runner has no progress
            // yet.
            mProgressOpponent.setText(opponent != null ? getProgressText(duel, opponent.getId()) : "-");

            // The chat is there once the duel is under way.
            if ("waiting".equals(duel.getStatus())) {
                mButtonChat.setVisibility(View.GONE);
            } else {
                mButtonChat.setVisibility(View.VISIBLE);
                mButtonChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        // getAdapterPosition is read at click time rather than the bound position,
                        // so the listener gets the row's current place even after items above it
                        // were inserted or removed.
                        mListener.onOpenChat(duel, getAdapterPosition());
                    }
                });
            }
            // For example, 3 unread shows a badge reading "3"; 0 or a negative count hides it.
            if (duel.getMessagesUnread() > 0) {
                mBadgeMessages.setVisibility(View.VISIBLE);
                mBadgeMessages.setText(String.valueOf(duel.getMessagesUnread()));
            } else {
                mBadgeMessages.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    mListener.onOpenDuel(duel, getAdapterPosition());
                }
            });
        }
    }

    /**
     * The type, distance and days of the duel; also shown by the past duels.
     */
    static String getRulesText(Context context, Duel duel) {
        // Null rules give an empty line instead of a NullPointerException.
        if (duel.getRules() == null) return "";
        String distance = TextHelper.formatFloat(duel.getRules().getDistance());
        String unit = UnitsUtils.getUnitDistance(UserLogged.getUserUnit());
        // The duration both picks the plural form and fills its number.
        String days = context.getResources().getQuantityString(R.plurals.days, duel.getRules().getDuration(), duel.getRules().getDuration());
        // Any type other than "speed", null included, uses the distance template.
        return "speed".equals(duel.getType())
                ? context.getString(R.string.item_duel_rules_speed, distance, unit, days)
                : context.getString(R.string.item_duel_rules_distance, distance, unit, days);
    }

    private String getStatusText(Duel duel, String idUserLogged, DuelParticipantUser opponent) {
        String nameOpponent = opponent != null ? opponent.getName() : "";
        // While waiting, the challenger sees that the opponent must answer; the other side sees
        // that the answer is theirs.
        if ("waiting".equals(duel.getStatus())) {
            return idUserLogged.equals(duel.getChallenger_id())
                    ? mContext.getString(R.string.item_duel_waiting_opponent, nameOpponent)
                    : mContext.getString(R.string.item_duel_waiting_you, nameOpponent);
        }
        // Once the duel is out of the waiting state, it shows the formatted end time when one
        // exists, and the generic active text otherwise.
        if (duel.getEnd_at() != null) {
            String endAt = DateHelper.formatRunDateTime(duel.getEnd_at(), UserLogged.getUserUnit(), "yyyy-MM-dd HH:mm:ss");
            return mContext.getString(R.string.item_duel_ends_at, endAt);
        }
        return mContext.getString(R.string.duel_active);
    }

    /**
     * Distance run so far in a distance duel, best time in a speed duel; "-" before any run.
     */
    private String getProgressText(Duel duel, String idUser) {
        // Returns the progress of the first participant whose user id matches; participants with
        // no user are skipped.
        if (duel.getParticipants() == null) return "-";
        for (DuelParticipant participant : duel.getParticipants()) {
            if (participant.getDuelParticipantUser() != null && idUser.equals(participant.getDuelParticipantUser().getId())) {
                if ("speed".equals(duel.getType())) {
                    String best = participant.getBestRunDurationDisplay();
                    // A best time equal to "00s" counts as no run, so "-" is shown instead of a
                    // zero time.
                    return best != null && !best.equals("00s") ? best : "-";
                }
                String total = participant.getTotalKmDisplay();
                // A total of "0" counts as no distance; any other value gets the user's distance
                // unit appended after a space.
                return total != null && !total.equals("0")
                        ? total + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()) : "-";
            }
        }
        // No matching participant also gives "-".
        return "-";
    }

    /**
     * Implemented by the screen that hosts the list; the positions it receives are those current
     * when the tap happened.
     */
    public interface OnDuelsListener {
        void onOpenDuel(Duel duel, int position);

        void onOpenChat(Duel duel, int position);

        void openProfileUser(String idUser);
    }
}
