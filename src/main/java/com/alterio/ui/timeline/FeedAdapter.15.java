package com.alterio.ui.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.StaticGoogleMapImage;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.ui.widget.timeline.RunMapImagesLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UrlSigner;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;

/**
 * Adapter for feed cards. mTypeFragmentFeed names the hosting screen and steers analytics counters
 * and saved-content callbacks. mFromFeedsSuggested switches favourite feedback from the inline
 * layout to a toast and stops "cards_seen" counting.
 */
public class FeedAdapter
        extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card>  {

    public static final String TAG;
    private Context mContext;
    private FeedListener mCallback;
    private TypeFragmentFeed mTypeFragmentFeed;
    private boolean mFromFeedsSuggested;

    /**
     * Screen hosting the feed. It may be null, so every comparison below checks for null first.
     */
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

    /**
     * Results of the favourite button, delivered to the card that owns it.
     */
    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();

        void onFavouriteRemoveSuccess();

        void onClickViewFavourite();
    }

    /**
     * Compact run card showing one image, three measures, the description and social controls.
     */
    class FeedRunMini extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview_run_mini)
        CardView mCardViewRun;

        @BindView(R.id.carduserinfoheader_run_mini)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.description_run)
        TextView mTextViewDescriptionRun;

        @BindView(R.id.socialcomponents_run_mini)
        SocialComponentsLayout mSocialComponentsRun;

        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mValueDistance;

        @BindView(R.id.measurevalue_duration)
        MeasureValueLayout mValueDuration;

        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mValueAveragePace;

        @BindView(R.id.image_run_mini)
        ResponsiveImageView mImageRunMini;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        /**
         * Comment total from the last label build, so a rebind can skip rebuilding an unchanged
         * label.
         */
        private int mCommentsCount;

        private Feed mFeed;

        private RunFeed mFeedRun;

        private final String mStringMin = "min/";

        /**
         * Image chosen for the card: the run photo or, failing that, the first photo URL found in
         * the description.
         */
        private String mLastPhotoRun;

        FeedRunMini(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Card feed, int position) {
            // A RUNSFEED card opened from suggested feeds is not counted as "cards_seen".
            // FEEDS_SUGGESTIONS cards go to their own counter.
            if (mTypeFragmentFeed != null) {
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }
            // The Card must be a Feed wrapping a RunFeed, or these casts throw.
            mFeed = (Feed) feed;

            mFeedRun = (RunFeed) mFeed.getObject(RunFeed.class);
            // Runs on every bind, so a card scrolled back into view is counted as viewed again.
            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardViewRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }

                    // mCallback must be set before the card can be tapped; this call has no null
                    // check.
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), true);
                }

                @Override
                public void onDoubleClick(View view) {
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    // The like listener from populate holds the bind-time position. It is replaced
                    // with the current adapter position before liking, so a shifted list likes the
                    // right item.
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mTextViewDescriptionRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }

                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), true);
                }

                @Override
                public void onDoubleClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getLocationDisplay());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // Owner options are shown only when the feed's user id equals the logged-in user's id.
            // Both must be non-null.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()),
                    "Run", position);

            // The run date is formatted using the user's distance unit.
            String currentUserUnit = UserLogged.getUserLogged().getDistanceUnit();
            String strDate = getStartDate(currentUserUnit);
            mCardUserInfoHeader.setDate(strDate);

            mLastPhotoRun = mFeedRun.getPhoto();

            // Without route or photo, use the first photo linked in the description
            if ((mFeedRun.getPolyline() == null || mFeedRun.getPolyline().isEmpty()) &&
                    (mFeedRun.getPhoto() == null || mFeedRun.getPhoto().isEmpty()) &&
                    mFeedRun.getDescription() != null && !mFeedRun.getDescription().isEmpty()) {
                // getUrls may return null. Only the first photo URL is used.
                ArrayList<String> urlsInText = TextHelper.getUrls(mFeedRun.getDescription());
                if (null != urlsInText && urlsInText.size() > 0) {
                    ArrayList<String> urlsPhotos = TextHelper.getUrlPhotos(urlsInText);
                    if (urlsPhotos.size() > 0) {
                        mLastPhotoRun = urlsPhotos.get(0).toString();
                    }
                }
            }
            final String urlMap = getMapUrl();

            // Image priority: chosen photo, then the first static map, then the generated map URL.
            // With none of these the view is hidden, so a recycled holder never keeps the previous
            // card's image.
            if (mLastPhotoRun != null && !TextUtils.isEmpty(mLastPhotoRun)) {
                mImageRunMini.setVisibility(View.VISIBLE);
                // The thumbnail is used only when present; otherwise the full photo loads alone.
                if (mFeedRun.getPhotoThumb() != null &&
                        !mFeedRun.getPhotoThumb().isEmpty()) {
                    ImageManager.loadImageWithThumb(mLastPhotoRun, mFeedRun.getPhotoThumb(),
                            mImageRunMini);
                } else {
                    ImageManager.loadImage(mLastPhotoRun, mImageRunMini);
                }
            } else if (mFeedRun.getMapStatic() != null && mFeedRun.getMapStatic().size() > 0) {
                mImageRunMini.setVisibility(View.VISIBLE);
                ImageManager.loadImage(((StaticGoogleMapImage) mFeedRun.getMapStatic().get(0)).getUrl(), mImageRunMini);
            }else if (urlMap != null && !urlMap.isEmpty())  {
                mImageRunMini.setVisibility(View.VISIBLE);
                ImageManager.loadImage(urlMap, mImageRunMini);
            }else {
                mImageRunMini.setVisibility(View.GONE);
            }

            mValueDistance.setValue(mFeedRun.getDistanceDisplay() + " " + UserLogged.getUserUnit());
            mValueDuration.setLabelText(mContext.getString(R.string.duration).toUpperCase());
            mValueDuration.setValue(mFeedRun.getDurationDisplay());
            mValueAveragePace.setLabelText(mContext.getString(R.string.average_pace).toUpperCase());
            // If the formatted pace is "5:30" and the unit is "km", the text is "5:30 min/km".
            mValueAveragePace.setValue(mFeedRun.getPaceDisplay().getFormattedOptimized() + " " + mStringMin +
                    UserLogged.getUserUnit());

            mSocialComponentsRun.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsRun.setShareEvent("run", mFeedRun.getIdRun());
            mSocialComponentsRun.setShareVisible(true);
            mSocialComponentsRun.setTypeFeed("run");
            mSocialComponentsRun.setLikesVisible(true);
            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());

            // Null or empty descriptions hide the view. LinkMovementMethod makes the URL and
            // hashtag spans tappable, and the transparent highlight hides the tap flash.
            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }

            // Must run before any tap on the comment label, because it stores the position tag
            // read in that click handler.
            setCommentText(mFeedRun, position);
            mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(position));

            // The position is fixed at bind time, unlike the double-click handlers, which re-read
            // it.
            mSocialComponentsRun.setOnFavouriteButtonListener(new FavouriteFeedClickListener("run",
                    getAdapterPosition(), new OnFavouriteListener() {

                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested) {
                        mSocialComponentsRun.showLayoutFeedFavourited();
                    } else {
                        mSocialComponentsRun.showToastFeedFavourited();
                    }
                    // Only the saved-content screen is told, so it can add the item. Other screens
                    // rely on the button's own feedback.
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

            mSocialComponentsRun.setCommentsVisible(true);
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    // Without a network an alert is shown and comments are not opened.
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }

                    mCallback.onOpenCommentsFeed(getAdapterPosition(), mFeedRun.getIdRun(), "Run", true);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }

                    // Uses the position stored by setCommentText, not getAdapterPosition. The tag
                    // must hold an Integer or the unboxing cast fails.
                    int positionAdapterTagText = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(positionAdapterTagText, mFeedRun.getIdRun(), "Run", true);
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card feed, int position) {
            mFeed = (Feed) feed;
            mFeedRun = (RunFeed) mFeed.getObject(RunFeed.class);

            // The stored photo changes only when both values are non-null and differ. This rebind
            // does not reload the image.
            if (mLastPhotoRun != null && mFeedRun.getPhoto() != null && !mLastPhotoRun.equals(mFeedRun.getPhoto())) {
                mLastPhotoRun = mFeedRun.getPhoto();
            }

            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }

            if (null != mFeedRun.getCommentGroup()) {
                // The label is rebuilt only when the total changed or a last comment exists. The
                // total is then recorded for the next comparison.
                if (mFeedRun.getCommentGroup().total_hits != mCommentsCount ||
                        mFeedRun.getCommentGroup().lastComment != null) {
                    setCommentText(mFeedRun, position);
                }

                if (mFeedRun.getCommentGroup() != null) {
                    mCommentsCount = mFeedRun.getCommentGroup().total_hits;
                }
            }
            // The click listener set in populate is kept; only the comment data is refreshed.
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup());
            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the label to the first-comment prompt, then replaces it with a count when a last
         * comment exists. The position goes under runsfeed_position; the run id goes in the
         * default tag.
         */
        private void setCommentText(RunFeed mfeed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            mTextViewCommentLabel.setTag(R.id.runsfeed_position,position);
            mTextViewCommentLabel.setTag(mfeed.getIdRun());
            String labelComment = context.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setText(labelComment);


            // With no comment group or no last comment, the prompt stays.
            if (null == mfeed.getCommentGroup() ||
                    null == mfeed.getCommentGroup().lastComment) {
                return;
            }
            // Reads the field, not the parameter. Both callers pass mFeedRun, so they match.
            mCommentsCount = mFeedRun.getCommentGroup().total_hits;
            try {
                int commentsCount = mfeed.getCommentGroup().total_hits;

                // Totals of zero or less keep the prompt even when a last comment exists.
                if (commentsCount == 1) {
                    labelComment = context.getString(R.string.comment_view_one_comment, commentsCount);
                } else if (commentsCount > 1) {
                    labelComment = context.getString(R.string.comments_see_more, commentsCount);
                }
                mTextViewCommentLabel.setText(labelComment);
            } catch (Exception e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
            }
        }

        /**
         * mFeed.getDate() goes through String.valueOf before parsing, so a numeric date works too.
         */
        String getStartDate(String currentUserUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), currentUserUnit);
        }

        /**
         * Concatenates the url string with the signature query parameter, based on the encoded route
         *
         * @return The signed url.
         */
        @NonNull
        String getMapUrl() {
            // Starts empty, so the method returns "" rather than null when no route exists.
            String mEncodedString = "";
            String mStaticMapUrl = "";
            // The truncated polyline wins over the full one. Whitespace-only or empty values are
            // skipped.
            if (!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolylineTruncated())) {
                mEncodedString = mFeedRun.getPolylineTruncated();
            } else if (!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolyline())) {
                mEncodedString = mFeedRun.getPolyline();
            }

            if (!mEncodedString.isEmpty()) {
                mStaticMapUrl = String.format("http://maps.googleapis.com/maps/api/staticmap" +
                                "?size=450x280" +
                                "&path=color:0x4DCFB2FF|enc:%s" +
                                "&sensor=false&maptype=roadmap&scale=1" +
                                "&key=YOUR_GOOGLE_MAPS_API_KEY",
                        mEncodedString);
            }

            if ("live".equals("live") || "live".equals("qa")) {
                // Only a non-empty URL is signed, so callers' empty check still means "no map".
                if (!TextHelper.isTextEmptyWithoutNull(mStaticMapUrl)) {
                    mStaticMapUrl = UrlSigner.getSignature(mStaticMapUrl);
                }
            }


            return mStaticMapUrl;
        }

        /**
         * The option handlers forward the action name with the feed. They do nothing when no
         * callback is set.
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
     * Full run card with the URL preview, map and photo images, tagged users and the last-comment
     * row, alongside the same measures and social controls as FeedRunMini.
     */
    class FeedRun extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.url_preview)
        UrlPreviewLayout mUrlPreview;

        @BindView(R.id.cardview)
        CardView mCardViewRun;

        @BindView(R.id.runmapimageslayout_run)
        RunMapImagesLayout mRunMapImagesLayout;

        @BindView(R.id.socialcomponents_run)
        SocialComponentsLayout mSocialComponentsRun;

        @BindView(R.id.description_run)
        TextView mTextViewDescriptionRun;

        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;

        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;

        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mValueDistance;

        @BindView(R.id.measurevalue_duration)
        MeasureValueLayout mValueDuration;

        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mValueAveragePace;

        @BindView(R.id.textUsersTagged)
        TextView mTextViewUsersTagged;

        @BindView(R.id.carduserinfoheader_run)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        private int mCommentsCount;

        private Feed mFeed;

        private RunFeed mFeedRun;

        private final String mStringMin = "min/";

        private String mLastPhotoRun;

        FeedRun(View itemView) {
            super(itemView);
        }

    }
}
