/*
 * Shows one user status post in full and lets the viewer like it, save it, open its comments and
 * open its media. The post arrives in one of two ways: as Gson-serialized feed JSON in the
 * launching intent, or as an id that getDataUserStatus fetches from the server. Either way the
 * screen keeps the wrapper in mFeed and the post payload in mFeedPost, and initViews must run only
 * after both are set. Likes, favourites, mute state, carousel position, link preview and the
 * latest comment are all written back into mFeed. finish() serializes mFeed with the same Gson
 * settings and returns it to the caller. Results from the comments, gallery and full-screen video
 * screens come back through onActivityResult and update that same state.
 */
package com.alterio.ui.profile.user_status_feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.alterio.AutoplayVideo.CustomVideoView;
import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.GlideApp;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.FeedManager;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ProxyFactory;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.loader.MultipleImagesContainerWithIndicator;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Image;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.timeline.LastComment;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.MainActivity;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.profile.gallery.ViewVideoActivity;
import com.alterio.ui.profile.myposts.UsersTaggedActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the post detail screen. Most of its state lives in mFeed and mFeedPost, which the
 * lifecycle methods, the network callbacks and the result handlers all read and change.
 */
public class UserStatusDetailsActivity extends BaseActivity {
    public static final String TAG = UserStatusDetailsActivity.class.getSimpleName();
    /**
     * Each extra key is the class's canonical name followed by "#" and a suffix, for example
     * "com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity#EXTRA_FEED". This keeps
     * the keys distinct from other screens' extras that use the same suffixes.
     */
    public static final String EXTRA_FEED = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_FEED";
    public static final String EXTRA_POSITION_LIST = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_POSITION_LIST";
    public static final String EXTRA_FEED_ID = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_FEED_ID";
    public static final String EXTRA_POSITION_IMAGE_CONTAINER = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_POSITION_IMAGE_CONTAINER";

    /**
     * Keys that finish() writes into the result bundle, so the calling list can replace its item
     * with the updated feed.
     */
    public static final String EXTRA_RETURN_FEED = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_RETURN_FEED";
    public static final String EXTRA_RETURN_POSITION_ITEM = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_RETURN_POSITION_ITEM";
    public static final String EXTRA_DURATION_VIDEO = UserStatusDetailsActivity.class.getCanonicalName() + "#" + "EXTRA_DURATION_VIDEO";
    /**
     * Request codes that let onActivityResult tell which child screen returned: comments,
     * full-screen video or the multi-image gallery.
     */
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    private static final int REQUEST_CODE_VIEW_VIDEO = 6940;
    private static final int REQUEST_CODE_VIEW_MULTIPLE_IMAGES = 6942;
    /**
     * Feed wrapper for the post shown. It is replaced when the post is fetched by id, changed by
     * the like, favourite, mute and comment handlers, serialized in finish() and set to null in
     * onDestroy.
     */
    public Feed mFeed;
    /**
     * Counts open loading-dialog requests, so showDialog/dismissDialog pairs close the dialog only
     * when the last one ends.
     */
    private int mCountDialogs = 0;
    /**
     * Typed post payload taken from mFeed. It provides the photos, videos, status text, tagged
     * users and link preview that initViews renders.
     */
    private UserStatusFeed mFeedPost;
    private UserInfoHeaderLayout mCardUserInfoHeader;
    private FrameLayout mContainerSingleImage;
    private ImageView mImagePost;
    private MultipleImagesContainerWithIndicator mMultipleImagesContainer;
    private TextView mTextStatusPost;
    private SocialComponentsLayout mSocialComponentsPost;
    /**
     * Index of this item in the caller's list. It is -1 when the extra is absent and is passed
     * back unchanged in finish() under EXTRA_RETURN_POSITION_ITEM.
     */
    private int mPositionFeedInAdapter;
    @BindView(R.id.view_image_feed)
    VideoImage mVideoImage;
    @BindView(R.id.container_video)
    FrameLayout mLayoutContainerVideo;
    /**
     * Playback duration handed over by the caller or the full-screen video screen. It is 0 when
     * unknown, and onVideoPrepared applies it only when it is greater than 0.
     */
    private int durationVideo;
    @BindView(R.id.img_vol)
    ImageView mIconVol;
    /**
     * Current mute state of the inline video. initViews loads it from the feed, the volume icon
     * toggles it, and the full-screen result may change it. It is copied back into mFeed.
     */
    private boolean videoMuted = false;

    private View mViewLayoutComment;
    private TextView mTextViewCommentLabel;
    private CircleImageView mImageViewUserPhoto;
    private TextView mTextViewNameComment;
    private TextView mTextViewCommentDescribed;

