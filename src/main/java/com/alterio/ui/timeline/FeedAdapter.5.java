package com.alterio.ui.timeline;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public final static String TAG;
    private Context mContext;
    private FeedListener mCallback;
    private boolean mFromFeedsSuggested;
    private TypeFragmentFeed mTypeFragmentFeed;

    /**
     * View holder for a card announcing that a user won a badge, with like, favourite and comment
     * controls; options on the header come back through the header callbacks.
     */
    class UserClaimBadgeMini extends CustomViewHolder<Card>
            implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.image_badge)
        ResponsiveImageView mImageBadge;
        @BindView(R.id.title_badge)
        TextView mTextBadge;
        @BindView(R.id.description_badge)
        TextView mDescriptionBadge;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsBadge;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        private Badge mBadge;
        private Feed mFeed;
        private int mCommentsCount;


        UserClaimBadgeMini(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Card dataObject, int position) {
            // View counting: RUNSFEED cards count only when not shown from suggested feeds,
            // suggestion cards go to their own counter, and a null fragment type counts nothing.
            if (mTypeFragmentFeed != null){
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)){
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)){
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }
            // Every Card bound to this holder must be a Feed, or the cast throws
            // ClassCastException.
            mFeed = (Feed) dataObject;
            mBadge = (Badge) mFeed.getObject(Badge.class);
            if (mFeed.isTrackStats()){
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button is set up as the owner's variant only when the card's author is
            // the logged-in user; both user and id must be non-null here.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserBadgeClaim", position);
            String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);
            // Clearing the drawable keeps a recycled holder from showing the previous card's badge
            // image when this badge has no icon.
            if (mBadge != null && mBadge.getIcon() != null && !mBadge.getIcon().equals("")){
                mImageBadge.setVisibility(View.VISIBLE);
                ImageManager.loadImage(mBadge.getIcon(), mImageBadge);
            } else {
                mImageBadge.setImageDrawable(null);
                mImageBadge.setVisibility(View.GONE);
            }
            if (mBadge != null && mBadge.getName() != null) {
                mTextBadge.setVisibility(View.VISIBLE);
                mTextBadge.setText(Html.fromHtml(
                        "<b>" + mFeed.getUser().getName() + "</b> " + mContext.getString(R.string.badge_won_card_feed) + " "
                                + mBadge.getName()));
            } else {
                mTextBadge.setVisibility(View.GONE);
            }

            if (mBadge != null && mBadge.getDescription() != null) {
                mDescriptionBadge.setVisibility(View.VISIBLE);
                mDescriptionBadge.setText(mBadge.getDescription());
                // Once laid out, add a bottom margin only when the description wraps
                mDescriptionBadge.post(new Runnable() {
                    @Override
                    public void run() {
                        // Line count is only known after layout, which is why this runs inside
                        // post(); the cast needs the parent to supply MarginLayoutParams.
                        int numberLines = mDescriptionBadge.getLineCount();
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mDescriptionBadge.getLayoutParams();
                        if (numberLines > 1){
                            mlp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.border_edit_text_add_service);
                        } else {
                            mlp.bottomMargin = 0;
                        }
                    }
                });
            } else {
                mDescriptionBadge.setVisibility(View.GONE);
            }
            
            mLayoutDetailsUserStatus.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    // The click is recorded in stats even when no badge was parsed, but details
                    // open only when there is one.
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    if (mBadge != null) {
                        mCallback.onOpenDetailsFeedClaimBadge(getAdapterPosition(), mFeed, true);
                    }
                }

                @Override
                public void onDoubleClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    GATracker.trackEvent(mContext, "like_double_click", "Badge");
                    // Rebinds the like listener to the current adapter position, since items may
                    // have moved since populate bound it to the bind-time position.
                    mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }

            });

            mSocialComponentsBadge.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsBadge.setShareVisible(false);
            mSocialComponentsBadge.setLikesVisible(true);
            mSocialComponentsBadge.setTypeFeed("badge");

            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());

            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());
            setCommentText(mFeed, position);

            // Uses the bind-time position; a later double tap replaces this listener with one
            // using the current adapter position.
            mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsBadge.setOnFavouriteButtonListener(new FavouriteFeedClickListener("badge", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    // In suggested feeds a toast is used instead of the inline favourited layout.
                    if (!mFromFeedsSuggested){
                        mSocialComponentsBadge.showLayoutFeedFavourited();
                    } else {
                        mSocialComponentsBadge.showToastFeedFavourited();
                    }
                    // Only the saved-content screen is told about saves and removals, so it can
                    // update its own list.
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null){
                        mCallback.onFeedSaved(mFeed.getId());
                    }
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null){
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                    }

                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null) mCallback.onClickInViewFeedFavourited();
                }

            }));

            mSocialComponentsBadge.setCommentsVisible(true);

            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    int adapterPosition = getAdapterPosition();
                    mCallback.onOpenCommentsFeed(adapterPosition, mFeed.getId(), "UserBadgeClaim", true);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                    // Reads the position stored by setCommentText, which populate always calls
                    // before this listener can fire, so the tag is present and unboxes to an int.
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", true);
                }
            });


        }

        @Override
        public void updateViewSocialComponents(Card item, int position) {
            mFeed = (Feed) item;
            mBadge = (Badge) mFeed.getObject(Badge.class);
            // The label is rebuilt only when the count changed or a last comment with text exists;
            // otherwise it keeps its earlier text.
            if (mFeed.getComments_count() != mCommentsCount
                    || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null)) {
                setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment());
            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());
        }

        /**
         * The timestamp goes to the formatter as a string, together with the user's distance unit.
         */
        String getStartDate(String distanceUnit) {
            long timestamp = mFeed.getDate();
            return DateHelper.formatRunDate(String.valueOf(timestamp), distanceUnit);
        }

        /**
         * The label starts as the "be the first to comment" text and is replaced only when the
         * last comment has text and the count is non-zero. For example, a count of 1 picks the
         * single-comment string and 5 gives "see more" with 5; a negative count blanks the label.
         */
        private void setCommentText(Feed feed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            String text = context.getString(R.string.comment_by_first_commenting);
            // Two tags: the keyed one holds the bind position for the click handler, the unkeyed
            // one holds the feed id.
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(text);
            // Any exception is logged and reported, and the label keeps the default text already
            // set above.
            try {
                if (feed.getLast_comment() == null) return;
                if (feed.getLast_comment().getComment() != null) {
                    int comments_count = feed.getComments_count();
                    if (comments_count != 0) {
                        if (comments_count == 1) {
                            text = context.getString(R.string.comment_view_one_comment,
                                    comments_count);
                        } else if (comments_count > 1) {
                            text = context.getString(R.string.comments_see_more,
                                    comments_count);
                        } else {
                            text = "";
                        }
                        mTextViewCommentLabel.setText(text);
                    }
                }

            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }

        }

        @Override
        public void onEdit(int positionAdapter) {

        }

        @Override
        public void onDelete(int positionAdapter) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(positionAdapter, mFeed, "delete", true);
        }

        @Override
        public void onReport(int positionAdapter) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(positionAdapter, mFeed, "report", true);
        }
    }

    /**
     * Callbacks fired after a favourite toggle succeeds, or when the favourited view is tapped.
     */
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
        FEEDS_SUGGESTIONS;
    }

    
}
