package com.alterio.ui.duels.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.duels.PastDuelsFragment;
import com.alterio.utils.DateHelper;

/**
 * The logged user's finished duels under a header row: the opponent, the rules, when it ended and
 * who won. Items are the PastDuelsFragment.HeaderPastDuels or Duel objects.
 */
public class PastDuelsAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DUEL = 1;

    private final PastDuelsListener mListener;
    private final Context mContext;

    public PastDuelsAdapter(PastDuelsListener listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof PastDuelsFragment.HeaderPastDuels ? TYPE_HEADER : TYPE_DUEL;
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflate(parent, R.layout.item_header_past_duels));
        }
        return new PastDuelHolder(inflate(parent, R.layout.item_past_duel));
    }

    class HeaderHolder extends BaseRecyclerAdapter.BaseViewHolder<Object> {

        HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Object item, int position) {
        }
    }

    class PastDuelHolder extends BaseRecyclerAdapter.BaseViewHolder<Duel> {

        private final ImageView mImageOpponent;
        private final TextView mNameOpponent;
        private final TextView mRulesDuel;
        private final TextView mDateDuel;
        private final TextView mResultDuel;

        PastDuelHolder(View itemView) {
            super(itemView);
            mImageOpponent = (ImageView) itemView.findViewById(R.id.image_opponent_past_duel);
            mNameOpponent = (TextView) itemView.findViewById(R.id.name_opponent_past_duel);
            mRulesDuel = (TextView) itemView.findViewById(R.id.rules_past_duel);
            mDateDuel = (TextView) itemView.findViewById(R.id.date_past_duel);
            mResultDuel = (TextView) itemView.findViewById(R.id.result_past_duel);
        }

        @Override
        public void populate(final Duel duel, int position) {
            final DuelParticipantUser opponent = duel.getOpponent();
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
                mNameOpponent.setText("");
                mImageOpponent.setImageDrawable(null);
                mImageOpponent.setOnClickListener(null);
            }

            mRulesDuel.setText(DuelsAdapter.getRulesText(mContext, duel));

            mDateDuel.setText(duel.getEnd_at() != null
                    ? DateHelper.formatRunDateTime(duel.getEnd_at(), UserLogged.getUserUnit(), "yyyy-MM-dd HH:mm:ss") : "");

            DuelParticipantUser winner = duel.getWinner();
            if (!"resolved".equals(duel.getStatus()) && !"archived".equals(duel.getStatus())) {
                mResultDuel.setText(mContext.getString(R.string.item_past_duel_not_played));
            } else if (winner == null) {
                mResultDuel.setText(mContext.getString(R.string.duel_draw));
            } else if (winner.getId().equals(UserLogged.getUserLogged().getIdUser())) {
                mResultDuel.setText(mContext.getString(R.string.item_past_duel_won));
            } else {
                mResultDuel.setText(mContext.getString(R.string.item_past_duel_lost, winner.getName()));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    mListener.onOpenDuel(duel);
                }
            });
        }
    }

    public interface PastDuelsListener {
        void onOpenDuel(Duel duel);

        void openProfileUser(String idUser);
    }
}
