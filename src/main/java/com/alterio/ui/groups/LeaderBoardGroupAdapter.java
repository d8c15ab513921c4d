/*
 * Feeds a group leaderboard into a RecyclerView as one header row followed by one row per
 * remaining member. getItemViewType marks adapter position 0 as the header and every other
 * position as a member row. onCreateViewHolder inflates the matching layout, and each holder's
 * populate fills its views from the item at that position. The header shows up to three leaders
 * with photo, name and value, while member rows show a shifted rank, name, value and photo.
 * Tapping a header photo or a member row opens ProfileActivity for that member's user id.
 */
package com.alterio.ui.groups;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.RankingUser;
import com.alterio.models.groups.HeaderLeaderboard;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter for leaderboard group fragment
 * <p/>
 */

public class LeaderBoardGroupAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, RankingUser> {

    public static final String TAG = LeaderBoardGroupAdapter.class.getSimpleName();
    /**
     * Number of leaders held by the header row; member row ranks are offset by it so that
     * numbering continues after them.
     */
    public static final int SUMPOSITION = 3;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM_USER_RANKING = 2;

    /**
     * The int argument is the view type returned by getItemViewType, not a position; any value
     * other than TYPE_HEADER gets a member row.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int item) {
        if (item == TYPE_HEADER) {
            View view = inflate(parent, R.layout.item_header_group_ranking);
            return new HeaderViewHolder(view);
        }
        View view = inflate(parent, R.layout.layout_item_group_leader);
        return new LeaderHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is treated as the header, so the data list must hold the header object
        // first and member items after it, which is how the fragment builds it.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM_USER_RANKING;
    }


    /**
     * Row for one member ranked after the three shown in the header.
     */
    public class LeaderHolder extends BaseViewHolder<RankingUser> {

        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewIconUser;

        @BindView(R.id.linearlayout_item_group_ranking)
        LinearLayout mLinearLayoutItem;

        @BindView(R.id.textview_name)
        TextView mTextViewName;

        @BindView(R.id.textview_position)
        TextView mTextViewPosition;

        @BindView(R.id.textview_value)
        TextView mTextViewValue;

        @BindView(R.id.view)
        View view;

        public LeaderHolder(View view) {
            super(view);
        }

        @Override
        public void populate(final RankingUser item, int position) {
            // Visibility is set on every bind, so a reused holder shows both the row and its
            // divider.
            mLinearLayoutItem.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

            Context context = mTextViewName.getContext();
            // The rank text comes from the position argument, not from the RankingUser's own
            // position field: a position of 1 becomes 4, following the three leaders in the
            // header.
            position = (SUMPOSITION + position);

            // Concatenating with an empty string turns the int into text, so setText receives a
            // CharSequence instead of treating the int as a string resource id.
            mTextViewPosition.setText("" + position);
            mTextViewName.setText(item.getUser().getName());
            mTextViewValue.setText(item.getValue());
            ImageManager.loadImagePlaceHolderProfileFeed(item.getUser().getPhoto(), mImageViewIconUser);

            // A new listener is set on each bind and replaces the previous one, so a reused row
            // opens the profile of the member it now shows.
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

    /**
     * Header row showing the first three entries of a HeaderLeaderboard; unlike LeaderHolder, it
     * binds its views itself in its constructor.
     */
    public class HeaderViewHolder extends BaseViewHolder<HeaderLeaderboard> {

        @BindView(R.id.imageview_first_position)
        CircleImageView mImageViewFirstPosition;

        @BindView(R.id.imageview_two_position)
        CircleImageView mImageViewTwoPosition;

        @BindView(R.id.imageview_three_position)
        CircleImageView mImageViewThreePosition;

        @BindView(R.id.textview_name_first_position)
        CustomTextView mTextViewNameFirstPosition;

        @BindView(R.id.textview_name_second_position)
        CustomTextView mTextViewNameSecondPosition;

        @BindView(R.id.textview_name_three_position)
        CustomTextView mTextViewNameThreePosition;

        @BindView(R.id.textview_total_runs_first_position)
        CustomTextView mTextViewTotalRunsFirstPosition;

        @BindView(R.id.textview_total_runs_second_position)
        CustomTextView mTextViewTotalRunsSecondPosition;

        @BindView(R.id.textview_total_runs_three_position)
        CustomTextView mTextViewTotalRunsThreePosition;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void populate(final HeaderLeaderboard mHeaderLeaderboard, int position) {
            // A header with no list leaves its current views unchanged.
            if (mHeaderLeaderboard.usersHeader == null) return;

            setImages(mHeaderLeaderboard.usersHeader);
            setNames(mHeaderLeaderboard.usersHeader);
            setValue(mHeaderLeaderboard.usersHeader);
        }

        /**
         * Each slot is filled only if the list has that many entries, so one or two leaders fill
         * only the first slots and leave the others unchanged. The same size checks guard the
         * names and images below.
         */
        private void setValue(ArrayList<RankingUser> usersHeader) {
            if (usersHeader.size() >= 1) {
                mTextViewTotalRunsFirstPosition.setText(usersHeader.get(0).getValue());
            }
            if (usersHeader.size() >= 2) {
                mTextViewTotalRunsSecondPosition.setText(usersHeader.get(1).getValue());
            }
            if (usersHeader.size() >= 3) {
                mTextViewTotalRunsThreePosition.setText(usersHeader.get(2).getValue());
            }
        }

        private void setNames(ArrayList<RankingUser> usersHeader) {
            if (usersHeader.size() >= 1) {
                mTextViewNameFirstPosition.setText(usersHeader.get(0).getUser().getName());
            }
            if (usersHeader.size() >= 2) {
                mTextViewNameSecondPosition.setText(usersHeader.get(1).getUser().getName());
            }
            if (usersHeader.size() >= 3) {
                mTextViewNameThreePosition.setText(usersHeader.get(2).getUser().getName());
            }
        }

        /**
         * The list is final because the click listeners read it when tapped, taking the entry at
         * their fixed index from the list as it is at that moment.
         */
        private void setImages(final ArrayList<RankingUser> usersHeader) {
            if (usersHeader.size() >= 1) {
                ImageManager.loadImagePlaceHolderProfileFeed(usersHeader.get(0).getUser().getPhoto(), mImageViewFirstPosition
                );
                mImageViewFirstPosition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(view.getContext(), ProfileActivity.class);
                        i.putExtra(ProfileActivity.ARGS_USER_ID, usersHeader.get(0).getUser().getIdUser());
                        view.getContext().startActivity(i);
                    }
                });
            }
            if (usersHeader.size() >= 2) {
                ImageManager.loadImagePlaceHolderProfileFeed(usersHeader.get(1).getUser().getPhoto(), mImageViewTwoPosition
                );
                mImageViewTwoPosition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(view.getContext(), ProfileActivity.class);
                        i.putExtra(ProfileActivity.ARGS_USER_ID, usersHeader.get(1).getUser().getIdUser());
                        view.getContext().startActivity(i);
                    }
                });
            }
            if (usersHeader.size() >= 3) {
                ImageManager.loadImagePlaceHolderProfileFeed(usersHeader.get(2).getUser().getPhoto(), mImageViewThreePosition);
                mImageViewThreePosition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(view.getContext(), ProfileActivity.class);
                        i.putExtra(ProfileActivity.ARGS_USER_ID, usersHeader.get(2).getUser().getIdUser());
                        view.getContext().startActivity(i);
                    }
                });
            }

        }
    }

}
