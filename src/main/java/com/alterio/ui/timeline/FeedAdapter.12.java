package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.R;
import com.alterio.helper.ProxyFactory;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.loader.ImageViewFeed;
import com.alterio.loader.MultipleImagesContainerWithIndicator;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;

public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public static final String TAG;
    private boolean mFromFeedsSuggested;
    private TypeFragmentFeed mTypeFragmentFeed;
    private Context mContext;
    private FeedListener mCallback;

    /**
     * The screen hosting the feed. It decides which view counter is bumped and whether favourite
     * changes are reported as saved-content updates.
     */
    public enum TypeFragmentFeed {
        RUNSFEED, FEED_USER_PROFILE, FEED_GLOBAL_RACES, FEED_SEARCH_FEED, FEEDS_GROUP_EXCELLENCE, FEED_POSTS_USER,
        FEED_SAVED_CONTENT, FEEDS_SUGGESTIONS
    }

    public interface OnFavouriteListener {

        void onFavouriteAddedSuccess();

        void onFavouriteRemoveSuccess();

        void onClickViewFavourite();
    }


    /**
     * Compact card for a status post: header, text, at most one image and the social bar.
     */
    class FeedUserStatusUpdateMini extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {


        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPost;
        @BindView(R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        @BindView(R.id.textStatusPost)
        TextView mTextStatusPost;
        @BindView(R.id.imageView_feed_mini)
        ResponsiveImageView mImagePost;
        @BindView(R.id.cardview_user_status_mini)
        CardView mCardView;
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        private UserStatusFeed mFeedPost;
        private int mCommentsCount;
        private Feed mFeed;

        FeedUserStatusUpdateMini(View v) {
            super(v);
        }

        /**
         * Rebinds a recycled holder, so every view set here must be set on every path or it keeps
         * the previous card's state. Any exception is logged and swallowed: the card can stay
         * partly bound, but the list does not crash.
         */
        public void populate(final Card mCard, final int position) {
            try {
                if (mTypeFragmentFeed != null) {
                    // Views on the main runs feed count only when the card is not shown from
                    // suggested feeds. The suggestions screen has its own counter, other screens
                    // count nothing, and a null type skips counting.
                    if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                    } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                    }
                }
                // A card that is not a Feed throws here; the catch below absorbs it, so nothing in
                // the card gets bound.
                mFeed = (Feed) mCard;
                mFeedPost = (UserStatusFeed) mFeed.getObject(UserStatusFeed.class);

                // Track stats
                if (mFeed.isTrackStats()) Stats.insertStatFeedViewed(mFeed.getId());

                mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                mCardUserInfoHeader.setUser(mFeed.getUser());
                mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                // Owner-only options are enabled when the post's author is the logged-in user.
                mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserStatusUpdate", position);

                String distanceUnit = UserLogged.getUserLogged().getDistanceUnit();
                final String date = getStartDate(distanceUnit);
                mCardUserInfoHeader.setDate(date);

                if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                    mTextStatusPost.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                    mTextStatusPost.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextStatusPost.setText(TextHelper.formatUrlHashtag(mFeedPost.getStatus(), mContext));
                } else {
                    // Cleared explicitly so a recycled holder does not show the previous post's
                    // text.
                    mTextStatusPost.setText(null);
                }

                // Set image
                if (mFeedPost.getPhotos() != null && mFeedPost.getPhotos().size() > 0) {
                    ImageManager.loadImage(mFeedPost.getPhotos().get(0).toString(), mImagePost);
                } else {
                    if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                        ArrayList<String> urls = TextHelper.getUrls(mFeedPost.getStatus());
                        if (urls != null && urls.size() > 0) {
                            ArrayList<String> arrayUrlImages = TextHelper.getUrlPhotos(urls);
                            if (arrayUrlImages.size() > 0) {
                                ImageManager.loadImage(arrayUrlImages.get(0).toString(), mImagePost);
                            } else {
                                mImagePost.setVisibility(View.GONE);
                            }
                        } else {
                            mImagePost.setVisibility(View.GONE);
                        }
                    }
                }

                // Fewer and smaller lines of text when an image is shown
                if (mImagePost.getVisibility() == View.VISIBLE) {
                    mTextStatusPost.setMaxLines(2);
                    // getDimension already returns scaled pixels, so the unit must be PX; SP or
                    // DIP would scale the size a second time.
                    mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                            .getDimension(R.dimen.mini_card_text_size_with_image));
                } else {
                    mTextStatusPost.setMaxLines(5);
                    mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                            .getDimension(R.dimen.mini_card_text_size_without_image));
                }

                mSocialComponentsPost.setTypeFeedFragment(mTypeFragmentFeed);

                mSocialComponentsPost.setShareVisible(true);
                mSocialComponentsPost.setShareEvent("userStatus", mFeedPost.getId());

                mSocialComponentsPost.setLikesVisible(true);
                mSocialComponentsPost.setTypeFeed("userStatus");
                // Kept so updateViewSocialComponents can tell whether the comment count changed.
                mCommentsCount = mFeed.getComments_count();
                mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                mSocialComponentsPost.setIsFavourite(mFeed.isFaved());

                // Single tap opens the post details; double tap likes it. Both read
                // getAdapterPosition() at click time so they act on the item's current position.
                mTextStatusPost.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        // Track stats
                        if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());

                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, true, 0);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        GATracker.trackEvent(mContext, "like_double_click", "Post");
                        // The like listener was bound with the bind-time position. It is
                        // re-pointed at the current adapter position before liking, in case the
                        // item has moved since binding.
                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });

                mLayoutDetailsUserStatus.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        // Track stats
                        if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());

                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, true, 0);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        GATracker.trackEvent(mContext, "like_double_click", "Post");
                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });

                setCommentText(mFeed, position);

                mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(position));

                // A new favourite shows the inline saved banner on normal feeds and a toast on
                // suggested feeds. The saved-content screen is also told about adds and removals
                // so it can update its list.
                mSocialComponentsPost.setOnFavouriteButtonListener(new FavouriteFeedClickListener("post",
                        getAdapterPosition(), new OnFavouriteListener() {
                    @Override
                    public void onFavouriteAddedSuccess() {
                        if (!mFromFeedsSuggested) {
                            mSocialComponentsPost.showLayoutFeedFavourited();
                        } else {
                            mSocialComponentsPost.showToastFeedFavourited();
                        }
                        if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)) {
                            if (mCallback != null) {
                                mCallback.onFeedSaved(mFeed.getId());
                            }
                        }
                    }

                    @Override
                    public void onFavouriteRemoveSuccess() {
                        if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)) {
                            if (mCallback != null) {
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                            }
                        }
                    }

                    @Override
                    public void onClickViewFavourite() {
                        if (mCallback != null) {
                            mCallback.onClickInViewFeedFavourited();
                        }
                    }
                }));
                mSocialComponentsPost.setCommentsVisible(true);

                mSocialComponentsPost.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        int position = getAdapterPosition();
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserStatusUpdate", true);
                    }
                });

                mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        // Opening comments from the label requires a network connection; the
                        // comment preview listener above does not check.
                        if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                            return;

                        // Unboxes the tag written in setCommentText, which populate calls before
                        // this listener can fire. Unlike the other listeners, this uses the
                        // bind-time position rather than getAdapterPosition().
                        final int position = (int) view.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserStatusUpdate", true);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

        /**
         * Refreshes only the social bar after a like, comment or favourite change, without a full
         * rebind. The comment label is rebuilt when the count differs from the last bind or a last
         * comment exists.
         */
        @Override
        public void updateViewSocialComponents(Card mCard, int position) {
            mFeed = (Feed) mCard;
            mFeedPost = (UserStatusFeed) mFeed.getObject(UserStatusFeed.class);

            if (mFeed.getComments_count() != mCommentsCount
                    || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null))
                setCommentText(mFeed, position);
            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsPost.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
        }

        /**
         * The label starts as the "be the first to comment" text and is replaced only when a last
         * comment with text exists. With that comment, a count of 1 uses the one-comment string, 3
         * gives comments_see_more with 3, a negative count gives an empty label, and 0 keeps the
         * default text.
         */
        private void setCommentText(Feed mFeed, int position) {

            Context context = mTextViewCommentLabel.getContext();
            String strCommentText = context.getString(R.string.comment_by_first_commenting);
            // The keyed tag holds the bound position that the label's click listener reads back.
            // The plain tag holds the feed id. Both are refreshed on each bind and each social
            // update.
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(mFeed.getId());
            mTextViewCommentLabel.setText(strCommentText);


            if (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                try {
                    int countComments = mFeed.getComments_count();

                    if (countComments != 0) {
                        if (countComments == 1) {
                            strCommentText = context.getString(R.string.comment_view_one_comment, countComments);
                        } else if (countComments > 1) {
                            strCommentText = context.getString(R.string.comments_see_more, countComments);
                        } else {
                            strCommentText = "";
                        }
                    }

                    mTextViewCommentLabel.setText(strCommentText);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    LogUtils.LOGE(TAG, "JSON Exception: " + ex);
                }
            }
        }


        /**
         * The feed date is passed as text, together with the user's distance unit, to the shared
         * run-date formatter.
         */
        String getStartDate(final String distanceUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        /**
         * Header option callbacks forward the action name with the last bound feed; they do
         * nothing without a listener.
         */
        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        @Override
        public void onEdit(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "edit", true);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }
    }


    /**
     * Full-size status post card, with single, multiple or video media, a link preview and the
     * latest comment.
     */
    class FeedUserStatusUpdate extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {


        @BindView(R.id.feed_image_view)
        ImageViewFeed imageViewFeed;

        @BindView(R.id.feed_multiple_image_view)
        MultipleImagesContainerWithIndicator multipleImagesViewFeed;

        @BindView(R.id.view_image_feed)
        VideoImage mVideoImage;

        @BindView(R.id.cardview)
        CardView mCardView;

        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPost;

        @BindView(R.id.container_video)
        FrameLayout mLayoutContainerVideo;
        @BindView(R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        @BindView(R.id.textStatusPost)
        TextView mTextStatusPost;
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.url_preview)
        UrlPreviewLayout mUrlPreview;
        @BindView(R.id.img_vol)
        ImageView mIconVol;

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
        @BindView(R.id.textUsersTagged)
        TextView mTextUsersTagged;

        private UserStatusFeed mFeedPost;
        private int mCommentsCount;
        private Feed mFeed;
        private HttpProxyCacheServer proxyCacheServer;

        FeedUserStatusUpdate(View v) {
            super(v);
            // The video cache proxy is taken from the adapter's context when the holder is
            // created.
            proxyCacheServer = ProxyFactory.getProxy(mContext);
        }
    }
}
