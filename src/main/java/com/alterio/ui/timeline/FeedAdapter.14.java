package com.alterio.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.loader.MultipleImagesContainerWithIndicator;
import com.alterio.models.Stats;
import com.alterio.models.User;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.profile.myposts.UsersTaggedActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {
    public static final String TAG;
    private Context mContext;
    private FeedListener mCallback;

    class FeedUserStatusUpdate extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.feed_multiple_image_view)
        MultipleImagesContainerWithIndicator multipleImagesViewFeed;
        @BindView(R.id.view_image_feed)
        VideoImage mVideoImage;
        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPost;
        @BindView(R.id.img_vol)
        ImageView mIconVol;
        @BindView(R.id.textUsersTagged)
        TextView mTextUsersTagged;
        /**
         * The proxy is taken from the outer adapter's context when the holder is created, and may
         * be null.
         */
        private HttpProxyCacheServer proxyCacheServer = ProxyFactory.getProxy(mContext);
        private int mCommentsCount;
        private Feed mFeed;
        private UserStatusFeed mFeedPost;

        private void sendAnalyticsSoundVideo(boolean status) {
            if (mContext != null) {
                GATracker.trackEvent(mContext, "press_sound_video", status ? "inactive" : "active");
            }
        }

        @Override
        public void updateViewSocialComponents(Card post, int position) {
            mFeed = (Feed) post;
            mFeedPost = (UserStatusFeed) mFeed.getObject(UserStatusFeed.class);
            // The comment block is rebuilt only when the comment count changed since the last
            // bind, or the last comment's text differs from the text on screen. Otherwise the
            // views are left as they are, so the commenter photo is not reloaded on every refresh.
            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null
                    && mFeed.getLast_comment().getComment() != null && !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mFeed, position);
            }
            setUsersTagged();
            // This is stored after the comparison above, so the next bind compares against this
            // bind's count.
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPost.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
            // Sound state and the mute icon are applied only for posts with at least one video, on
            // Jelly Bean or later. getVideos() is dereferenced without a null check.
            if (mFeedPost.getVideos().size() > 0 && Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                if (mVideoImage != null && mVideoImage.getCustomVideoView() != null) {
                    setSoundInVideo(mFeed);
                }
                mIconVol.setImageResource(mFeed.isVideoIsMuted() ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
            // The carousel position is restored only for two or more photos. It is set only when
            // it differs, so the current image is not reset needlessly.
            if (mFeedPost.getPhotos() != null && mFeedPost.getPhotos().size() > 1) {
                int position2 = mFeed.getPositionImageInCarousel();

                if (multipleImagesViewFeed.getPositionCurrentImage() != position2) {
                    multipleImagesViewFeed.setPositionImage(position2);
                }
            }
        }

        @Override
        public void showThumb() {
            super.showThumb();
            // When the video URL carries a thumbnail, that image is loaded. Otherwise the image is
            // loaded through the proxy cache URL of the video itself. Both paths size the
            // container from the loaded bitmap's dimensions.
            if (FeedManager.urlVideoContainsThumbnail(FeedManager.getUrlVideo(mFeedPost))) {
                this.setImageUrl(FeedManager.getThumbnailFromUrlVideo(FeedManager.getUrlVideo(mFeedPost)));
                GlideApp.with(mContext).load(this.getImageUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            BitmapDrawable drawable = (BitmapDrawable) resource;
                            if (drawable.getBitmap() != null) {
                                int height = drawable.getBitmap().getHeight();
                                int width = drawable.getBitmap().getWidth();
                                setVideoThumbnail(height, width);

                            }
                        }
                        // Returning false lets Glide still deliver the drawable to the target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide fall back to the error drawable.
                        return false;
                    }
                }).error(R.drawable.image_default).into(this.getImageView());
            } else {
                // Without a proxy, no image is requested and the view keeps whatever
                // super.showThumb() left.
                if (proxyCacheServer != null) {
                    setImageUrl(proxyCacheServer.getProxyUrl(getVideoUrl()));
                    GlideApp.with(mContext).load(this.getImageUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                BitmapDrawable drawable = (BitmapDrawable) resource;
                                if (drawable.getBitmap() != null) {
                                    int height = drawable.getBitmap().getHeight();
                                    int width = drawable.getBitmap().getWidth();
                                    setVideoThumbnail(height, width);

                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).error(R.drawable.image_default).into(this.getImageView());
                }
            }
        }

        private void setSoundInVideo(Feed mFeed) {
            if (mFeed != null) {
                if (mFeed.isVideoIsMuted()) muteVideo();
                else unmuteVideo();
            }
        }

        /**
         * For example, a 1280 wide by 720 high bitmap is landscape and gets a 200dp cropped
         * container, and 720 by 1280 gets 350dp cropped. A 500 by 500 square gets 350dp with
         * CENTER, which does not scale the image.
         */
        private void setVideoThumbnail(int height, int width) {
            if (height < width) {
                //landscape
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_200dp);
                getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (height > width) {
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_350dp);
                //portrait
                getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                //square
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_350dp);
                getImageView().setScaleType(ImageView.ScaleType.CENTER);
            }
        }

        @Override
        public void videoStarted(int width, int height) {
            super.videoStarted(width, height);
            // The feed's stored mute flag is reapplied each time playback starts.
            setSoundInVideo(mFeed);
            // Equal sides fall to the else branch, so a square video gets the 350dp height like a
            // portrait one. Only a video strictly wider than tall gets 200dp.
            if (width != height && height <= width) {
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_200dp);
            } else {
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_350dp);
            }
            // A play stat is recorded every time videoStarted fires.
            Stats.insertStatFeedPlay(mFeed.getId());
            // The stored duration is handed to the player once and then reset to 0, so later
            // starts of the same item skip this step.
            if (mFeed.getDurationVideo() > 0) {
                mVideoImage.getCustomVideoView().setDuration(mFeed.getDurationVideo());
                mFeed.setDurationVideo(0);
            }
        }

        private void setUsersTagged() {

            // The count decides which branch runs, while the names come from the list. The list
            // must hold at least as many users as the count reports.
            if (mFeedPost.getTaggedUsers() != null && mFeedPost.getTaggedUsers_count() > 0) {
                if (mFeedPost.getTaggedUsers_count() == 1) {
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; <small>" + mContext.getString(R.string.with) + "</small>  <strong>" + ((User) mFeedPost.getTaggedUsers().get(0)).getName() + "</strong>."));
                } else if (mFeedPost.getTaggedUsers_count() == 2) {
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + ((User) mFeedPost.getTaggedUsers().get(0)).getName() + "</strong> " + mContext.getString(R.string.and) + " <strong>" + ((User) mFeedPost.getTaggedUsers().get(1)).getName() + "</strong>."));
                } else if (mFeedPost.getTaggedUsers_count() > 2) {
                    // The "more" number is the list size minus the one named user. For example, 5
                    // tagged users show the first name and "4 more".
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + ((User) mFeedPost.getTaggedUsers().get(0)).getName() + "</strong> " + mContext.getString(R.string.and) + " <strong>" + (mFeedPost.getTaggedUsers().size() - 1) + " " + mContext.getString(R.string.more) + "</strong>."));
                }
                mTextUsersTagged.setVisibility(View.VISIBLE);
                mTextUsersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        Intent intent = new Intent(mContext, UsersTaggedActivity.class);
                        // The whole UserStatusFeed travels as an Intent extra, so it must remain
                        // Parcelable or Serializable.
                        intent.putExtra(UsersTaggedActivity.EXTRA_FEED_USER_STATUS, mFeedPost);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mTextUsersTagged.setVisibility(View.GONE);
            }
        }

        private void setCommentText(Feed mFeed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            String label = context.getString(R.string.comment_by_first_commenting);
            // The comment layout is hidden and its tags are reset first, so a recycled holder does
            // not keep a previous feed's comment. Both views carry the adapter position under
            // R.id.runsfeed_position and the feed id as the plain tag.
            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(mFeed.getId());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(mFeed.getId());
            // This default label invites the first comment. It stays when there is no last comment
            // or the count is 0, and is replaced by a count label below otherwise.
            mTextViewCommentLabel.setText(label);
            if (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                try {
                    if (mFeed.getLast_comment() != null) {

                        mViewLayoutComment.setVisibility(View.VISIBLE);

                        String comment = mFeed.getLast_comment().getComment();
                        // getUser() is dereferenced directly. A comment without a user throws
                        // here, and the catch below logs it, leaving the count label unchanged.
                        String nameUser = mFeed.getLast_comment().getUser().getSortName();
                        String urlOfImageUser = mFeed.getLast_comment().getUser().getPhotoThumb();

                        mTextViewCommentDescribed.setText(comment);
                        mTextViewCommentDescribed.setMaxLines(4);
                        mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                        mTextViewNameComment.setText(nameUser);
                        ImageManager.loadImagePlaceHolderProfileFeed(urlOfImageUser, mImageViewUserPhoto);
                    } else {
                        mViewLayoutComment.setVisibility(View.GONE);
                    }
                    int numberComment = mFeed.getComments_count();

                    if (numberComment != 0) {
                        if (numberComment == 1) {
                            label = context.getString(R.string.comment_view_one_comment, numberComment);
                        } else if (numberComment > 1) {
                            label = context.getString(R.string.comments_see_more, numberComment);
                        } else {
                            label = "";
                        }
                    }
                    mTextViewCommentLabel.setText(label);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                }

            }
        }

        String getStartDate(String stringDate) {
            // The feed date is passed in its String.valueOf form, together with the caller's
            // argument.
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), stringDate);
        }

        @Override
        public void onDelete(int position) {
            // Menu actions are forwarded with the feed from the latest bind. Nothing happens when
            // no listener is set.
            if (mCallback != null) mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onEdit(int position) {
            if (mCallback != null) mCallback.onOptionsFeedClicked(position, mFeed, "edit", false);
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
        }

    }

}
