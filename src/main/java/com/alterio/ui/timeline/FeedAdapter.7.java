package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageViewFeed;
import com.alterio.models.Stats;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

/**
 * Recycler adapter for feed cards. Behaviour such as analytics counters and favourite feedback
 * changes with the fragment type and with whether the feed was opened from suggestions.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public static final String TAG;

    private Context mContext;
    private TypeFragmentFeed mTypeFragmentFeed;
    private FeedListener mCallback;
    private boolean mFromFeedsSuggested;

    public interface OnFavouriteListener {
        void onClickViewFavourite();

        void onFavouriteAddedSuccess();

        void onFavouriteRemoveSuccess();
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
     * Holder for the compact photo-update card. Each bind overwrites mFeed, mUser and
     * mCommentsCount, so the click listeners always act on the last bound card.
     */
    class UserPhotoUpdateMini extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview_photo_updated_mini)
        CardView mCardView;
        @BindView(R.id.carduserinfoheader_photo_update_mini)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.socialcomponents_photo_update_mini)
        SocialComponentsLayout mSocialComponentsPhoto;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.image_post)
        ImageViewFeed mImagePost;

        private Feed mFeed;
        private User mUser;
        private int mCommentsCount;

        UserPhotoUpdateMini(View view) {
            super(view);
        }

        @Override
        public void populate(Card card, int position) {
            if (mTypeFragmentFeed != null) {
                // Every populate call counts one view. The main runs feed counts only when not
                // opened from suggestions. The suggestions feed has its own counter. Other
                // fragment types count nothing.
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }

            // The card must be a Feed, or this cast throws ClassCastException.
            mFeed = (Feed) card;
            // The photo comes from the User object attached to the feed. The header below uses
            // mFeed.getUser() instead.
            mUser = (User) mFeed.getObject(User.class);

            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button is set up for the owner only when the post's author id matches
            // the logged-in user's id.
            mCardUserInfoHeader.setButtonOptionsFeed(
                    mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()),
                    "UserPhotoUpdate", position);
            String date = this.getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);

            //PHOTO
            if (mUser != null && mUser.getPhoto() != null &&
                    !mUser.getPhoto().equals("")) {
                mImagePost.setUrl(mUser.getPhoto());
                mImagePost.setUrlThumb(mUser.getPhotoThumb());
                mImagePost.show();
                mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                    @Override
                    public void onClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mUser != null && mUser.getPhoto() != null) {
                            mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, true);
                        }
                    }

                    @Override
                    public void doubleClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        GATracker.trackEvent(mContext, "like_double_click", "Photo");
                        // Before liking, the like listener is rebound to the current adapter
                        // position. The position captured at bind time can differ once items move.
                        mSocialComponentsPhoto
                                .setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });
            } else {
                mImagePost.hide();
            }

            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    if (mUser != null && mUser.getPhoto() != null) {
                        mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, true);
                    }
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Photo");
                    mSocialComponentsPhoto
                            .setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            // PROVIDE BASE DATA
            mSocialComponentsPhoto.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsPhoto.setShareVisible(false);
            mSocialComponentsPhoto.setLikesVisible(true);
            mSocialComponentsPhoto.setTypeFeed("picture");

            // PROVIDE DYNAMIC DATA
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());

            setCommentText(mFeed, position);

            mSocialComponentsPhoto
                    .setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsPhoto
                    .setOnFavouriteButtonListener(new FavouriteFeedClickListener("photoprofile", getAdapterPosition(),
                            new OnFavouriteListener() {
                                @Override
                                public void onFavouriteAddedSuccess() {
                                    // When opened from suggestions, a toast confirms the favourite
                                    // instead of the inline layout.
                                    if (!mFromFeedsSuggested) {
                                        mSocialComponentsPhoto.showLayoutFeedFavourited();
                                    } else {
                                        mSocialComponentsPhoto.showToastFeedFavourited();
                                    }
                                    // Only the saved-content list is told about saves and
                                    // removals.
                                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) &&
                                            mCallback != null) {
                                        mCallback.onFeedSaved(mFeed.getId());
                                    }
                                }

                                @Override
                                public void onFavouriteRemoveSuccess() {
                                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) &&
                                            mCallback != null) {
                                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                                    }
                                }

                                @Override
                                public void onClickViewFavourite() {
                                    if (mCallback != null) {
                                        mCallback.onClickInViewFeedFavourited();
                                    }
                                }
                            }));

            //COMMENT
            mSocialComponentsPhoto.setCommentsVisible(true);
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    int position = getAdapterPosition();
                    // The adapter position is read at click time, not taken from the bind-time
                    // position.
                    FeedAdapter.this.mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", true);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    // This relies on the position tag stored by setCommentText during populate. A
                    // view without that tag would fail to unbox here.
                    int position = (Integer) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", true);
                }
            });

        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mFeed = (Feed) card;
            mUser = (User) mFeed.getObject(User.class);

            // The comment label is rebuilt only when the count changed or the last comment has
            // text. Updating mCommentsCount afterwards makes the next comparison use the new
            // count.
            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null &&
                    mFeed.getLast_comment().getComment() != null)) {
                this.setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(),
                    mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());
        }

        private void setCommentText(Feed f, int position) {
            Context c = mTextViewCommentLabel.getContext();
            String comments_txt = c.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            // The untyped tag holds the feed id. The position lives under its own key above.
            mTextViewCommentLabel.setTag(f.getId());
            // The default "first to comment" text is set before the count is checked. It stays for
            // a zero count and when the try block throws.
            mTextViewCommentLabel.setText(comments_txt);
            try {
                int comments_count = f.getComments_count();
                // For example, a count of 0 keeps the default text, 1 uses the single-comment
                // string, 5 shows "see more" with 5, and a negative count leaves the label empty.
                if (comments_count != 0) {
                    if (comments_count == 1) {
                        comments_txt = c.getString(R.string.comment_view_one_comment, comments_count);
                    } else if (comments_count > 1) {
                        comments_txt = c.getString(R.string.comments_see_more, comments_count);
                    } else {
                        comments_txt = "";
                    }
                }
                mTextViewCommentLabel.setText(comments_txt);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }

        String getStartDate(String distanceUnit) {
            // The feed date is passed as a string together with the user's distance unit.
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }

        @Override
        public void onEdit(int position) {

        }
    }


}
