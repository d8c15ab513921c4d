package com.alterio.ui.timeline;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.Badge;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

/**
 * Adapter for feed cards. The holder here renders a card announcing that a user earned a badge.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {
    public static final String TAG;

    private FeedListener mCallback;

    private Context mContext;

    private TypeFragmentFeed mTypeFragmentFeed;

    private boolean mFromFeedsSuggested;

    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();
        void onFavouriteRemoveSuccess();
        void onClickViewFavourite();
    }

    public enum TypeFragmentFeed {
        RUNSFEED,
        FEED_USER_PROFILE,
        FEED_GLOBAL_RACES,
        FEED_SEARCH_FEED,
        FEEDS_GROUP_EXCELLENCE,
        FEED_POSTS_USER,
        FEED_SAVED_CONTENT,
        FEEDS_SUGGESTIONS
    }

    /**
     * Binds a Feed whose attached object is a Badge. The same holder instance is rebound to other
     * cards, so every view is set on each bind.
     */
    class UserClaimBadge extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsBadge;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;

        @BindView(R.id.image_badge)
        ResponsiveImageView mImageBadge;

        @BindView(R.id.title_badge)
        TextView mTextBadge;
        @BindView(R.id.description_badge)
        TextView mDescriptionBadge;

        @BindView(R.id.layout_details_user_status)
        LinearLayout mLayoutDetailsUserStatus;

        private Feed mFeed;

        private Badge mBadge;
        private int mCommentsCount;

        UserClaimBadge(View view) {
            super(view);
        }

        @Override
        public void populate(Card card, final int position) {
            // This runs on every bind, so scrolling back to a card counts it again. It counts only
            // in the main runs feed and not when the feed is shown as suggestions.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED))
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");

            // The card must be a Feed, or this cast throws.
            mFeed = (Feed) card;
            // This may yield null, which is why every badge view below checks mBadge before use.
            mBadge = (Badge) mFeed.getObject(Badge.class);
            if (mFeed.isTrackStats())
                Stats.insertStatFeedViewed(mFeed.getId());

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button is set up differently when the card's author is the logged-in
            // user. getIdUser() of the card's user must be non-null, since equals is called on it.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserBadgeClaim", position);

            // mFeed must be assigned before this, because getStartDate reads its date.
            String startDate = getStartDate(UserLogged.getUserLogged().getDistanceUnit());

            mCardUserInfoHeader.setDate(startDate);

            // A null or empty icon hides the image. The drawable is also cleared so a recycled
            // holder does not keep showing a previous badge.
            if (mBadge != null && mBadge.getIcon() != null && !mBadge.getIcon().equals("")) {
                mImageBadge.setVisibility(View.VISIBLE);
                ImageManager.loadImage(mBadge.getIcon(), mImageBadge);
            } else {
                mImageBadge.setImageDrawable(null);
                mImageBadge.setVisibility(View.GONE);
            }

            if (mBadge != null && mBadge.getName() != null) {
                mTextBadge.setVisibility(View.VISIBLE);
                mTextBadge.setText(Html.fromHtml("<b>" + mFeed.getUser().getName() + "</b> " + mContext.getString(R.string.badge_won_card_feed) + " " + mBadge.getName()));
            } else {
                mTextBadge.setVisibility(View.GONE);
            }
            if (mBadge != null && mBadge.getDescription() != null) {
                mDescriptionBadge.setVisibility(View.VISIBLE);
                mDescriptionBadge.setText(mBadge.getDescription());
            } else {
                mDescriptionBadge.setVisibility(View.GONE);
            }

            mLayoutDetailsUserStatus.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    // The click stat is recorded even when the badge is missing. The details
                    // screen opens only when there is a badge.
                    if (mFeed.isTrackStats())
                        Stats.insertStatFeedClicked(mFeed.getId());

                    if (mBadge != null) {
                        mCallback.onOpenDetailsFeedClaimBadge(getAdapterPosition(), mFeed, false);
                    }
                }

                @Override
                public void onDoubleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    GATracker.trackEvent(mContext, "like_double_click", "Badge");
                    // The like listener is rebuilt with the position at click time, because the
                    // position captured at bind time may have shifted.
                    mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mSocialComponentsBadge.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsBadge.setShareVisible(false);
            mSocialComponentsBadge.setLikesVisible(true);
            mSocialComponentsBadge.setTypeFeed("badge");

            // This is kept so updateViewSocialComponents can tell whether the comment count
            // changed since the last bind.
            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());

            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);

            mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsBadge.setOnFavouriteButtonListener(new FavouriteFeedClickListener("badge", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested)
                        mSocialComponentsBadge.showLayoutFeedFavourited();
                    else
                        mSocialComponentsBadge.showToastFeedFavourited();

                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                        mCallback.onFeedSaved(mFeed.getId());
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null)
                        mCallback.onClickInViewFeedFavourited();
                }
            }));

            mSocialComponentsBadge.setCommentsVisible(Boolean.TRUE);
            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    // This opens comments at the position at click time. The label and layout
                    // below use the position stored in their tag at bind time.
                    int position = getAdapterPosition();

                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", false);
                }
            });
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;

                    // The tag is set by setCommentText, which populate always calls first.
                    // Unboxing the tag would fail if it were absent.
                    int position = (int) v.getTag(R.id.runsfeed_position);

                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", false);
                }
            });
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;

                    int position = (int) v.getTag(R.id.runsfeed_position);

                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", false);
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mFeed = (Feed) card;
            mBadge = (Badge) mFeed.getObject(Badge.class);

            // The label is redrawn only when the count changed or a last comment exists.
            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null)) {
                setCommentText(mFeed, position);
            }

            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment());
            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());
        }

        /**
         * The feed date is passed as its string form. The format depends on the user's distance
         * unit.
         */
        String getStartDate(String distanceUnit) {
            String date = String.valueOf(mFeed.getDate());
            return DateHelper.formatRunDate(date, distanceUnit);
        }

        /**
         * The tags and the "be the first" text are set before any early return. This means click
         * handlers always find a position even when there is no last comment.
         */
        private void setCommentText(Feed feed, int position) {

            Context context = mTextViewCommentLabel.getContext();

            String text = context.getString(R.string.comment_by_first_commenting);

            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());

            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());

            mTextViewCommentLabel.setText(text);

            try {
                // With no last comment, the label keeps the default text.
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null)
                    return;

                int commentsCount = feed.getComments_count();

                // The trailing else pairs with the inner if, so empty text happens only for a
                // negative count. For example, a count of 1 uses the one-comment string, and 5
                // uses the see-more string with 5. A count of 0 keeps the default text.
                if (commentsCount != 0)
                    if (commentsCount == 1) {
                        text = context.getString(R.string.comment_view_one_comment, commentsCount);
                    } else if (commentsCount > 1) {
                        text = context.getString(R.string.comments_see_more, commentsCount);
                    } else
                        text = "";

                mTextViewCommentLabel.setText(text);

            } catch (Exception ex) {
                LogUtils.LOGE(TAG, "JSON Exception: " + ex);
                Crashlytics.logException(ex);
            }
        }

        @Override
        public void onEdit(int position) {
        }

        /**
         * This forwards the feed bound at the moment of the click, not one looked up by position.
         */
        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
            }
        }
    }

}
