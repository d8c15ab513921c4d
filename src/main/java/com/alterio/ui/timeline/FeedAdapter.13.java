package com.alterio.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.GlideApp;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.FeedManager;
import com.alterio.helper.ProxyFactory;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageViewFeed;
import com.alterio.loader.MultipleImagesContainerWithIndicator;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import java.util.ArrayList;

public class FeedAdapter
        extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    /**
     * This is the screen that hosts the feed. RUNSFEED enables the cards_seen count, and
     * FEED_SAVED_CONTENT enables the saved and removed callbacks.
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

    private TypeFragmentFeed mTypeFragmentFeed;

    private Context mContext;

    private FeedListener mCallback;
    /**
     * When true, cards_seen is not counted and a favourite is confirmed with a toast in place of
     * the inline layout.
     */
    private boolean     mFromFeedsSuggested;

    /**
     * This receives the outcome of a favourite toggle and taps on the favourited view.
     */
    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();
        void onFavouriteRemoveSuccess();
        void onClickViewFavourite();
    }
    /***********************************************************************************************
     *
     * Feed user status update
     *
     ***********************************************************************************************/
    class FeedUserStatusUpdate extends CustomViewHolder<Card> implements
            UserInfoHeaderLayout.OnUserInfoHeaderLayout{

        /**
         * Every id here must exist in the inflated card layout for the bindings to succeed.
         */
        @BindView(R.id.carduserinfoheader_post)         UserInfoHeaderLayout        mCardUserInfoHeader;
        @BindView(R.id.textStatusPost)                  TextView                    mTextStatusPost;

        @BindView(R.id.container_video)                 FrameLayout                 mLayoutContainerVideo;
        @BindView(R.id.view_image_feed)                 VideoImage                  mVideoImage;
        @BindView(R.id.img_vol)                         ImageView                   mIconVol;

        @BindView(R.id.feed_image_view)                 ImageViewFeed             imageViewFeed;
        @BindView(R.id.feed_multiple_image_view)        MultipleImagesContainerWithIndicator multipleImagesViewFeed;

        @BindView(R.id.url_preview)                     UrlPreviewLayout            mUrlPreview;

        @BindView(R.id.socialcomponents_post)           SocialComponentsLayout      mSocialComponentsPost;
        @BindView(R.id.textview_comment_label)          TextView                    mTextViewCommentLabel;
        @BindView(R.id.layout_item_comment)             View                        mViewLayoutComment;

        @BindView(R.id.cardview)                        CardView                    mCardView;

        /**
         * mFeed and mFeedPost are replaced on every bind. The listeners set in populate read these
         * fields when the click happens, not when they were created, so after the holder is
         * rebound they act on the new card.
         */
        private Feed mFeed;
        private int mCommentsCount;
        private UserStatusFeed mFeedPost;

        // Proxy for cache video
        private HttpProxyCacheServer proxyCacheServer = ProxyFactory.getProxy(mContext);

        FeedUserStatusUpdate(View v) {
            super(v);
        }

        /**
         * This binds a user status card with either a video, photos, an image link, a URL preview,
         * or text only, plus header, likes, favourite and comments.
         */
        @Override
        public void populate(final Card cardClassif, final int position) {
            // cards_seen counts only in RUNSFEED and not for suggested feeds. It counts on every
            // bind, so scrolling back to a card counts it again.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null
                    && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            // Any exception in binding, such as a card that is not a Feed or a missing field, is
            // logged and ends populate early. Views not reached yet keep what the previous bind
            // left in them.
            try {
                mFeed = (Feed) cardClassif;
                mFeedPost = (UserStatusFeed) mFeed.getObject(UserStatusFeed.class);

                // A failure while setting the margin is only logged, and the rest of the card
                // still binds.
                try {
                    // New params are built on every bind, so a recycled card that moves to or from
                    // position 0 gets the right margin. They also replace any margins the card had
                    // in XML.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    Context ctx = mContext;
                    Resources r = ctx.getResources();
                    // The first row gets a 2dp top margin and every other row gets 10dp, converted
                    // to pixels and truncated. At density 1.5, 2dp is 3px and 10dp is 15px. At
                    // density 0.75, 10dp is 7.5 and becomes 7px.
                    int topMargin = (int)  (position == 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
                    params.topMargin = topMargin;

                    mCardView.setLayoutParams(params);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // A view stat is recorded on every bind of a tracked feed, not once per feed.
                if (mFeed.isTrackStats()) {
                    Stats.insertStatFeedViewed(mFeed.getId());
                }

                mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                mCardUserInfoHeader.setUser(mFeed.getUser());
                mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                // The options button is marked as the viewer's own when the post author's id
                // equals the logged-in user's id.
                mCardUserInfoHeader.setButtonOptionsFeed((mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser())), "UserStatusUpdate", position);

                String unitDistance = UserLogged.getUserLogged().getDistanceUnit();
                String startDate = getStartDate(unitDistance);
                mCardUserInfoHeader.setDate(startDate);

                // A null or empty status clears the text, so a recycled holder does not show the
                // previous post's status.
                if (mFeedPost.getStatus() == null || mFeedPost.getStatus().isEmpty()) {
                    mTextStatusPost.setText(null);
                } else {
                    // The highlight is made transparent so tapping a link leaves no colored box.
                    // LinkMovementMethod makes the formatted links tappable.
                    mTextStatusPost.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                    mTextStatusPost.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextStatusPost.setText(TextHelper.formatUrlHashtag(mFeedPost.getStatus(), mContext));
                }

                // The video branch needs both a video and a Jelly Bean or newer SDK. Below that
                // SDK, a post with videos is bound as a photo or link post instead.
                if (!FeedManager.containsVideo(mFeedPost) || !Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                    mLayoutContainerVideo.setVisibility(View.GONE);

                    // IMAGES FEED
                    if (mFeedPost.getPhotos() !=null && mFeedPost.getPhotos().size()>0) {
                        // One photo uses the single image view and more use the carousel starting
                        // at index 0. Each hides the other view because holders are recycled.
                        if (mFeedPost.getPhotos().size() == 1) {
                            imageViewFeed.setVisibility(View.VISIBLE);
                            multipleImagesViewFeed.setVisibility(View.GONE);

                            final String newImage = mFeedPost.getPhotos().get(0).toString();
                            imageViewFeed.setUrl(newImage);
                            imageViewFeed.show();

                            imageViewFeed.setOnClickListener(new ImageViewFeed.ImageViewFeedListener(){
                                @Override
                                public void onClickImage(View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    if (mFeed.isTrackStats()) {
                                        Stats.insertStatFeedClicked(mFeed.getId());
                                    }
                                    // A valid custom action takes the place of opening details.
                                    // The click stat is recorded either way.
                                    if (mFeed.getAction().isValidAction()) {
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                                    }
                                }

                                @Override
                                public void doubleClickImage(View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    GATracker.trackEvent(mContext, "like_double_click","Post");
                                    // On a double-tap, the click stat is recorded only on the
                                    // custom-action path. Otherwise the tap counts as a like.
                                    if (mFeed.getAction().isValidAction()) {
                                        if (mFeed.isTrackStats()) {
                                            Stats.insertStatFeedClicked(mFeed.getId());
                                        }
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        // The like listener is rebuilt with the current adapter
                                        // position before LikeDoubleClick. The one set during
                                        // populate still holds the position from bind time.
                                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                        LikeDoubleClick(getAdapterPosition());
                                    }
                                }
                            });
                        } else {
                            imageViewFeed.setVisibility(View.GONE);
                            multipleImagesViewFeed.setVisibility(View.VISIBLE);
                            multipleImagesViewFeed.setImages(mFeedPost.getPhotos(), 0);
                            multipleImagesViewFeed.setOnClickListener(new MultipleImagesContainerWithIndicator.OnClickContainerMultipleImages() {
                                @Override
                                public void onClickImage(final View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    // The visible carousel index is saved on the feed before the
                                    // callback, so details can open at that image.
                                    mFeed.setPositionImageInCarousel(multipleImagesViewFeed.getPositionCurrentImage());
                                    if (mFeed.isTrackStats()) {
                                        Stats.insertStatFeedClicked(mFeed.getId());
                                    }
                                    if (mFeed.getAction().isValidAction()) {
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        // Details open at the image currently shown. The
                                        // single-photo and link paths always pass 0.
                                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, multipleImagesViewFeed.getPositionCurrentImage());
                                    }
                                }

                                @Override
                                public void doubleClickImage(View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    GATracker.trackEvent(mContext, "like_double_click","Post");
                                    if (mFeed.getAction().isValidAction()) {
                                        if (mFeed.isTrackStats()) {
                                            Stats.insertStatFeedClicked(mFeed.getId());
                                        }
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                        LikeDoubleClick(getAdapterPosition());
                                    }
                                }
                            });
                        }

                        // Change text size
                        mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_with_image));
                        // Photo posts never show a link preview.
                        mUrlPreview.hide();
                    } else {
                        // LINK FEED
                        mLayoutContainerVideo.setVisibility(View.GONE);
                        multipleImagesViewFeed.setVisibility(View.GONE);
                        // Links are looked for only when there is status text. With none, the
                        // image and preview views keep their previous state.
                        if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                            // Get links from text
                            ArrayList links = TextHelper.getUrls(mFeedPost.getStatus());
                            if (links != null && links.size() > 0) {
                                // Get image link
                                ArrayList urlOfLinks = TextHelper.getUrlPhotos(links);
                                // If any link points to a photo, the first such photo is shown as
                                // the post image in place of a link preview.
                                if (urlOfLinks.size() > 0) {
                                    mUrlPreview.hide();
                                    // Show images feed
                                    imageViewFeed.setUrl(urlOfLinks.get(0).toString());
                                    imageViewFeed.show();

                                    imageViewFeed.setOnClickListener(new ImageViewFeed.ImageViewFeedListener(){
                                        @Override
                                        public void onClickImage(View view) {
                                            ViewHelper.blockViewShortTime(view);
                                            if (mFeed.isTrackStats()) {
                                                Stats.insertStatFeedClicked(mFeed.getId());
                                            }
                                            if (mFeed.getAction().isValidAction()) {
                                                mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                            } else {
                                                mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                                            }
                                        }

                                        @Override
                                        public void doubleClickImage(View view) {
                                            ViewHelper.blockViewShortTime(view);
                                            GATracker.trackEvent(mContext, "like_double_click","Post");
                                            if (mFeed.getAction().isValidAction()) {
                                                if (mFeed.isTrackStats()) {
                                                    Stats.insertStatFeedClicked(mFeed.getId());
                                                }
                                                mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                            } else {
                                                mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                                LikeDoubleClick(getAdapterPosition());
                                            }
                                        }
                                    });
                                } else {
                                    // The click listener is removed before hiding, so a recycled
                                    // image view does not keep a handler from the post it showed
                                    // before.
                                    imageViewFeed.removeOnClickListener();
                                    imageViewFeed.hide();

                                    // Show preview url
                                    if (mFeedPost.getDataUrlPreview() != null) {
                                        // show data
                                        mUrlPreview.showDataInLayout(mFeedPost.getDataUrlPreview().getPreviewFormat(mContext));
                                    } else {
                                        // load data
                                        mUrlPreview.setUrl(links.get(0).toString());
                                        mUrlPreview.show();
                                        mUrlPreview.setListener(new UrlPreviewLayout.onPreviewUrlObtainer() {
                                            @Override
                                            public void OnPreviewUrlData(DataUrlPreview urlPreview) {
                                                // A preview is stored only when none is cached or
                                                // the cached URL differs. A cached preview whose URL
                                                // is null is never replaced. Writing it back with
                                                // setObject lets the next bind show it from data
                                                // without loading again.
                                                if (mFeedPost.getDataUrlPreview() == null ||
                                                        (mFeedPost.getDataUrlPreview().getUrl() != null && !mFeedPost.getDataUrlPreview().getUrl().equals(urlPreview.getUrl()))) {
                                                    // Only is a new preview
                                                    mFeedPost.setDataUrlPreview(urlPreview);
                                                    mFeed.setObject(mFeedPost);
                                                }
                                            }

                                            @Override
                                            public void OnClickInPreview() {
                                                // The web view opens only once a preview URL is
                                                // known.
                                                if (mFeedPost != null && mFeedPost.getDataUrlPreview() != null && mFeedPost.getDataUrlPreview().getUrl() != null) {
                                                    GATracker.trackEvent(mContext, "visit_url", mFeedPost.getDataUrlPreview().getUrl());
                                                    Intent intent = new Intent(mContext, WebViewNavigatorActivity.class);
                                                    intent.putExtra("url", mFeedPost.getDataUrlPreview().getUrl());
                                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work
                                                    // even when mContext is not an Activity context.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                    // The preview is made visible on both paths, whether cached
                                    // data is shown or a load is started.
                                    mUrlPreview.setVisibility(View.VISIBLE);
                                }

                            } else {
                                imageViewFeed.hide();
                                mUrlPreview.hide();
                            }
                        }

                        // A status of at most 50 characters uses text_size_without_image and
                        // longer ones use text_size_with_image. For example, 50 characters gives
                        // the without-image size and 51 gives the with-image size.
                        if (mFeedPost.getStatus().length() <=50) {
                            mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_without_image));
                        } else {
                            mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_with_image));
                        }
                    }

                } else {
                    // VIDEO
                    mLayoutContainerVideo.setVisibility(View.VISIBLE);
                    imageViewFeed.setVisibility(View.GONE);
                    multipleImagesViewFeed.setVisibility(View.GONE);
                    // Only the first video is used. The branch is entered only when FeedManager
                    // reports a video.
                    final String urlVideo = mFeedPost.getVideos().get(0).toString();

                    // Set video
                    setVideoUrl(proxyCacheServer.getProxyUrl(urlVideo));
                    // The muted state is stored on the Feed, so playback and icon match what the
                    // user chose before the holder was recycled.
                    setSoundInVideo(mFeed);
                    mIconVol.setImageResource(mFeed.isVideoIsMuted() ? R.drawable.ic_mute : R.drawable.ic_unmute);
                    // A fixed height is set before the thumbnail loads. setVideoThumbnail may
                    // change it once the image size is known.
                    getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_200dp);
                    // Test if has thumbnail
                    if (FeedManager.urlVideoContainsThumbnail(urlVideo)) {
                        // The thumbnail address comes from the video URL itself.
                        String thumbnail = FeedManager.getThumbnailFromUrlVideo(urlVideo);
                        setImageUrl(thumbnail);

                        GlideApp.with(mContext)
                                .load(getImageUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide go on with its default
                                        // failure handling, so the error drawable is shown.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The bitmap size is passed as height first, then width,
                                        // which is the order setVideoThumbnail takes.
                                        if ((resource != null) && (((BitmapDrawable)resource).getBitmap() != null)){
                                            int height = ((BitmapDrawable)resource).getBitmap().getHeight();
                                            int width = ((BitmapDrawable)resource).getBitmap().getWidth();
                                            setVideoThumbnail(height, width);
                                        }

                                        // Returning false lets Glide put the drawable into the
                                        // target as usual. The listener only reads its size.
                                        return false;
                                    }
                                })
                                .error(R.drawable.image_default)
                                .into(getImageView());
                    } else {
                        // With no thumbnail in the video URL, the preview image is loaded from the
                        // same proxied URL as the video.
                        String proxyUrl = proxyCacheServer.getProxyUrl(urlVideo);
                        setImageUrl(proxyUrl);
                        GlideApp.with(mContext)
                                .load(getImageUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        if ((resource != null) && (((BitmapDrawable)resource).getBitmap() != null)){
                                            int height = ((BitmapDrawable)resource).getBitmap().getHeight();
                                            int width = ((BitmapDrawable)resource).getBitmap().getWidth();
                                            setVideoThumbnail(height, width);
                                        }

                                        return false;
                                    }
                                })
                                .error(R.drawable.image_default)
                                .into(getImageView());
                    }
                    // Set listener
                    mVideoImage.getCustomVideoView().setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (mFeed.isTrackStats()) {
                                Stats.insertStatFeedClicked(mFeed.getId());
                            }
                            if (mFeed.getAction().isValidAction()) {
                                mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                            } else {
                                // An empty video list falls back to opening the details screen.
                                if (mFeedPost.getVideos().size() > 0) {
                                    GATracker.trackEvent(mContext,"press_video","details");
                                    // The current player duration is copied into the feed before
                                    // the full-screen callback receives it.
                                    mFeed.setDurationVideo(mVideoImage.getCustomVideoView().getDuration());

                                    mCallback.onOpenFullVideo(
                                            getAdapterPosition(),
                                            mFeed,
                                            mFeedPost.getVideos().get(0).toString(),
                                            mFeed.isVideoIsMuted()
                                    );
                                } else {
                                    mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                                }
                            }
                        }

                        @Override
                        public void onDoubleClick(View view) {
                            // Unlike the image and text double-taps, this one likes the post even
                            // when the feed has a valid custom action.
                            mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }
                    });
                    // Set volume
                    mIconVol.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag, icon and player change together, and analytics then get
                            // the new state.
                            if (mFeed.isVideoIsMuted()) {
                                mFeed.setVideoIsMuted(false);
                                mIconVol.setImageResource(R.drawable.ic_unmute);
                                unmuteVideo();
                            } else {
                                mFeed.setVideoIsMuted(true);
                                mIconVol.setImageResource(R.drawable.ic_mute);
                                muteVideo();
                            }
                            sendAnalyticsSoundVideo(mFeed.isVideoIsMuted());
                        }
                    });

                    // Change text size
                    mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_with_image));
                    // Video posts never show a link preview.
                    mUrlPreview.hide();
                }

                setUsersTagged();

                mSocialComponentsPost.setTypeFeedFragment(mTypeFragmentFeed);
                mSocialComponentsPost.setShareVisible(true);
                mSocialComponentsPost.setShareEvent("userStatus", mFeedPost.getId());
                mSocialComponentsPost.setLikesVisible(true);
                mSocialComponentsPost.setTypeFeed("userStatus");
                mCommentsCount = mFeed.getComments_count();

                mSocialComponentsPost.setTextLikes(mFeed.getId(),
                        mFeed.getLikes_count(), mFeed.is_liked());
                mSocialComponentsPost.setIsFavourite(mFeed.isFaved());

                mTextStatusPost.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mFeed.getAction().isValidAction()) {
                            mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                        } else {
                            // The same SDK test as the branch choice applies here, so on older
                            // SDKs a tap on the text opens details even when the post has a video.
                            if (mFeedPost.getVideos().size() > 0 && Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                                GATracker.trackEvent(mContext,"press_video","details");
                                mFeed.setDurationVideo(mVideoImage.getCustomVideoView().getDuration());

                                mCallback.onOpenFullVideo(
                                        getAdapterPosition(),
                                        mFeed,
                                        mFeedPost.getVideos().get(0).toString(),
                                        mFeed.isVideoIsMuted()
                                );
                            } else {
                                mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                            }
                        }
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        GATracker.trackEvent(mContext, "like_double_click","Post");
                        if (mFeed.getAction().isValidAction()) {
                            if (mFeed.isTrackStats()) {
                                Stats.insertStatFeedClicked(mFeed.getId());
                            }
                            mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                        } else {
                            mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }

                    }
                });

                // Show comment, to open details
                mViewLayoutComment.setVisibility(View.GONE);
                setCommentText(mFeed, position);
                // This like listener captures the bind-time position, which goes stale if items
                // move. The double-tap paths replace it with one built from getAdapterPosition()
                // just before liking.
                mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(position));
                // The position is taken when populate runs.
                mSocialComponentsPost.setOnFavouriteButtonListener(new FavouriteFeedClickListener("post",
                        getAdapterPosition(), new OnFavouriteListener() {
                    @Override
                    public void onFavouriteAddedSuccess() {
                        // In suggested feeds a toast confirms the save, and elsewhere the inline
                        // favourited layout is shown.
                        if (!mFromFeedsSuggested) {
                            mSocialComponentsPost.showLayoutFeedFavourited();
                        } else {
                            mSocialComponentsPost.showToastFeedFavourited();
                        }

                        // Saved and removed callbacks fire only when the host lists saved content,
                        // so that list can update itself.
                        if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                            mCallback.onFeedSaved(mFeed.getId());
                        }
                    }

                    @Override
                    public void onFavouriteRemoveSuccess() {
                        if (mTypeFragmentFeed!= null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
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
                mSocialComponentsPost.setCommentsVisible(true);
                mSocialComponentsPost.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        // The position is read at tap time rather than taken from populate's
                        // parameter, so it stays correct after the list shifts.
                        int position = getAdapterPosition();
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserStatusUpdate", false);
                    }
                });
                mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                        // This needs an Integer tag under R.id.runsfeed_position on the tapped
                        // view. A missing tag throws when it is unboxed, and that happens outside
                        // populate's try block.
                        int pos = (int) v.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "UserStatusUpdate", false);
                    }
                });
                mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                        // This also needs the Integer tag under R.id.runsfeed_position. The
                        // network check runs first, so offline taps stop at the alert.
                        int pos = (int) v.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "UserStatusUpdate", false);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

}
