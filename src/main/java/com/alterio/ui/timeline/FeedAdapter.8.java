package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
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

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter
        extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {
    public static final String TAG;

    private TypeFragmentFeed mTypeFragmentFeed;
    private FeedListener mCallback;
    private Context mContext;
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


    class UserPhotoUpdate extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(com.alterio.R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(com.alterio.R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(com.alterio.R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(com.alterio.R.id.image_post)
        ImageViewFeed mImagePost;
        @BindView(com.alterio.R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(com.alterio.R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        @BindView(com.alterio.R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPhoto;
        @BindView(com.alterio.R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(com.alterio.R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(com.alterio.R.id.cardview)
        CardView mCardView;

        private Feed mFeed;
        private User mUser;

        private int mCommentsCount;

        UserPhotoUpdate(View itemView) {
            super(itemView);

        }

        @Override
        public void populate(final Card card, final int position) {
            // Counts a card as seen on every bind, recycled re-binds included, and only on the
            // main runs feed outside the suggested-feeds mode.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                //Amplitude tracker
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }
            mFeed = (Feed) card;
            mUser = (User) mFeed.getObject(User.class);


            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }
            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button is set up as the owner's menu when the post's user matches the
            // logged-in user.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);

            String startDate = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(startDate);

            // The image and its click handlers are set only for a non-empty photo URL; otherwise
            // the image is hidden.
            if (mUser != null && mUser.getPhoto() != null && !mUser.getPhoto().equals("")) {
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
                            mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, false);
                        }
                    }

                    @Override
                    public void doubleClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        GATracker.trackEvent(mContext, "like_double_click", "Photo");
                        // Replaces the like listener built at bind time with one holding the
                        // current adapter position, because the bound position can be stale after
                        // items shift.
                        mSocialComponentsPhoto.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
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
                    // Opening details requires a photo, so a card without one only records the
                    // click stat.
                    if (mUser != null && mUser.getPhoto() != null) {
                        mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, false);
                    }
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Photo");
                    mSocialComponentsPhoto.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mSocialComponentsPhoto.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsPhoto.setShareVisible(Boolean.FALSE);
            mSocialComponentsPhoto.setLikesVisible(Boolean.TRUE);
            mSocialComponentsPhoto.setTypeFeed("picture");
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());
            // Hidden first; setCommentText shows it again only when there is a last comment.
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);
            // This listener keeps the bind-time position; the double-click handlers replace it
            // with a fresh one.
            mSocialComponentsPhoto.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsPhoto.setOnFavouriteButtonListener(new FavouriteFeedClickListener("photoprofile", getAdapterPosition(),
                    new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            // In suggested-feeds mode a toast is shown instead of the in-card
                            // favourited layout.
                            if (!mFromFeedsSuggested) {
                                mSocialComponentsPhoto.showLayoutFeedFavourited();
                            } else {
                                mSocialComponentsPhoto.showToastFeedFavourited();
                            }

                            // Only the saved-content screen is told about saves and removals, so
                            // it can add or drop the item from its list.
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                                mCallback.onFeedSaved(mFeed.getId());
                            }
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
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
            mSocialComponentsPhoto.setCommentsVisible(Boolean.TRUE);
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    // Reads the adapter position at click time, unlike the two handlers below,
                    // which use the position tag from the last setCommentText.
                    final int position = getAdapterPosition();
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", false);
                }
            });
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                        return;
                    }
                    int position = (int) view.getTag(com.alterio.R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", false);
                }
            });
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                        return;
                    }
                    int position = (int) view.getTag(com.alterio.R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", false);
                }
            });
        }

        String getStartDate(String distanceUnit) {
            // The raw date is turned into a string and formatted together with the user's distance
            // unit.
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        @Override
        public void onEdit(int position) {
        }

        /**
         * Deleting and reporting are handed to the callback with an action name, and do nothing
         * when no callback is set.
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

        @Override
        public void updateViewSocialComponents(final Card card, final int position) {
            mFeed = (Feed) card;
            mUser = (User) mFeed.getObject(User.class);
            // Comment text is rebuilt only when the count changed or the newest comment differs
            // from the text on screen, so like and favourite updates skip the comment re-binding.
            // A last comment that turns null with an unchanged count leaves the old comment
            // visible.
            if (mFeed.getComments_count() != mCommentsCount ||
                (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null &&
                !(mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString())))) {
                setCommentText(mFeed, position);
            }
            // Stored after the comparison, so the next update compares against the values just
            // shown.
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the comment area, then fills it from the feed. The position tags set here are
         * what the comment click handlers read, so this must run on every bind before those views
         * can be clicked.
         */
        private void setCommentText(Feed feed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            String textLabel = context.getString(com.alterio.R.string.comment_by_first_commenting);
            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(com.alterio.R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            mTextViewCommentLabel.setTag(com.alterio.R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(textLabel);

            // Any failure while reading the last comment, such as a comment without a user, hides
            // the whole comment block. The label keeps whatever text it had at that point, which
            // is the default label if the failure happens before the count is read.
            try {
                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String textComment = feed.getLast_comment().getComment();
                    String nameUserComment = feed.getLast_comment().getUser().getSortName();
                    String urlImageUserComment = feed.getLast_comment().getUser().getPhotoThumb();
                    mTextViewCommentDescribed.setText(textComment);
                    // Long comments are cut to four lines with a trailing ellipsis.
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(nameUserComment);
                    ImageManager.loadImagePlaceHolderProfileFeed(urlImageUserComment, mImageViewUserPhoto);
                }
                int commentsNumber = feed.getComments_count();
                // Zero comments keeps the "be the first to comment" label; exactly 1 and more than
                // 1 use different strings; a negative count falls through to an empty label.
                if (commentsNumber != 0) {
                    if (commentsNumber == 1) {
                        textLabel = context.getString(com.alterio.R.string.comment_view_one_comment, commentsNumber);
                    } else if (commentsNumber > 1) {
                        textLabel = context.getString(com.alterio.R.string.comments_see_more, commentsNumber);
                    } else {
                        textLabel = "";
                    }
                }
                mTextViewCommentLabel.setText(textLabel);

            } catch (Exception e) {
                mViewLayoutComment.setVisibility(View.GONE);
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }

        }

    }
}