    private TextView mTextUsersTagged;
    private UrlPreviewLayout mUrlPreviewLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_status_details);
        setActionBar(R.id.toolbar_app);
        showHomeUpButton();
        setTitle(getResources().getString(R.string.text_status_status));
        GATracker.trackScreen(UserStatusDetailsActivity.this, "Post_Details");
        mCardUserInfoHeader = findViewById(R.id.carduserinfoheader_post);
        mContainerSingleImage = findViewById(R.id.layout_image);
        mImagePost = findViewById(R.id.image_post);
        mMultipleImagesContainer = findViewById(R.id.feed_multiple_image_view);
        mTextStatusPost = findViewById(R.id.textStatusPost);
        mSocialComponentsPost = findViewById(R.id.socialcomponents_post);


        mViewLayoutComment = findViewById(R.id.layout_item_comment);
        mTextViewCommentLabel = findViewById(R.id.textview_comment_label);
        mImageViewUserPhoto = findViewById(R.id.imageview_image_user);
        mTextViewNameComment = findViewById(R.id.textview_name_comment);
        mTextViewCommentDescribed = findViewById(R.id.textview_comment);
        mTextUsersTagged = findViewById(R.id.textUsersTagged);
        mUrlPreviewLayout = findViewById(R.id.url_preview);


        // Defaults are -1 for the list position and 0 for the duration when the extras are
        // missing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mPositionFeedInAdapter = getIntent().getExtras().getInt(EXTRA_POSITION_LIST, -1);
            durationVideo = getIntent().getExtras().getInt(EXTRA_DURATION_VIDEO, 0);
        }

        Gson gson;
        if (getIntent().getStringExtra(EXTRA_FEED) != null) {

            // Fields marked final, transient or static are skipped. finish() builds an identical
            // Gson, so the feed makes the same round trip in both directions.
            gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                    Modifier.TRANSIENT, Modifier.STATIC).create();

            mFeed = gson.fromJson(getIntent().getStringExtra(EXTRA_FEED), Feed.class);

            // Gson turns values of untyped fields into maps, so when the payload comes back as a
            // map it is converted to UserStatusFeed through getObject(Class). Otherwise the object
            // is already typed and is cast directly.
            if (mFeed.getObject() instanceof LinkedHashMap || mFeed.getObject() instanceof LinkedTreeMap) {
                try {
                    mFeedPost = mFeed.getObject(UserStatusFeed.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    mFeedPost = mFeed.getObject(UserStatusFeed.class);
                }
            } else {
                mFeedPost = (UserStatusFeed) mFeed.getObject();
            }

            // Without a payload nothing is rendered, and the views keep their layout defaults.
            if (mFeedPost != null) {
                initViews();
            }

        } else if (getIntent().getStringExtra(EXTRA_FEED_ID) != null && !getIntent().getStringExtra(EXTRA_FEED_ID).isEmpty()) {
            // The fetch is asynchronous, so the views are filled later from the response callback
            // rather than here.
            String userStatusFeedId = getIntent().getStringExtra(EXTRA_FEED_ID);

            if (userStatusFeedId != null && !userStatusFeedId.isEmpty()) {
                getDataUserStatus(userStatusFeedId);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.go_to_user_status_error), Toast.LENGTH_SHORT).show();
                finish();
            }

        } else if (mFeed != null) {
            // Reached only when neither extra is present. It uses a feed already assigned to the
            // public mFeed field and converts it in the same way as the JSON branch.
            if (mFeed.getObject() instanceof LinkedHashMap) {
                try {
                    mFeedPost = mFeed.getObject(UserStatusFeed.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    mFeedPost = mFeed.getObject(UserStatusFeed.class);
                }
            } else {
                mFeedPost = (UserStatusFeed) mFeed.getObject();
            }

            if (mFeedPost != null) {
                initViews();
            }
        } else {
            // With no feed at all the screen shows the error toast and closes. Because mFeed is
            // null, finish() sets no result.
            Toast.makeText(getApplicationContext(), getString(R.string.go_to_user_status_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoImage != null) {
            mVideoImage.getCustomVideoView().pauseVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoImage != null) {
            mVideoImage.getCustomVideoView().pauseVideo();
        }
    }

    /**
     * Restarts the inline video whenever the screen returns to the foreground, including after the
     * full-screen video or gallery screen closes.
     */
    public void onResume() {
        super.onResume();
        if (mVideoImage != null) {
            mVideoImage.getCustomVideoView().startVideo();
        }
    }

    /**
     * Fetches a single post by id while a loading dialog that cannot be cancelled is shown. The
     * response must be a JSON object whose "data" array holds the feed as element 0. For example,
     * {"data":[{...}]} maps element 0 to a Feed through JacksonMapper. An empty array throws
     * JSONException, which leads to the error toast and finish(). Any Volley error closes the
     * screen in the same way.
     */
    private void getDataUserStatus(String userStatusFeedId) {
        showDialog(getString(R.string.loading), false);
        RunsFeedApiServer.getUserStatusDetails(userStatusFeedId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    dismissDialog();
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray feedResponse = jsonResponse.getJSONArray("data");

                    // Mapping failures arrive as IOException and are handled in the first catch
                    // below.
                    mFeed = JacksonMapper.objectOrThrow(feedResponse.get(0).toString(), Feed.class);

                    if (mFeed != null) {

                        // The payload is converted to UserStatusFeed before initViews, because
                        // initViews reads mFeedPost unconditionally.
                        mFeedPost = mFeed.getObject(UserStatusFeed.class);

                        initViews();

                    } else {
                        // A null mapping closes the screen without a toast.
                        dismissDialog();
                        finish();
                    }

                } catch (IOException e) {
                    Crashlytics.logException(e);
                    dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.go_to_user_status_error), Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.go_to_user_status_error), Toast.LENGTH_SHORT).show();
                    Crashlytics.logException(e);
                    dismissDialog();
                    e.printStackTrace();
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure: the dialog is closed, the error is logged and shown,
                // and the screen exits.
                dismissDialog();
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);
                Toast.makeText(getApplicationContext(), getString(R.string.go_to_user_status_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, TAG);
    }

    /**
     * Fills every view from mFeed and mFeedPost, and both must be non-null. After the header,
     * exactly one media mode is chosen: inline video when the post has videos and the SDK check
     * passes; otherwise one photo or a carousel; otherwise an image or link preview found in the
     * status text. The status text, tagged users, social bar and comment area follow.
     */
    private void initViews() {


        mCardUserInfoHeader.setUser(mFeed.getUser());
        mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
        // The header date is formatted with the logged-in user's distance unit, as getStartDate
        // requires.
        String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
        mCardUserInfoHeader.setDate(date);
        // getVideos() is read without a null check, so the payload must always carry a list, even
        // an empty one. Only the first video is ever shown.
        if (mFeedPost.getVideos().size() > 0 && Utils.SDKisGreaterThanOrEqualsJellyBean()) {
            mLayoutContainerVideo.setVisibility(View.VISIBLE);
            mImagePost.setVisibility(View.GONE);
            mMultipleImagesContainer.setVisibility(View.GONE);
            final String urlVideo = mFeedPost.getVideos().get(0).toString();
            // The caching proxy URL is used both for the thumbnail load and for playback, so both
            // reads of the video share the proxy's cache.
            HttpProxyCacheServer proxy = ProxyFactory.getProxy(getApplicationContext());

            // When the video URL embeds a thumbnail, that image is loaded. Otherwise Glide loads
            // the proxied video URL itself into the thumbnail view.
            if (FeedManager.urlVideoContainsThumbnail(urlVideo)) {
                GlideApp.with(getApplicationContext())
                        .load(FeedManager.getThumbnailFromUrlVideo(urlVideo))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The thumbnail's pixel size decides the height of the video area
                                // before playback starts. The listener returns false, so Glide
                                // still places the image, or the error drawable, into the view.
                                if (resource != null) {
                                    // The cast assumes Glide delivers a BitmapDrawable for this
                                    // source.
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                    if (bitmapDrawable.getBitmap() != null) {
                                        int heightThumbnail = bitmapDrawable.getBitmap().getHeight();
                                        int widthThumbnail = bitmapDrawable.getBitmap().getWidth();
                                        setVideoThumbnail(heightThumbnail, widthThumbnail);
                                    }
                                }
                                return false;
                            }
                        })
                        .error(R.drawable.image_default)
                        .into(mVideoImage.getImageView());
            } else {
                GlideApp.with(getApplicationContext())
                        .load(proxy.getProxyUrl(urlVideo))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null) {
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                    if (bitmapDrawable.getBitmap() != null) {
                                        int heightThumbnail = bitmapDrawable.getBitmap().getHeight();
                                        int widthThumbnail = bitmapDrawable.getBitmap().getWidth();
                                        setVideoThumbnail(heightThumbnail, widthThumbnail);
                                    }
                                }
                                return false;
                            }
                        })
                        .error(R.drawable.image_default)
                        .into(mVideoImage.getImageView());
            }

            // Playback loops from the proxy URL. setSoundInVideo runs here with the videoMuted
            // value held before the feed's flag is read below, and onVideoPrepared applies the
            // feed's value once the player is ready.
            mVideoImage.getCustomVideoView().setSource(Uri.parse(proxy.getProxyUrl(urlVideo)));
            setSoundInVideo();
            mVideoImage.getCustomVideoView().setLooping(true);
            // The mute icon is set from the feed's stored flag so it agrees with what
            // onVideoPrepared will apply.
            videoMuted = mFeed.isVideoIsMuted();
            mIconVol.setImageResource(videoMuted ? R.drawable.ic_mute : R.drawable.ic_unmute);
            mVideoImage.getCustomVideoView().startVideo();
            // Tapping the video opens full-screen playback with the original URL, the feed's mute
            // flag and the current duration. That screen returns an updated mute flag and duration
            // under REQUEST_CODE_VIEW_VIDEO.
            mVideoImage.getCustomVideoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GATracker.trackEvent(getApplicationContext(), "press_video", "full_screen");
                    Intent videoIntent = new Intent(getApplicationContext(), ViewVideoActivity.class);
                    videoIntent.putExtra(ViewVideoActivity.EXTRA_URL_VIDEO, urlVideo);
                    videoIntent.putExtra(ViewVideoActivity.EXTRA_IS_MUTED, mFeed.isVideoIsMuted());
                    videoIntent.putExtra(ViewVideoActivity.EXTRA_DURATION_VIDEO, mVideoImage.getCustomVideoView().getDuration());
                    startActivityForResult(videoIntent, REQUEST_CODE_VIEW_VIDEO);
                }
            });
            // Flips the mute state, swaps the icon and updates the player. It then stores the new
            // state in mFeed, so finish() and the full-screen screen both see it. Analytics
            // receives the new value.
            mIconVol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoMuted) {
                        videoMuted = false;
                        mIconVol.setImageResource(R.drawable.ic_unmute);
                        mVideoImage.getCustomVideoView().unmuteVideo();
                    } else {
                        videoMuted = true;
                        mIconVol.setImageResource(R.drawable.ic_mute);
                        mVideoImage.getCustomVideoView().muteVideo();
                    }
                    mFeed.setVideoIsMuted(videoMuted);
                    sendAnalyticsSoundVideo(videoMuted);
                }
            });
            mVideoImage.getCustomVideoView().set_act(MainActivity.sActivity);
            mVideoImage.getCustomVideoView().setMyFuncIn(new CustomVideoView.CustomVideoViewListener() {
                       // Runs once the player knows the video size. It hides the thumbnail and
                       // sets the height: 350dp for square or portrait, 200dp for landscape. For
                       // example, 1920x1080 gives width greater than height, so the area is 200dp.
                       // It then reapplies the mute state and restores a known duration greater
                       // than 0.
                       public void onVideoPrepared(int mVideoWidth, int mVideoHeight) {
                           setSoundInVideo();
                           mVideoImage.getImageView().setVisibility(View.GONE);
                           if (mVideoWidth == mVideoHeight) {
                               mVideoImage.getLayoutParams().height = ResourceUtils.getDimen(getApplicationContext(), R.dimen.dimen_video_350dp);
                           } else {
                               if (mVideoHeight > mVideoWidth) {
                                   mVideoImage.getLayoutParams().height = ResourceUtils.getDimen(getApplicationContext(), R.dimen.dimen_video_350dp);
                               } else {
                                   mVideoImage.getLayoutParams().height = ResourceUtils.getDimen(getApplicationContext(), R.dimen.dimen_video_200dp);
                               }
                           }
                           mVideoImage.requestLayout();

                           if (videoMuted) {
                               mVideoImage.getCustomVideoView().muteVideo();
                           } else {
                               mVideoImage.getCustomVideoView().unmuteVideo();
                           }

                           if (durationVideo > 0) {
                               mVideoImage.getCustomVideoView().setDuration(durationVideo);
                           }
                       }
                   }
            );
            mVideoImage.getCustomVideoView().startVideo();
        } else {
            // No video is shown, so the post's photos are used when the list is non-null and
            // non-empty.
            if (mFeedPost.getPhotos() != null && mFeedPost.getPhotos().size() > 0) {
                mLayoutContainerVideo.setVisibility(View.GONE);
                // A single photo goes in the single-image container. Tapping it opens the gallery
                // with that one URL, an empty run id and the profile-update option turned off.
                if (mFeedPost.getPhotos().size() == 1) {

                    mMultipleImagesContainer.setVisibility(View.GONE);
                    mContainerSingleImage.setVisibility(View.VISIBLE);
                    ImageManager.loadImage(mFeedPost.getPhotos().get(0).toString(), mImagePost);
                    mImagePost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GATracker.trackScreen(UserStatusDetailsActivity.this, "Photo_Post_Details");
                            Intent intent = new Intent(getApplicationContext(), ViewGalleryActivity.class);
                            intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, mFeedPost.getPhotos().get(0).toString());
                            intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
                            intent.putExtra(ViewGalleryActivity.ARGS_SHOW_UPDATE_PROFILE, false);
                            startActivity(intent);
                        }
                    });

                } else {
                    mMultipleImagesContainer.setVisibility(View.VISIBLE);
                    mContainerSingleImage.setVisibility(View.GONE);
                    // The carousel starts at the index saved in the feed, which is 0 for a feed
                    // that has never recorded one.
                    mMultipleImagesContainer.setImages(mFeedPost.getPhotos(), (mFeed.getPositionImageInCarousel() != 0) ? mFeed.getPositionImageInCarousel() : 0);
                    mMultipleImagesContainer.setOnClickListener(new MultipleImagesContainerWithIndicator.OnClickContainerMultipleImages() {
                        @Override
                        public void onClickImage(View view) {
                            GATracker.trackScreen(UserStatusDetailsActivity.this, "Photo_Post_Details");
                            Intent intent = new Intent(getApplicationContext(), ViewGalleryActivity.class);
                            // The gallery gets all photos wrapped as Image objects plus the
                            // currently visible index. It reports the last viewed index back under
                            // REQUEST_CODE_VIEW_MULTIPLE_IMAGES.
                            intent.putExtra(ViewGalleryActivity.ARGS_IMAGES_LIST, getListImagesFromArrayUrls(mFeedPost.getPhotos()));
                            intent.putExtra(ViewGalleryActivity.ARGS_FROM_MULTIPLE_IMAGES_USER_STATUS, true);
                            intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_POSITION, mMultipleImagesContainer.getPositionCurrentImage());
                            startActivityForResult(intent, REQUEST_CODE_VIEW_MULTIPLE_IMAGES);
                        }

                        @Override
                        public void doubleClickImage(View view) {

                        }
                    });

                }

                // Posts with photos always use the smaller text size made for text shown next to
                // an image.
                mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_with_image));
            } else {
                mLayoutContainerVideo.setVisibility(View.GONE);
                mMultipleImagesContainer.setVisibility(View.GONE);
                if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                    // The first image URL found in the text is shown as the picture. If the text
                    // has URLs but none of them is an image, a link preview for the first URL is
                    // shown instead.
                    ArrayList<String> urls = TextHelper.getUrls(mFeedPost.getStatus());
                    if (urls != null && urls.size() > 0) {

                        final ArrayList<String> urlImages = TextHelper.getUrlPhotos(urls);

                        if (urlImages.size() > 0) {
                            mImagePost.setVisibility(View.VISIBLE);
                            mUrlPreviewLayout.setVisibility(View.GONE);
                            ImageManager.loadImage(urlImages.get(0).toString(), mImagePost);
                            mImagePost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GATracker.trackScreen(UserStatusDetailsActivity.this, "Photo_Post_Details");
                                    Intent intent = new Intent(getApplicationContext(), ViewGalleryActivity.class);
                                    intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, urlImages.get(0).toString());
                                    intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
                                    intent.putExtra(ViewGalleryActivity.ARGS_SHOW_UPDATE_PROFILE, false);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            // A preview already saved on the post is drawn directly. Otherwise the
                            // preview layout fetches one for the first URL and reports it through
                            // the listener below.
                            if (mFeedPost.getDataUrlPreview() != null) {
                                mUrlPreviewLayout.showDataInLayout(mFeedPost.getDataUrlPreview().getPreviewFormat(getApplicationContext()));
                            } else {
                                mUrlPreviewLayout.setUrl(urls.get(0).toString());
                                mUrlPreviewLayout.show();
                                mUrlPreviewLayout.setListener(new UrlPreviewLayout.onPreviewUrlObtainer() {
                                    @Override
                                    public void OnPreviewUrlData(DataUrlPreview dataUrlPreview) {
                                        // The preview callback may arrive after onDestroy has
                                        // nulled both fields, so it stops early in that case.
                                        if (mFeedPost == null || mFeed == null) {
                                            return;
                                        }

                                        // The fetched preview is stored when the post has none, or
                                        // when the saved preview's URL differs from the fetched
                                        // one. Putting it back into mFeed makes finish() return it
                                        // to the caller.
                                        if (mFeedPost.getDataUrlPreview() == null ||
                                                (mFeedPost.getDataUrlPreview().getUrl() != null && !mFeedPost.getDataUrlPreview().getUrl().equals(dataUrlPreview.getUrl()))) {
                                            mFeedPost.setDataUrlPreview(dataUrlPreview);
                                            mFeed.setObject(mFeedPost);
                                        }
                                    }

                                    @Override
                                    public void OnClickInPreview() {
                                        try {
                                            // The preview opens in the in-app web view only after
                                            // a preview with a non-null URL has been stored. Any
                                            // exception is logged instead of crashing the tap.
                                            if (mFeedPost != null &&
                                                    mFeedPost.getDataUrlPreview() != null && mFeedPost.getDataUrlPreview().getUrl() != null) {
                                                GATracker.trackEvent(getApplicationContext(), "visit_url", mFeedPost.getDataUrlPreview().getUrl());
                                                Intent navigatorIntent = new Intent(getApplicationContext(), WebViewNavigatorActivity.class);
                                                navigatorIntent.putExtra("url", mFeedPost.getDataUrlPreview().getUrl());
                                                navigatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(navigatorIntent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                        }
                                    }
                                });

                            }
                            // In the link-preview case the picture view is hidden and its drawable
                            // released.
                            mUrlPreviewLayout.setVisibility(View.VISIBLE);
                            mImagePost.setVisibility(View.GONE);
                            mImagePost.setImageDrawable(null);

                        }
                    } else {
                        // The status text has no URLs, so neither the picture nor a preview is
                        // shown.
                        mImagePost.setVisibility(View.GONE);
                        mImagePost.setImageDrawable(null);
                        mUrlPreviewLayout.setVisibility(View.GONE);
                    }
                }

                // The text size follows the status length. For example, a 30-character status gets
                // the larger no-image size, and a 120-character status gets the with-image size.
                if (mFeedPost.getStatus() != null) {
                    if (mFeedPost.getStatus().length() <= 50) {
                        mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_without_image));
                    } else {
                        mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_with_image));
                    }
                }
            }
        }

        // URLs and hashtags are formatted as clickable spans, and LinkMovementMethod makes them
        // respond to taps. The transparent highlight stops tapped spans from flashing a background
        // color.
        if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
            mTextStatusPost.setHighlightColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            mTextStatusPost.setMovementMethod(LinkMovementMethod.getInstance());
            mTextStatusPost.setText(TextHelper.formatUrlHashtag(mFeedPost.getStatus(), getApplicationContext()));
        }

        // Builds the "with ..." line from the tagged count. With 1 it shows the single bold name,
        // with 2 both names joined by the localized "and", and with more than 2 the first name
        // plus "N more". N is the list size minus one, so 4 tagged users give "and 3 more".
        if (mFeedPost.getTaggedUsers_count() > 0) {
            if (mFeedPost.getTaggedUsers_count() == 1) {
                mTextUsersTagged.setText(Html.fromHtml(
                        " &mdash; " +
                                "<small>" + getApplicationContext().getString(R.string.with) + "</small> " +
                                " <strong>" +
                                mFeedPost.getTaggedUsers().get(0).getName()
                                + "</strong>."));

            } else if (mFeedPost.getTaggedUsers_count() > 1) {
                if (mFeedPost.getTaggedUsers_count() == 2) {
                    mTextUsersTagged.setText(Html.fromHtml(
                            " &mdash; " +
                                    getApplicationContext().getString(R.string.with) + " " +
                                    " <strong>" +
                                    mFeedPost.getTaggedUsers().get(0).getName()
                                    + "</strong>" + " " +
                                    getApplicationContext().getString(R.string.and) +
                                    " <strong>" +
                                    mFeedPost.getTaggedUsers().get(1).getName()
                                    + "</strong>" + "."));
                } else if (mFeedPost.getTaggedUsers_count() > 2) {
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; " +
                            getApplicationContext().getString(R.string.with) + " " +
                            " <strong>" +
                            mFeedPost.getTaggedUsers().get(0).getName() + "</strong>" + " " +
                            getApplicationContext().getString(R.string.and) +
                            " <strong>" +
                            (mFeedPost.getTaggedUsers().size() - 1) + " " + getApplicationContext().getString(R.string.more)
                            + "</strong>."));
                }
            }
            mTextUsersTagged.setVisibility(View.VISIBLE);
            // Tapping the line opens the full tagged-users list for this post.
            mTextUsersTagged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent usersTaggedIntent = new Intent(getApplicationContext(), UsersTaggedActivity.class);
                    usersTaggedIntent.putExtra(UsersTaggedActivity.EXTRA_FEED_USER_STATUS, mFeedPost);
                    startActivity(usersTaggedIntent);
                }
            });
        } else {
            mTextUsersTagged.setVisibility(View.GONE);
        }

        // Share is tied to the post id with the type "userStatus". Likes and favourite state come
        // from the wrapper feed's id and flags.
        mSocialComponentsPost.setShareVisible(true);
        mSocialComponentsPost.setShareEvent("userStatus", mFeedPost.getId());
        mSocialComponentsPost.setLikesVisible(true);
        mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
        mSocialComponentsPost.setIsFavourite(mFeed.isFaved());

        // The comment area starts hidden. setCommentText shows it only when the feed has a last
        // comment with text.
        mViewLayoutComment.setVisibility(View.GONE);
        setCommentText(mFeed);

        mSocialComponentsPost.setOnLikeButtonListener(new LikeClickListenerFeed());
        mSocialComponentsPost.setOnFavouriteButtonListener(new FavouriteFeedClickListener());
        mSocialComponentsPost.setCommentsVisible(true);

        // Both comment entry points block repeated taps for a short time and check the network
        // first. With no connection, an alert is shown and the comments screen does not open.
        mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                if (!ViewHelper.checkNetworkValidAndShowAlert(view)) return;

                goToCommentUserStatus();
            }
        });

        mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                if (!ViewHelper.checkNetworkValidAndShowAlert(view)) return;

                goToCommentUserStatus();
            }
        });
    }

    /**
     * Sizes the video area from the thumbnail's pixels; note the arguments come height first. For
     * example, 1280x720 (landscape) gives 200dp with center crop, 720x1280 (portrait) gives 350dp
     * with center crop, and a square gives 350dp with CENTER, so the image is not scaled.
     */
    private void setVideoThumbnail(int heightThumbnail, int widthThumbnail) {
        if (heightThumbnail < widthThumbnail) {
            mVideoImage.getLayoutParams().height = ResourceUtils.getDimen(getApplicationContext(), R.dimen.dimen_video_200dp);
            mVideoImage.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (heightThumbnail > widthThumbnail) {
            mVideoImage.getLayoutParams().height = ResourceUtils.getDimen(getApplicationContext(), R.dimen.dimen_video_350dp);
            mVideoImage.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mVideoImage.getLayoutParams().height = ResourceUtils.getDimen(getApplicationContext(), R.dimen.dimen_video_350dp);
            mVideoImage.getImageView().setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    private void setSoundInVideo() {
        // Does nothing until the video view and its player view exist. Otherwise it pushes
        // videoMuted to the player.
        if (mVideoImage == null || mVideoImage.getCustomVideoView() == null) return;
        if (videoMuted) {
            mVideoImage.getCustomVideoView().muteVideo();
        } else {
            mVideoImage.getCustomVideoView().unmuteVideo();
        }
    }

    /**
     * Opens the comments list for the feed id, typed as "UserStatusUpdate". The screen returns the
     * updated comment group under REQUEST_CODE_COMMENTS_ADDED.
     */
    private void goToCommentUserStatus() {
        GATracker.trackEvent(getApplicationContext(), "see_view_comments", "UserStatusUpdate");
        Intent intentCommentUserStatus = new Intent(getApplicationContext(), CommentsActivity.class);
        intentCommentUserStatus.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, mFeed.getId());
        intentCommentUserStatus.putExtra(CommentsActivity.EXTRA_TYPE_FEED, "UserStatusUpdate");
        intentCommentUserStatus.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, false);
        startActivityForResult(intentCommentUserStatus, REQUEST_CODE_COMMENTS_ADDED);
    }


    /**
     * Refreshes the comment area from the given feed; the parameter hides the field of the same
     * name. initViews calls it once, and updateFeedComments calls it again after comments change.
     * The label defaults to the "be the first" text. A count of exactly 1 switches it to the
     * single-comment text, and a count above 1 to "see more" with the count, so 5 comments format
     * that text with 5.
     */
    private void setCommentText(Feed mFeed) {
        mSocialComponentsPost.prepareComment(
                mFeed.getLast_comment(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        goToCommentUserStatus();
                    }
                });

        Context context = mTextViewCommentLabel.getContext();
        String textComment = context.getString(R.string.comment_by_first_commenting);

        mViewLayoutComment.setVisibility(View.GONE);
        mViewLayoutComment.setTag(R.id.runsfeed_position);
        mViewLayoutComment.setTag(mFeed.getId());
        mTextViewCommentLabel.setTag(R.id.runsfeed_position);
        mTextViewCommentLabel.setTag(mFeed.getId());

        try {
            // The last comment appears only when it and its text are non-null. Its user is read
            // without a check, and any exception is caught below, which leaves the label
            // unchanged.
            if (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                mViewLayoutComment.setVisibility(View.VISIBLE);
                String commentText = mFeed.getLast_comment().getComment();
                String nameSortUser = mFeed.getLast_comment().getUser().getSortName();
                String photoUrl = mFeed.getLast_comment().getUser().getPhotoThumb();

                mTextViewCommentDescribed.setText(commentText);
                // A long comment is cut to four lines with a trailing ellipsis.
                mTextViewCommentDescribed.setMaxLines(4);
                mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);

                mTextViewNameComment.setText(nameSortUser);
                ImageManager.loadImagePlaceHolderProfileFeed(photoUrl, mImageViewUserPhoto);
            }

            int countAllFeedComments = mFeed.getComments_count();

            if (countAllFeedComments == 1) {
                textComment = context.getString(R.string.comment_view_one_comment, countAllFeedComments);
            } else if (countAllFeedComments > 1) {
                textComment = context.getString(R.string.comments_see_more, countAllFeedComments);
            }

            mTextViewCommentLabel.setText(textComment);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back handling as the system back key, so it
        // also reaches finish() and its result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Get Start Date
     *
     * @param distanceUnit Distance Unit to use
     * @return started time formated string
     */
    public String getStartDate(String distanceUnit) {
        // mFeed must be set. Its date is converted to a string before DateHelper formats it.
        return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == RESULT_OK) {
            if (data != null) {
                // The comments result's extras must be present. They carry the card id, the list
                // position and a parcelled CommentGroup.
                updateCommentOnCard(
                        data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID),
                        data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM),
                        data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT)
                );
            }
        } else if (requestCode == REQUEST_CODE_VIEW_MULTIPLE_IMAGES && resultCode == RESULT_OK) {
            if (data != null) {
                // -1 means the gallery did not report an index. The carousel moves only when the
                // index differs from the one shown now.
                int newPosition = data.getIntExtra(ViewGalleryActivity.EXTRA_RETURN_IMAGE_POSITION, -1);
                if (newPosition != -1 && mMultipleImagesContainer.getPositionCurrentImage() != newPosition) {
                    mMultipleImagesContainer.setPositionImage(newPosition);
                }
            }
        } else if (requestCode == REQUEST_CODE_VIEW_VIDEO && resultCode == RESULT_OK && data != null) {
            // A result without the mute extra counts as muted, and one without a duration sets it
            // to 0. Both values go into the player and the feed, and the icon is then drawn from
            // the feed's flag.
            videoMuted = data.getBooleanExtra(ViewVideoActivity.EXTRA_IS_MUTED, true);
            mFeed.setVideoIsMuted(videoMuted);
            durationVideo = data.getIntExtra(ViewVideoActivity.EXTRA_RETURN_DURATION_VIDEO, 0);

            if (mVideoImage != null && mVideoImage.getCustomVideoView() != null) {
                if (videoMuted) {
                    mVideoImage.getCustomVideoView().muteVideo();
                } else {
                    mVideoImage.getCustomVideoView().unmuteVideo();
                }
            }

            if (mVideoImage != null && mVideoImage.getCustomVideoView() != null) {
                mVideoImage.getCustomVideoView().setDuration(durationVideo);
            }
            mIconVol.setImageResource(mFeed.isVideoIsMuted() ? R.drawable.ic_mute : R.drawable.ic_unmute);
        }


    }


    /**
     * Updates the comments only when a card id came back and the comment group is non-null. Any
     * failure is logged rather than thrown back into onActivityResult.
     */
    private void updateCommentOnCard(String objectId, int position, CommentGroup comment) {
        try {
            if (!TextUtils.isEmpty(objectId) && comment != null) {
                updateFeedComments(position, comment);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }
    }

    /**
     * Turns the returned comment group into the feed's last comment and count. If the group holds
     * exactly one comment, that comment is copied. If it holds more, the group's lastComment is
     * copied when present, and the count becomes the group's size, so 3 comments give a count of
     * 3. When no comment can be built, the count is set to 0 and the last comment cleared. The
     * comment area is then redrawn.
     */
    private void updateFeedComments(int position, CommentGroup commentGroup) {
        if (commentGroup != null) {
            try {
                LastComment comment = null;
                if (commentGroup.getAllComments().size() == 1) {
                    comment = new LastComment();
                    comment.setId(commentGroup.getAllComments().get(0).idComment);
                    comment.setUser(commentGroup.getAllComments().get(0).user);
                    comment.setParent_id(commentGroup.getAllComments().get(0).parentId);
                    comment.setComment(commentGroup.getAllComments().get(0).comment);
                    comment.setCreated_at(commentGroup.getAllComments().get(0).createdAt);
                    comment.setObject_id(commentGroup.getAllComments().get(0).objectId);
                    comment.setObject_type(commentGroup.getAllComments().get(0).objectType);
                } else if (commentGroup.getAllComments().size() > 1) {
                    if (commentGroup.lastComment != null) {
                        comment = new LastComment();
                        comment.setId(commentGroup.lastComment.idComment);
                        comment.setUser(commentGroup.lastComment.user);
                        comment.setParent_id(commentGroup.lastComment.parentId);
                        comment.setComment(commentGroup.lastComment.comment);
                        comment.setCreated_at(commentGroup.lastComment.createdAt);
                        comment.setObject_id(commentGroup.lastComment.objectId);
                        comment.setObject_type(commentGroup.lastComment.objectType);
                    }
                }

                if (comment != null) {
                    mFeed.setLast_comment(comment);
                    mFeed.setComments_count(commentGroup.getAllComments().size());
                } else {
                    mFeed.setComments_count(0);
                    mFeed.setLast_comment(null);
                }
                setCommentText(mFeed);

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            }
        }
    }

    @Override
    public void finish() {

        if (mFeed != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_RETURN_POSITION_ITEM, mPositionFeedInAdapter);
            mFeed.setObject(mFeedPost);


            // The carousel position is saved only for posts with more than one photo, the only
            // case in which initViews shows the carousel.
            if (mFeedPost != null && mFeedPost.getPhotos() != null && mFeedPost.getPhotos().size() > 1) {
                mFeed.setPositionImageInCarousel(mMultipleImagesContainer.getPositionCurrentImage());
            }

            // Mirrors the video condition in initViews, so the mute state is saved only for posts
            // that were shown as video.
            if (mFeedPost != null && mFeedPost.getVideos().size() > 0 && Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                mFeed.setVideoIsMuted(videoMuted);
            }

            // Uses the same Gson settings as onCreate, so the caller can read this JSON back in
            // the same way.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                    Modifier.TRANSIENT, Modifier.STATIC).create();
            String feedToSting = gson.toJson(mFeed);
            bundle.putString(EXTRA_RETURN_FEED, feedToSting);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Handles a validated like tap by calling the like endpoint for the feed id. The response's
     * "data" object may contain "count" and "likedByTheLoggedInUser", and a missing key keeps the
     * current value. For example, {"data":{"count":12,"likedByTheLoggedInUser":true}} sets 12
     * likes and liked. Success and failure both redraw the like text and comment preview from the
     * feed's stored values.
     */
    private class LikeClickListenerFeed implements SocialComponentsLayout.OnLikeButtonListener {
        @Override
        public void onLikeValidated(View view) {
            RunsFeedApiServer.likeFeed(mFeed.getId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject jsonObject = object.getJSONObject("data");
                        int currentCountLikes = mFeed.getLikes_count();
                        int newCountLikes = (jsonObject.has("count"))
                                ? jsonObject.getInt("count")
                                : currentCountLikes;
                        boolean currentLiked = mFeed.is_liked();
                        boolean likedByLoggedInUser = (jsonObject.has("likedByTheLoggedInUser"))
                                ? jsonObject.getBoolean("likedByTheLoggedInUser")
                                : currentLiked;
                        mFeed.setIs_liked(likedByLoggedInUser);
                        mFeed.setLikes_count(newCountLikes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    } finally {
                        // Runs even when parsing fails, so the bar always reflects the stored
                        // values. The null check covers a response that arrives after onDestroy.
                        if (mFeed != null) {
                            mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                            mSocialComponentsPost.prepareComment(mFeed.getLast_comment());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    error.printStackTrace();
                    LogUtils.LOGE("error", " Error liking feed", error);
                    if (mFeed != null) {
                        mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                        mSocialComponentsPost.prepareComment(mFeed.getLast_comment());
                    }
                }
            }, TAG);
        }

    }

    /**
     * Toggles whether the post is saved: if the feed is already saved it removes it, otherwise it
     * adds it. Each request ends by redrawing the favourite icon from isFaved(), on success and on
     * error.
     */
    private class FavouriteFeedClickListener implements SocialComponentsLayout.OnFavouriteButtonListener {
        @Override
        public void onFavouriteValidated(View view) {
            if (mFeed != null) {
                if (mFeed.isFaved()) {
                    deleteFeedFromFavourite();
                } else {
                    addFeedToFavourite();
                }
            }
        }


        @Override
        public void onClickViewFavourited(View view) {
            Intent intent = new Intent(getApplicationContext(), SavedContentListActivity.class);
            startActivity(intent);
        }

        /**
         * Saves the post. When the response's "data" holds a "feed" string, that JSON is mapped to
         * a Feed and its favourite id is stored in mFeed, and the confirmation layout is shown.
         */
        private void addFeedToFavourite() {
            RunsFeedApiServer.addFeedToFavourite(mFeed.getId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        GATracker.trackEvent(getApplicationContext(), "save_content", "post");
                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("feed")) {
                            String jsonStringFeed = data.getString("feed");
                            Feed feed = JacksonMapper.objectOrThrow(jsonStringFeed, Feed.class);
                            mFeed.setIsFavourited(feed.getIdFav());
                            mSocialComponentsPost.showLayoutFeedFavourited();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    } finally {
                        if (mFeed != null) {
                            mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Crashlytics.logException(volleyError);
                    if (mFeed != null) {
                        mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
                    }
                }
            }, TAG);

        }

        /**
         * Removes the saved entry using the favourite id stored on the feed. On success it
         * replaces that id, and the finally block redraws the icon from isFaved().
         */
        private void deleteFeedFromFavourite() {
            RunsFeedApiServer.removeFeedFromFavourite(mFeed.getIdFav(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        GATracker.trackEvent(getApplicationContext(), "delete_content", "post");
                        mFeed.setIsFavourited("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    } finally {
                        if (mFeed != null) {
                            mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Crashlytics.logException(volleyError);
                    if (mFeed != null) {
                        mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
                    }
                }
            }, TAG);
        }
    }

    /**
     * Wraps each photo URL in an Image in the same order. A null or empty input gives an empty
     * list, never null.
     */
    private ArrayList<Image> getListImagesFromArrayUrls(ArrayList<String> urlImages) {
        ArrayList<Image> images = new ArrayList<>();
        if (urlImages != null && urlImages.size() > 0) {
            for (String urlImage : urlImages) {
                images.add(new Image(urlImage));
            }
        }
        return images;
    }

    @Override
    protected void onDestroy() {
        // Nulling the feed fields lets late network and preview callbacks see null and skip UI
        // work. Glide's in-memory cache is also cleared here.
        super.onDestroy();
        mFeed = null;
        mFeedPost = null;
        Glide.get(this).clearMemory();
    }

    /**
     * Records the new sound state: muted (true) is sent as "inactive", and unmuted as "active".
     */
    private void sendAnalyticsSoundVideo(boolean value) {
        GATracker.trackEvent(getApplicationContext(), "press_sound_video", (value) ? "inactive" : "active");
    }

    /**
     * Each call raises the request count. A dialog already registered under the tag is reused and
     * shown only if it is not added yet, so a reused dialog keeps its earlier message.
     */
    public void showDialog(String message, boolean isCancelable) {
        mCountDialogs++;
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment)
                getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance(message, isCancelable);
        }
        if (!progressDialogFragment.isAdded()) {
            progressDialogFragment.setCancelable(isCancelable);
            progressDialogFragment.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    /**
     * Each call lowers the count, and the dialog closes only when the count reaches 0 or below,
     * after which the count is reset to 0. For example, two showDialog calls need two
     * dismissDialog calls before the dialog closes. Exceptions from dismissing, such as after the
     * state has been saved, are only logged.
     */
    public void dismissDialog() {
        try {
            mCountDialogs--;
            ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment)
                    getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
            if (progressDialogFragment != null && mCountDialogs <= 0) {
                progressDialogFragment.dismiss();
                mCountDialogs = 0;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
