package com.alterio.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.profile.myposts.UsersTaggedActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.ui.widget.timeline.RunMapImagesLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import java.util.ArrayList;

public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    private Context mContext;

    private FeedListener mCallback;

    private TypeFragmentFeed mTypeFragmentFeed;

    private boolean mFromFeedsSuggested;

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

    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();

        void onFavouriteRemoveSuccess();

        void onClickViewFavourite();
    }

    class FeedRun extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview)
        CardView mCardViewRun;
        @BindView(R.id.carduserinfoheader_run)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.runmapimageslayout_run)
        RunMapImagesLayout mRunMapImagesLayout;
        @BindView(R.id.url_preview)
        UrlPreviewLayout mUrlPreview;
        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mValueDistance;
        @BindView(R.id.measurevalue_duration)
        MeasureValueLayout mValueDuration;
        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mValueAveragePace;
        @BindView(R.id.description_run)
        TextView mTextViewDescriptionRun;
        @BindView(R.id.socialcomponents_run)
        SocialComponentsLayout mSocialComponentsRun;
        @BindView(R.id.textUsersTagged)
        TextView mTextViewUsersTagged;
        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        private Feed mFeed;
        private RunFeed mFeedRun;
        private int mCommentsCount;
        private String mLastPhotoRun;

        @Override
        public void populate(final Card card, final int position) {
            // Count a seen card only on the main runs feed, and only when this adapter is not
            // showing suggested feeds.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }
            // The card must be a Feed whose object deserialises to a RunFeed; any other card type
            // fails at these casts.
            mFeed = (Feed) card;
            mFeedRun = (RunFeed) mFeed.getObject(RunFeed.class);
            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }
            mCardViewRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    // Every single tap (card, description, map/photo) opens the same run detail,
                    // using the live adapter position rather than the bind-time one.
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), false);
                }

                @Override
                public void onDoubleClick(View v) {
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    // Re-register the like listener with the current adapter position first. The
                    // listener set at bind time captured the position then, which may be stale
                    // after inserts or removals.
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
            mTextViewDescriptionRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), false);
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Resources r = mContext.getResources();
                // The first card gets a 2dp top margin and the others 10dp, converted to pixels
                // and truncated. At a density of 3.0 that gives 6px and 30px.
                params.topMargin = (int) (position == 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
                mCardViewRun.setLayoutParams(params);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure while setting the margin is logged and the card is still bound with
                // its previous layout params.
                Crashlytics.logException(ex);
            }
            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button is set up as the owner's when the feed author's id equals the
            // logged-in user's id.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "Run", position);
            String dateTextFormated = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(dateTextFormated);
            // Prefer the first server-rendered static map; with no static maps, fall back to
            // getMapUrl().
            if (mFeedRun.getMapStatic() != null && mFeedRun.getMapStatic().size() > 0) {
                mRunMapImagesLayout.setMapUrl(mFeedRun.getMapStatic().get(0).getUrl());
            } else {
                mRunMapImagesLayout.setMapUrl(getMapUrl());
            }
            // Remember the bound photo so updateViewSocialComponents redraws the image only when
            // the photo actually changes.
            mLastPhotoRun = mFeedRun.getPhoto();
            mRunMapImagesLayout.setImage(mFeedRun.getPhoto());
            mRunMapImagesLayout.setImageThumb(mFeedRun.getPhotoThumb());
            mRunMapImagesLayout.setListener(new RunMapImagesLayout.OnRunMapImagesLayoutListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), false);
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
            mRunMapImagesLayout.show();

            // A run with a route or its own photo never shows a link preview. Only runs with
            // neither may use URLs found in the description.
            if ((mFeedRun.getPolyline() != null && !mFeedRun.getPolyline().isEmpty()) || (mFeedRun.getPhoto() != null && !mFeedRun.getPhoto().isEmpty())) {
                mUrlPreview.hide();
            } else if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().isEmpty()) {
                ArrayList urls = TextHelper.getUrls(mFeedRun.getDescription());
                if (urls != null && urls.size() > 0) {
                    ArrayList photos = TextHelper.getUrlPhotos(urls);
                    // If any description URL points to a photo, the first such photo becomes the
                    // run image and no preview is shown.
                    if (photos.size() > 0) {
                        mRunMapImagesLayout.setImage(photos.get(0).toString());
                        mRunMapImagesLayout.show();
                        mUrlPreview.hide();
                    } else {
                        // Reuse a preview already stored on the run. Otherwise fetch one for the
                        // first URL and store the result when it arrives.
                        if (mFeedRun.getDataUrlPreview() != null) {
                            mUrlPreview.showDataInLayout(mFeedRun.getDataUrlPreview().getPreviewFormat(mContext));
                        } else {
                            mUrlPreview.setUrl(urls.get(0).toString());
                            mUrlPreview.show();
                            mUrlPreview.setListener(new UrlPreviewLayout.onPreviewUrlObtainer() {
                                @Override
                                public void OnPreviewUrlData(DataUrlPreview dataUrlPreview) {
                                    // Store the fetched preview when none is stored yet, or when
                                    // the stored one has a non-null URL that differs. A stored
                                    // preview with a null URL is kept.
                                    if (mFeedRun.getDataUrlPreview() == null || (mFeedRun.getDataUrlPreview().getUrl() != null && !mFeedRun.getDataUrlPreview().getUrl().equals(dataUrlPreview.getUrl()))) {
                                        mFeedRun.setDataUrlPreview(dataUrlPreview);
                                        // Write the updated RunFeed back into the Feed so the
                                        // cached preview survives a rebind of this card.
                                        mFeed.setObject(mFeedRun);
                                    }
                                }

                                @Override
                                public void OnClickInPreview() {
                                    if (mFeedRun != null && mFeedRun.getDataUrlPreview() != null && mFeedRun.getDataUrlPreview().getUrl() != null) {
                                        GATracker.trackEvent(mContext, "visit_url", mFeedRun.getDataUrlPreview().getUrl());
                                        Intent intent = new Intent(mContext, WebViewNavigatorActivity.class);
                                        intent.putExtra("url", mFeedRun.getDataUrlPreview().getUrl());
                                        // startActivity needs NEW_TASK when mContext is not an
                                        // Activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        }
                        // The cached-preview branch never calls show(), so visibility is forced
                        // here for both branches.
                        mUrlPreview.setVisibility(View.VISIBLE);
                    }
                } else {
                    mUrlPreview.hide();
                }
            } else {
                mUrlPreview.hide();
            }
            mValueDistance.setValue(mFeedRun.getDistanceDisplay() + " " + UserLogged.getUserUnit());
            mValueDuration.setLabelText(mContext.getString(R.string.duration).toUpperCase());
            mValueDuration.setValue(mFeedRun.getDurationDisplay());
            mValueAveragePace.setLabelText(mContext.getString(R.string.average_pace).toUpperCase());
            // Pace is shown as minutes per the user's distance unit, matching the distance label.
            mValueAveragePace.setValue(mFeedRun.getPaceDisplay().getFormattedOptimized() + " min/" + UserLogged.getUserUnit());

            mSocialComponentsRun.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsRun.setShareEvent("run", mFeedRun.getIdRun());
            mSocialComponentsRun.setShareVisible(true);
            mSocialComponentsRun.setTypeFeed("run");
            mSocialComponentsRun.setLikesVisible(true);

            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());
            mViewLayoutComment.setVisibility(View.GONE);
            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                // A transparent highlight stops a tapped link or hashtag from flashing a coloured
                // background, and LinkMovementMethod makes the formatted spans clickable.
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }
            setCommentText(mFeedRun, position);
            setUsersTagged();
            // This listener captures the bind-time position; the double-tap handlers replace it
            // with the current one before liking.
            mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(position));
            mSocialComponentsRun.setOnFavouriteButtonListener(new FavouriteFeedClickListener("run", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    // Inside suggested feeds a toast confirms the save instead of the favourited
                    // layout.
                    if (!mFromFeedsSuggested) {
                        mSocialComponentsRun.showLayoutFeedFavourited();
                    } else {
                        mSocialComponentsRun.showToastFeedFavourited();
                    }
                    // Only the saved-content screen is told about saves and removals, so it can
                    // update its own list.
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
                    // Opening comments is refused, with an alert, while there is no usable
                    // network.
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    mCallback.onOpenCommentsFeed(getAdapterPosition(), mFeedRun.getIdRun(), "Run", false);
                }
            });
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    // The position comes from the view's runsfeed_position tag, not from
                    // getAdapterPosition. The tag must hold an Integer, or the unboxing cast
                    // throws.
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeedRun.getIdRun(), "Run", false);
                }
            });
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeedRun.getIdRun(), "Run", false);
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card card, int index) {
            mFeed = (Feed) card;
            mFeedRun = ((RunFeed) mFeed.getObject(RunFeed.class));
            // The image is replaced only when both the remembered and the new photo are non-null
            // and differ. A photo added to or removed from a run is not picked up here.
            if ((mLastPhotoRun != null && mFeedRun.getPhoto() != null) && !mLastPhotoRun.equals(mFeedRun.getPhoto())) {
                mLastPhotoRun = mFeedRun.getPhoto();
                mRunMapImagesLayout.setImage(mLastPhotoRun);
                mRunMapImagesLayout.setImageThumb(mFeedRun.getPhotoThumb());
                mRunMapImagesLayout.show();
            }
            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }
            setUsersTagged();
            if (mFeedRun.getCommentGroup() != null) {
                // Rewrite the comment preview only when the comment count changed or the last
                // comment's text differs from what is shown, to avoid needless text resets.
                if (mFeedRun.getCommentGroup().total_hits != mCommentsCount ||
                        (mFeedRun.getCommentGroup().lastComment != null && !mFeedRun.getCommentGroup().lastComment.comment.equals(mTextViewCommentDescribed.getText().toString()))) {
                    setCommentText(mFeedRun, index);
                }
            }
            // Record the count after the comparison above, so the next update compares against
            // this one.
            if (mFeedRun.getCommentGroup() != null) {
                mCommentsCount = mFeedRun.getCommentGroup().total_hits;
            }
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup());
            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());
        }

        private void setUsersTagged() {
            // Nothing is shown unless the list is non-null and the count is positive. The list
            // must hold at least as many entries as the count branch reads.
            if (mFeedRun.getTaggedUsers() != null && mFeedRun.getTaggedUsers_count() > 0) {
                // user names are escaped before being placed in the HTML markup
                if (mFeedRun.getTaggedUsers_count() == 1) {
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; <small>" + mContext.getString(R.string.with) + "</small>  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(0).getName())) + "</strong>."));
                } else if (mFeedRun.getTaggedUsers_count() == 2) {
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(0).getName())) + "</strong> " + mContext.getString(R.string.and) + " <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(1).getName())) + "</strong>."));
                } else if (mFeedRun.getTaggedUsers_count() > 2) {
                    // N is the list size minus one, not the count minus one. With four users in
                    // the list the line reads "with <first> and 3 more".
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(0).getName())) + "</strong> " + mContext.getString(R.string.and) + " <strong>" + (mFeedRun.getTaggedUsers().size() - 1) + " " + mContext.getString(R.string.more) + "</strong>."));
                }
                mTextViewUsersTagged.setVisibility(View.VISIBLE);
                mTextViewUsersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        // feedRun is the same object as mFeedRun, so clearing start_time here also
                        // clears it on the bound item before it is put in the intent.
                        RunFeed feedRun = mFeedRun;
                        feedRun.setStart_time(null);
                        Intent intent = new Intent(mContext, UsersTaggedActivity.class);
                        intent.putExtra(UsersTaggedActivity.EXTRA_FEED_RUN, feedRun);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mTextViewUsersTagged.setVisibility(View.GONE);
            }
        }
    }

}
