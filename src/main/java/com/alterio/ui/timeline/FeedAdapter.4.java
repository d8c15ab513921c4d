package com.alterio.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.loader.ImageViewFeed;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Simply Feed Adapter
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public static final String TAG = FeedAdapter.class.getName();

    private FeedListener mCallback;
    private TypeFragmentFeed mTypeFragmentFeed;
    private Context mContext;
    private boolean mFromFeedsSuggested;
    private Boolean mSearchFeedsFromHashtag = false;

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
        FEEDS_SUGGESTIONS,
    }

    class JoinGroupViewHolder extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview) CardView mCardView;
        @BindView(R.id.carduserinfoheader_join_group) UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.socialcomponents_join_group) SocialComponentsLayout mSocialComponentsGroup;
        @BindView(R.id.imageview_image_user) CircleImageView mImageViewUserPhoto;
        @BindView(R.id.layout_details_join_group) RelativeLayout mLayoutDetailsUserStatus;
        @BindView(R.id.layout_item_comment) View mViewLayoutComment;
        @BindView(R.id.textview_name_comment) TextView mTextViewNameComment;
        @BindView(R.id.textview_comment) TextView mTextViewCommentDescribed;
        @BindView(R.id.textStatus_join_group) TextView mTextStatusPost;
        @BindView(R.id.textview_comment_label) TextView mTextViewCommentLabel;
        @BindView(R.id.image_post_join_group) ImageViewFeed mImagePost;
        private Feed mFeed;
        private Group mGroup;
        private int mCommentsCount;

        JoinGroupViewHolder(final View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Card item, final int position) {
            // Count a card as seen only on the main runs feed, and not when the adapter shows
            // suggested feeds.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            // The card is always treated as a Feed; the group is read from the feed's attached
            // object and may be null.
            mFeed = (Feed) item;
            mGroup = (Group) mFeed.getObject(Group.class);
            // Any exception while binding is logged and reported to Crashlytics and does not leave
            // populate, so the card can end up partly bound.
            try {
                if (mFeed.isTrackStats()) Stats.insertStatFeedViewed(mFeed.getId());

                // Without a group nothing below is bound, and none of the card's listeners are set
                // here.
                if (mGroup != null) {
                    mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                    mCardUserInfoHeader.setUserName(mFeed.getUser().getSortName());
                    mCardUserInfoHeader.setUserPhoto(mFeed.getUser().getPhotoThumb());
                    mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                    mCardUserInfoHeader.setIconExcellenceUser(mFeed.getUser().isPremium());
                    mCardUserInfoHeader.setIconInfluencer(mFeed.getUser().isInfluencer());
                    mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                    // The options menu is set up as the owner's menu only when the card's author
                    // is the logged-in user.
                    mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "GroupJoin", position);
                    String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
                    mCardUserInfoHeader.setDate(date);
                    // The user id goes to the header only for hashtag searches; every other list
                    // passes null.
                    if (mSearchFeedsFromHashtag) {
                        mCardUserInfoHeader.setUserId(mFeed.getUser().getIdUser());
                    } else {
                        mCardUserInfoHeader.setUserId(null);
                    }

                    mTextStatusPost.setText(mFeed.getUser().getName() + " " + mContext.getResources().getString(R.string.joined_group) + " " + mGroup.name);

                    // Without a cover image the picture is hidden, and image clicks and double-tap
                    // likes are not wired.
                    if (mGroup != null && mGroup.coverImage != null) {
                        mImagePost.setUrl(mGroup.coverImage);
                        mImagePost.show();
                        mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                            @Override
                            public void onClickImage(View view) {
                                ViewHelper.blockViewShortTime(view);
                                if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());
                                openGroupDetails();
                            }

                            @Override
                            public void doubleClickImage(View view) {
                                ViewHelper.blockViewShortTime(view);

                                GATracker.trackEvent(mContext, "like_double_click", "Group");
                                // The like listener is replaced using the current adapter
                                // position, because the position passed to populate may be out of
                                // date by the time of a double tap.
                                mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                LikeDoubleClick(getAdapterPosition());
                            }
                        });
                    } else {
                        mImagePost.hide();
                    }

                    mSocialComponentsGroup.setTypeFeedFragment(mTypeFragmentFeed);
                    mSocialComponentsGroup.setShareVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setShareEvent("group", mGroup.idGroup);
                    mSocialComponentsGroup.setLikesVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setTypeFeed("group");

                    // Keep the bound count so updateViewSocialComponents can tell whether the
                    // comment area needs rebuilding.
                    mCommentsCount = mFeed.getComments_count();
                    mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                    mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
                    mViewLayoutComment.setVisibility(View.GONE);
                    setCommentText(mFeed, position);

                    // The like listener takes the bind position, while the favourite listener
                    // below reads getAdapterPosition at bind time.
                    mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(position));
                    mSocialComponentsGroup.setOnFavouriteButtonListener(new FavouriteFeedClickListener(getAdapterPosition(), new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            // Suggested feeds confirm the save with a toast; the other lists show
                            // the inline "favourited" layout.
                            if (!mFromFeedsSuggested) {
                                mSocialComponentsGroup.showLayoutFeedFavourited();
                            } else {
                                mSocialComponentsGroup.showToastFeedFavourited();
                            }

                            // Only the saved-content list is told about saves and removals, so it
                            // can update its own contents.
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null) {
                                mCallback.onFeedSaved(mFeed.getId());
                            }
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null) {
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

                    /* COMPONENTS */
                    mSocialComponentsGroup.setCommentsVisible(Boolean.TRUE);
                        // Unlike the label and the comment layout below, this click does not check
                        // the network first.
                        mSocialComponentsGroup.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ViewHelper.blockViewShortTime(view);
                                int pos = JoinGroupViewHolder.this.getAdapterPosition();
                                mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "GroupJoin", false);
                            }
                        });

                    mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            if (!ViewHelper.checkNetworkValidAndShowAlert(view)) return;
                            int pos = JoinGroupViewHolder.this.getAdapterPosition();
                            mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "GroupJoin", false);
                        }
                    });

                    mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            if (!ViewHelper.checkNetworkValidAndShowAlert(view)) return;
                            // The position comes from the tag set in setCommentText, not from
                            // getAdapterPosition.
                            int pos = (int) view.getTag(R.id.runsfeed_position);
                            mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "GroupJoin", false);
                        }
                    });

                    // A single tap opens the group, and a double tap likes the card the same way
                    // as a double tap on the image.
                    mCardView.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());
                            openGroupDetails();
                        }

                        @Override
                        public void onDoubleClick(View view) {
                            ViewHelper.blockViewShortTime(view);

                            GATracker.trackEvent(mContext, "like_double_click", "Group");
                            mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }
                    });
                }
            } catch (Exception exc) {
                ThrowableExtension.printStackTrace(exc);
                Crashlytics.logException(exc);
            }
        }

        /**
         * Lighter rebind for social changes: likes and favourite state are always refreshed, but
         * the comment area only when needed.
         */
        @Override
        public void updateViewSocialComponents(Card item, int position) {
            mFeed = (Feed) item;
            mGroup = (Group) mFeed.getObject(Group.class);
            // Rebuild the comment area only if the comment count changed or the latest comment's
            // text differs from what is shown. For example, a count going from 2 to 3 rebuilds it.
            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null &&
                    !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
            mSocialComponentsGroup.prepareComment(mFeed.getLast_comment());
        }

        /**
         * Excellence groups open their own detail screen. The group goes along as an intent extra,
         * and nothing happens when it is null.
         */
        private void openGroupDetails() {
            if (mGroup != null) {
                if (mGroup.isExcellence()) {
                    Intent intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                    intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, mGroup);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailGroupActivity.class);
                    intent.putExtra(DetailGroupActivity.EXTRA_GROUP, mGroup);
                    mContext.startActivity(intent);
                }
            }

        }

        /**
         * Resets the comment area to its default state: the "be the first to comment" label, with
         * the comment layout hidden. It then fills the area in only when a latest comment with
         * text exists.
         */
        private void setCommentText(Feed feed, int position) {

            final Context ctx = mTextViewCommentLabel.getContext();

            String description = ctx.getString(R.string.comment_by_first_commenting);
            mViewLayoutComment.setVisibility(View.GONE);

            // The position goes under R.id.runsfeed_position and the feed id under the plain tag.
            // The comment layout's click listener reads the position back from here.
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());

            mTextViewCommentLabel.setText(description);

            try {
                // No latest comment, or no text in it, leaves the default label and the hidden
                // layout.
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null) return;

                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String textComment = feed.getLast_comment().getComment();
                    String userNameComment = feed.getLast_comment().getUser().getSortName();
                    String userIdComment = feed.getLast_comment().getUser().getPhotoThumb();

                    mTextViewCommentDescribed.setText(textComment);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);

                    mTextViewNameComment.setText(userNameComment);
                    ImageManager.loadImagePlaceHolderProfileFeed(userIdComment, mImageViewUserPhoto);
                }

                // A count of 1 uses the single-comment string and above 1 the "see more" string.
                // For example, 5 gives comments_see_more formatted with 5. A negative count clears
                // the label, and 0 keeps the default label.
                int numberComments = feed.getComments_count();
                if (numberComments != 0) {
                    if (numberComments == 1) {
                        description = ctx.getString(R.string.comment_view_one_comment, numberComments);
                    } else if (numberComments > 1) {
                        description = ctx.getString(R.string.comments_see_more, numberComments);
                    } else {
                        description = "";
                    }
                }

                mTextViewCommentLabel.setText(description);
            } catch (Exception exc) {
                // Failures here are reported and logged, and the label may keep the default text.
                Crashlytics.logException(exc);
                LogUtils.LOGE(TAG, "JSON Exception: " + exc);
            }
        }

        /**
         * The feed date is turned into a string first, then formatted according to the user's
         * distance unit.
         */
        public String getStartDate(String distanceUnit) {
            String formatedDate = DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
            return formatedDate;
        }

        @Override
        public void onEdit(int position) {
        }

        /**
         * Delete and report go to the callback as action strings with the current feed. Without a
         * callback they do nothing.
         */
        @Override
        public void onDelete(int position) {
            if (mCallback!= null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback!= null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
            }
        }
    }
}
