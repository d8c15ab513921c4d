package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public static final String TAG;

    private Context mContext;
    private FeedListener mCallback;

    private TypeFragmentFeed mTypeFragmentFeed;
    private boolean mFromFeedsSuggested;

    public enum TypeFragmentFeed {
        RUNSFEED, FEED_USER_PROFILE, FEED_GLOBAL_RACES, FEED_SEARCH_FEED,
        FEEDS_GROUP_EXCELLENCE, FEED_POSTS_USER, FEED_SAVED_CONTENT,
        FEEDS_SUGGESTIONS
    }

    /**
     * View holder for a resolved duel card. It shows both participants, the winner or a draw,
     * social actions and the latest comment.
     */
    class DuelResolve extends CustomViewHolder<Card>
            implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.layout_card_duel)
        RelativeLayout mLayoutDetailsCardDuel;
        @BindView(R.id.title_card_duel_active)
        CustomTextView mTitleCardDuel;
        @BindView(R.id.text_card_duel)
        CustomTextView mTextCardDuel;
        @BindView(R.id.carduserinfoheader_duel)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.image_challenged)
        ImageView mImageChallenged;

        @BindView(R.id.name_challenged)
        TextView mTextViewNameChallenged;

        @BindView(R.id.image_challenger)
        ImageView mImageChallenger;

        @BindView(R.id.name_challenger)
        TextView mTextViewNameChallenger;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;

        @BindView(R.id.cardview)
        CardView mCardView;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsDuel;

        private int mCommentsCount;

        private Duel mDuel;
        private Feed mFeed;

        DuelResolve(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Card card, final int position) {
            // Seen cards are counted only on the main runs feed, and never when the adapter shows
            // suggested feeds.
            if (!mFromFeedsSuggested)
                if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED))
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");

            mFeed = (Feed) card;
            mDuel = (Duel) mFeed.getObject(Duel.class);
            // View and click stats are recorded only for feeds flagged to track them.
            if (mFeed.isTrackStats())
                Stats.insertStatFeedViewed(mFeed.getId());

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button depends on whether the author of the card is the logged-in user.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(
                    UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);
            // The date is formatted with the logged-in user's distance unit.
            String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);

            // Either participant may be missing. Their photo and name are set only when present,
            // so a recycled view can keep the previous card's values.
            if (mDuel != null && mDuel.getChallenger() != null) {
                ImageManager.loadImageWithThumb(mDuel.getChallenger().getPhoto(), mDuel.getChallenger()
                        .getPhoto_thumb(), mImageChallenger, R.drawable.profile_default, true);
                mTextViewNameChallenger.setText(mDuel.getChallenger().getName());
            }

            if (mDuel != null && mDuel.getChallenged() != null) {
                ImageManager.loadImageWithThumb(mDuel.getChallenged().getPhoto(), mDuel.getChallenged()
                        .getPhoto_thumb(), mImageChallenged, R.drawable.profile_default, true);
                mTextViewNameChallenged.setText(mDuel.getChallenged().getName());
            }

            // User names are escaped so they are shown as text inside the HTML markup
            String textResolve = mTitleCardDuel.getContext().getString(R.string.duel_expired_card,
                    " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">"
                            + TextUtils.htmlEncode(mDuel.getChallenger().getName()) + "</font>",
                    " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">"
                            + TextUtils.htmlEncode(mDuel.getChallenged().getName()) + "</font>");
            mTitleCardDuel.setText(Html.fromHtml(textResolve));

            // A duel without a winner is shown as a draw.
            if (mDuel.getWinner() != null) {
                String textWinner = " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                        "\"> " + TextUtils.htmlEncode(mDuel.getWinner().getName()) + "</font> "
                        + mTextCardDuel.getContext().getString(R.string.duel_card_winner);
                mTextCardDuel.setText(Html.fromHtml(textWinner));
            } else {
                String textWinner = " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                        "\"> " + mContext.getString(R.string.duel_draw) + "</font>";
                mTextCardDuel.setText(Html.fromHtml(textWinner));
            }

            mSocialComponentsDuel.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsDuel.setShareVisible(true);
            mSocialComponentsDuel.setShareEvent("duel", mDuel.getIdDuel());

            mSocialComponentsDuel.setLikesVisible(true);
            mSocialComponentsDuel.setTypeFeed("duel");
            // The count is remembered so updateViewSocialComponents can tell whether the comment
            // preview needs rebuilding.
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());

            // Single tap opens the duel details, double tap likes the card
            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The view is briefly blocked so a burst of taps does not open the details
                    // more than once.
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats())
                        Stats.insertStatFeedClicked(mFeed.getId());
                    if (mCallback != null)
                        mCallback.onOpenDetailsFeedDuel(getAdapterPosition(), mFeed, false);
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Duel");
                    // The listener set at bind time holds the bind position, so it is replaced
                    // with the current adapter position before the like is applied, in case the
                    // card has moved since it was bound.
                    mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            // The comment preview starts hidden, and setCommentText shows it only when a last
            // comment exists.
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);

            mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsDuel.setOnFavouriteButtonListener(
                    new FavouriteFeedClickListener("duel", getAdapterPosition(), new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            // Suggested feeds show a toast instead of the inline favourited
                            // layout.
                            if (!mFromFeedsSuggested)
                                mSocialComponentsDuel.showLayoutFeedFavourited();
                            else
                                mSocialComponentsDuel.showToastFeedFavourited();

                            // On the saved content screen the callback is told, so the list can
                            // add or drop the card.
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null)
                                mCallback.onFeedSaved(mFeed.getId());
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null)
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                        }

                        @Override
                        public void onClickViewFavourite() {
                            if (mCallback != null)
                                mCallback.onClickInViewFeedFavourited();
                        }
                    }));

            mSocialComponentsDuel.setCommentsVisible(true);
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // The position is read at click time, so it follows the card if rows
                            // were inserted or removed after binding.
                            int position = getAdapterPosition();
                            mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve",
                                    false);
                        }
                    });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    // Without a network the alert is shown and the comments screen is not opened.
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                        return;
                    // The position comes from the tag that setCommentText stores, which is the
                    // position at bind time, not the current adapter position. The tag must be set
                    // before this click can run, or the int cast fails.
                    int position = (int) view.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve", false);
                }
            });

            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                        return;
                    int position = (int) view.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve", false);
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mFeed = (Feed) card;
            mDuel = (Duel) mFeed.getObject(Duel.class);

            // Refresh the comment preview only when the count or the last comment changed
            if (mFeed.getComments_count() != mCommentsCount ||
                (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null
                 && !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed
                        .getText().toString())))
                setCommentText(mFeed, position);

            // The new count is stored only after the comparison above, so that comparison always
            // sees the previous value.
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment());
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
        }

        /**
         * The label starts as the invitation to comment first, with the preview hidden. The method
         * returns early, leaving it hidden, when there is no last comment or its text is null. Any
         * exception, such as a comment without a user, is logged and sent to Crashlytics instead
         * of being thrown.
         */
        private void setCommentText(Feed feed, int position) {
            Context ctx = mTextViewCommentLabel.getContext();
            String text = ctx.getString(R.string.comment_by_first_commenting);

            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(text);

            try {
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null) {
                    return;
                }

                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String comment = feed.getLast_comment().getComment();
                    String userName = feed.getLast_comment().getUser().getSortName();
                    String photoUser = feed.getLast_comment().getUser().getPhotoThumb();

                    mTextViewCommentDescribed.setText(comment);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(userName);
                    ImageManager.loadImagePlaceHolderProfileFeed(photoUser, mImageViewUserPhoto);
                }

                int commentCount = feed.getComments_count();
                // A count of 0 keeps the invitation text, 1 uses the singular string and more than
                // 1 uses the plural one. A negative count leaves the label empty.
                if (commentCount != 0) {
                    if (commentCount == 1)
                        text = ctx.getString(R.string.comment_view_one_comment, commentCount);
                    else if (commentCount > 1)
                        text = ctx.getString(R.string.comments_see_more, commentCount);
                    else
                        text = "";
                }
                mTextViewCommentLabel.setText(text);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }

        /**
         * This reads mFeed, so it must be called after populate has assigned the card.
         */
        String getStartDate(String measureUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), measureUnit);
        }

        @Override
        public void onEdit(int position) {

        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
        }
    }

    /**
     * Results of a favourite toggle, plus a tap on the favourited view.
     */
    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();

        void onFavouriteRemoveSuccess();

        void onClickViewFavourite();
    }
}
