package com.alterio.ui.leaderboards;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of the full leaderboard list (RankingListFragment). The row at the logged user's index is
 * painted cherry, and a row whose position is -5 is the loading card shown while a page loads.
 */
public class RankingAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, RankingListFragment.RankingUser> {

    private static final int TYPE_ITEM_USER_RANKING = 1;
    private static final int TYPE_LOADING = 2;
    private static final int POSITION_LOADING_CARD = -5;

    /**
     * Adapter index of the logged user's row (its rank minus one).
     */
    private final int mPositionUser;

    public RankingAdapter(int position) {
        mPositionUser = position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getPosition() == POSITION_LOADING_CARD ? TYPE_LOADING : TYPE_ITEM_USER_RANKING;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new LoadingHolder(inflate(parent, R.layout.layout_item_card_load_more_feeds));
        }
        return new RankingHolder(inflate(parent, R.layout.item_ranking_user));
    }

    public class RankingHolder extends BaseViewHolder<RankingListFragment.RankingUser> {

        private final LinearLayout mLinearLayoutItem;
        private final CircleImageView mImageViewIconUser;
        private final TextView mTextViewPosition;
        private final TextView mTextViewName;
        private final TextView mTextViewValue;
        private final ColorStateList mDefaultColors;

        public RankingHolder(View view) {
            super(view);
            mLinearLayoutItem = (LinearLayout) view.findViewById(R.id.linearlayout_item_ranking);
            mImageViewIconUser = (CircleImageView) view.findViewById(R.id.imageview_image_user);
            mTextViewPosition = (TextView) view.findViewById(R.id.textview_position);
            mTextViewName = (TextView) view.findViewById(R.id.textview_name);
            mTextViewValue = (TextView) view.findViewById(R.id.textview_value);
            mDefaultColors = mTextViewName.getTextColors();
        }

        @Override
        public void populate(final RankingListFragment.RankingUser item, int position) {
            mTextViewPosition.setText("" + item.getPosition());
            mTextViewName.setText(item.getUser().getName());
            mTextViewValue.setText(item.getValue());
            ImageManager.loadImagePlaceHolderProfileFeed(item.getUser().getPhoto(), mImageViewIconUser);

            // Rows are reused, so the colour is set on every bind.
            if (position == mPositionUser) {
                int cherry = ContextCompat.getColor(mTextViewName.getContext(), R.color.pink_cherry);
                mTextViewPosition.setTextColor(cherry);
                mTextViewName.setTextColor(cherry);
                mTextViewValue.setTextColor(cherry);
            } else {
                mTextViewPosition.setTextColor(mDefaultColors);
                mTextViewName.setTextColor(mDefaultColors);
                mTextViewValue.setTextColor(mDefaultColors);
            }

            mLinearLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(view.getContext(), ProfileActivity.class);
                    i.putExtra(ProfileActivity.ARGS_USER_ID, item.getUser().getIdUser());
                    view.getContext().startActivity(i);
                }
            });
        }
    }

    public class LoadingHolder extends BaseViewHolder<RankingListFragment.RankingUser> {

        public LoadingHolder(View view) {
            super(view);
        }

        @Override
        public void populate(RankingListFragment.RankingUser item, int position) {
        }
    }
}
