package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

/**
 * The type Feed adapter.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public static final String TAG;

    private Context mContext;
    private FeedListener mCallback;
    private TypeFragmentFeed mTypeFragmentFeed;
    private boolean mFromFeedsSuggested;

    /**
     * Which screen the adapter serves. It decides whether cards seen are counted and whether
     * saved-content callbacks fire.
     */
    public enum TypeFragmentFeed {RUNSFEED, FEED_USER_PROFILE, FEED_GLOBAL_RACES, FEED_SEARCH_FEED,
        FEEDS_GROUP_EXCELLENCE, FEED_POSTS_USER, FEED_SAVED_CONTENT, FEEDS_SUGGESTIONS}

    /**
     * The interface On favourite listener.
     */
    public interface OnFavouriteListener {
        /**
         * On favourite added success.
         */
        void onFavouriteAddedSuccess();

        /**
         * On favourite remove success.
         */
        void onFavouriteRemoveSuccess();

        /**
         * On click view favourite.
         */
        void onClickViewFavourite();
    }

    /**
     * Holder for a feed card whose payload is a Duel. It shows both participants, the duel rules
     * and the social row.
     */
    class DuelActive extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview)
        CardView mCardView;
        @BindView(R.id.carduserinfoheader_duel)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.title_card_duel_active)
        CustomTextView mTitleCardDuel;
        @BindView(R.id.name_challenger)
        TextView mTextViewNameChallenger;
        @BindView(R.id.image_challenger)
        ImageView mImageChallenger;
        @BindView(R.id.name_challenged)
        TextView mTextViewNameChallenged;
        @BindView(R.id.image_challenged)
        ImageView mImageChallenged;
        @BindView(R.id.text_card_duel)
        CustomTextView mTextCardDuel;
        @BindView(R.id.layout_card_duel)
        RelativeLayout mLayoutDetailsCardDuel;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsDuel;
        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        private Feed mFeed;
        private Duel mDuel;
        private int mCommentsCount;

        private DuelActive(View itemView) {
            super(itemView);

        }

        @Override
        public void populate(Card data, final int position) {
            //Increase value for card seen
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED))
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");

            mFeed = (Feed) data;
            mDuel = (Duel) mFeed.getObject(Duel.class);
            // Errors while binding the header and duel views are logged and swallowed. The social
            // components below are still configured.
            try {
                if (mFeed.isTrackStats()) {
                    Stats.insertStatFeedViewed(mFeed.getId());
                }

                mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                mCardUserInfoHeader.setUser(mFeed.getUser());
                mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                // The options button is set up for the owner's menu only when the feed's author is
                // the logged-in user.
                mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);

                String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
                mCardUserInfoHeader.setDate(date);
                ImageManager.loadImageWithThumb(mDuel.getChallenger().getPhoto(), mDuel.getChallenger().getPhoto_thumb(), mImageChallenger, R.drawable.profile_default, true);
                mTextViewNameChallenger.setText(mDuel.getChallenger().getName());

                ImageManager.loadImageWithThumb(mDuel.getChallenged().getPhoto(), mDuel.getChallenged().getPhoto_thumb(), mImageChallenged, R.drawable.profile_default, true);
                mTextViewNameChallenged.setText(mDuel.getChallenged().getName());

                // Both names are wrapped in a font tag coloured with green_wasabi before being
                // inserted into the string resource.
                mTitleCardDuel.setText(Html.fromHtml(mTitleCardDuel.getContext().getString(R.string.duel_started_card, " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">"
                        + mDuel.getChallenger().getName() + "</font>", " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">" +
                        mDuel.getChallenged().getName() + "</font>")));

                // Only "speed" and "km" set the detail text, and any other type leaves the view as
                // it was. The pattern "#" drops decimals and rounds half to even, so a distance of
                // 10.6 shows "11" and 10.5 shows "10".
                switch (mDuel.getType()) {
                    case "speed":
                        mTextCardDuel.setText(Html.fromHtml(mLayoutDetailsCardDuel.getContext().getString(R.string.duel_card_title_speed_active, " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                                "\">" + new DecimalFormat("#").format(mDuel.getRules().getDistance()) + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>")));
                        break;
                    case "km":
                        mTextCardDuel.setText(Html.fromHtml(mLayoutDetailsCardDuel.getContext().getString(R.string.duel_card_title_km_active, " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                                "\">" + new DecimalFormat("#").format(mDuel.getRules().getDistance()) + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>")));
                        break;
                }

                // A single tap opens the duel details. A double tap likes the card instead, so the
                // two gestures never both fire for one tap sequence.
                mCardView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Briefly blocks the view so repeated taps do not open the screen twice.
                        ViewHelper.blockViewShortTime(v);

                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mCallback != null)
                            mCallback.onOpenDetailsFeedDuel(getAdapterPosition(), mFeed, false);
                    }

                    // The like listener is rebound with the current adapter position before
                    // liking. The one set in populate holds the position from bind time, which may
                    // be out of date after the list has changed.
                    @Override
                    public void onDoubleClick(View v) {
                        ViewHelper.blockViewShortTime(v);

                        GATracker.trackEvent(mContext, "like_double_click", "Duel");
                        mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });

            } catch (Exception e) {
                Crashlytics.logException(e);
                ThrowableExtension.printStackTrace(e);
            }

            mSocialComponentsDuel.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsDuel.setShareVisible(true);
            mSocialComponentsDuel.setShareEvent("duel", mDuel.getIdDuel());
            mSocialComponentsDuel.setLikesVisible(true);
            mSocialComponentsDuel.setTypeFeed("duel");
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);

            mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsDuel.setOnFavouriteButtonListener(new FavouriteFeedClickListener("duel", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    // In the suggestions list, a toast confirms the save instead of the favourited
                    // layout.
                    if (!mFromFeedsSuggested) mSocialComponentsDuel.showLayoutFeedFavourited();
                    else mSocialComponentsDuel.showToastFeedFavourited();

                    // Only the saved-content screen is told about saves and removals, so it can
                    // keep its list in step.
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null)
                        mCallback.onFeedSaved(mFeed.getId());
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null)
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null)
                        mCallback.onClickInViewFeedFavourited();
                }
            }));

            mSocialComponentsDuel.setCommentsVisible(true);
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    int position = getAdapterPosition();
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelActive", false);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    // The label and the comment layout need a network connection before opening
                    // comments. The comment button from prepareComment does not check.
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }

                    // The position comes from the tag set in setCommentText, so it is the position
                    // of the last comment rebuild, not the current adapter position.
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelActive", false);
                }
            });

            //Listener the layout comment for open the comments
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelActive", false);
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card data, int position) {
            // The payload is read again because the holder may now show a different item.
            mFeed = (Feed) data;
            mDuel = (Duel) mFeed.getObject(Duel.class);

            // The comment block is rebuilt only when the count has changed or the latest comment
            // differs from the text on screen. This keeps a likes or favourite refresh from
            // reloading the commenter photo.
            if (mFeed.getComments_count() != mCommentsCount
                    || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null && !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mFeed, position);
            }
            // This must run after the comparison above, or a change in count would never be
            // detected.
            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment());
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        /**
         * Editing does nothing for this card.
         */
        @Override
        public void onEdit(int position) {
            //Not used
        }

        @Override
        public void onReport(int position) {
            if(mCallback!=null)
                mCallback.onOptionsFeedClicked(position,mFeed, "report", false);
        }

        /**
         * The feed date is formatted as text together with the user's distance unit.
         */
        String getStartDate(String distance_unit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distance_unit);
        }

        /**
         * Starts from a hidden comment layout and the "be the first" label, then fills in the
         * latest comment if there is one. The position and feed id are stored as tags so the click
         * handlers can read them later.
         */
        private void setCommentText(Feed feed, final int position) {
            Context context = mTextViewCommentLabel.getContext();
            String commentSeparatedText = context.getString(R.string.comment_by_first_commenting);

            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            //Set position in the Text view comment with label
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(commentSeparatedText);

            try {
                // With no latest comment, or one without text, the method returns early. The
                // default label then stays even when the count is above zero.
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null)
                    return;

                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String commentDescribed = feed.getLast_comment().getComment();
                    String nameOwnerComment = feed.getLast_comment().getUser().getSortName();
                    String urlImageComment = feed.getLast_comment().getUser().getPhotoThumb();
                    mTextViewCommentDescribed.setText(commentDescribed);
                    // Long comments are cut to four lines and end with an ellipsis.
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(nameOwnerComment);
                    ImageManager.loadImagePlaceHolderProfileFeed(urlImageComment, mImageViewUserPhoto);
                }

                int nCommentsCount = feed.getComments_count();
                // Add the text with the comment count
                if (nCommentsCount != 0) {
                    if (nCommentsCount == 1) {
                        commentSeparatedText = context.getString(R.string.comment_view_one_comment, nCommentsCount);
                    } else if (nCommentsCount > 1) {
                        commentSeparatedText = context.getString(R.string.comments_see_more, nCommentsCount);
                    } else {
                        commentSeparatedText = "";
                    }
                }

                mTextViewCommentLabel.setText(commentSeparatedText);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }
    }

}
