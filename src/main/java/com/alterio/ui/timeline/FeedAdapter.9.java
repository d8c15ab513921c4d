package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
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

import java.text.DecimalFormat;

/**
 * Adapter for feed cards; the DuelMini holder below binds cards whose Feed payload is a Duel.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {
    public static final String TAG;

    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();
        void onFavouriteRemoveSuccess();
        void onClickViewFavourite();
    }

    /**
     * Screen hosting the feed. It decides which view counter is bumped and whether favourite
     * changes are reported back as saved-content updates.
     */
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
     * When true, RUNSFEED views are not counted, and a successful favourite shows a toast instead
     * of the inline favourited layout.
     */
    private boolean mFromFeedsSuggested;
    private Context mContext;
    private FeedListener mCallback;
    private TypeFragmentFeed mTypeFragmentFeed;


    /**
     * Holder for a compact duel card. It is registered as the header's options listener, so
     * onEdit, onDelete and onReport are called from the header's options button.
     */
    class DuelMini extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.carduserinfoheader_duel)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.cardview)
        CardView mCardView;

        @BindView(R.id.text_card_duel)
        CustomTextView mTextCardDuel;

        @BindView(R.id.title_card_duel_active)
        CustomTextView mTitleCardDuel;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        @BindView(R.id.socialcomponents_duel_mini)
        SocialComponentsLayout mSocialComponentsDuel;

        @BindView(R.id.image_challenged)
        ImageView mImageChallenged;

        @BindView(R.id.image_challenger)
        ImageView mImageChallenger;

        @BindView(R.id.name_challenged)
        TextView mTextViewNameChallenged;

        @BindView(R.id.name_challenger)
        TextView mTextViewNameChallenger;

        private Feed mFeed;
        private Duel mDuel;
        private int mCommentsCount;

        DuelMini(View v) {
            super(v);
        }

        @Override
        public void populate(Card cardFeed, final int position) {
            // A null screen type skips view counting. RUNSFEED counts only when not from suggested
            // feeds; FEEDS_SUGGESTIONS uses its own counter; other types count nothing.
            if(mTypeFragmentFeed != null){
                if(!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                }else if(mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }
            // The card must be a Feed, or this cast throws ClassCastException.
            mFeed = (Feed) cardFeed;
            // When no Duel is attached, only the header is bound; the duel views, social
            // components and listeners below are not touched.
            mDuel = (Duel)mFeed.getObject(Duel.class);

            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The options button is set up as the owner's when the feed author's id equals the
            // logged-in user's id. Both users must be non-null here.
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);

            String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);

            if (mDuel != null) {
                if (mDuel.getChallenger() != null) {
                    ImageManager.loadImageWithThumb(mDuel.getChallenger().getPhoto(), mDuel.getChallenger().getPhoto_thumb(), mImageChallenger, R.drawable.profile_default, true);
                    mTextViewNameChallenger.setText(mDuel.getChallenger().getName());
                }
                if (mDuel.getChallenged() != null) {
                    ImageManager.loadImageWithThumb(mDuel.getChallenged().getPhoto(), mDuel.getChallenged().getPhoto_thumb(), mImageChallenged, R.drawable.profile_default, true);
                    mTextViewNameChallenged.setText(mDuel.getChallenged().getName());
                }

                // Any status other than "active" is shown as finished, with the expired title and
                // then a winner or draw line.
                if (mDuel.getStatus().equals("active")){
                    final String startedFormat = mTitleCardDuel.getContext().getString(R.string.duel_started_card, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenger().getName() + "</font>",
                            " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenged().getName() + "</font>");
                    mTitleCardDuel.setText(Html.fromHtml(startedFormat));

                    // The "#" pattern prints no fraction digits and rounds half-even, so 5.5 shows
                    // as "6" and 4.5 as "4".
                    DecimalFormat formatter = new DecimalFormat("#");

                    // Only "speed" and "km" set the body text. Any other type leaves the text this
                    // view already held.
                    switch (mDuel.getType()){
                        case "speed":
                            final String speedTitleFormat = mTextCardDuel.getContext().getString(R.string.duel_card_title_speed_active, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + formatter.format(mDuel.getRules().getDistance())
                                    + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>");
                            mTextCardDuel.setText(Html.fromHtml(speedTitleFormat));
                            break;
                        case "km":
                            final String kmTitleFormat = mTextCardDuel.getContext().getString(R.string.duel_card_title_km_active, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + formatter.format(mDuel.getRules().getDistance())
                                    + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>");
                            mTextCardDuel.setText(Html.fromHtml(kmTitleFormat));
                            break;
                    }
                }else{
                    final String expiredTitle =  mTitleCardDuel.getContext().getString(R.string.duel_expired_card, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenger().getName() + "</font>",
                            " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenged().getName() + "</font>");
                    mTitleCardDuel.setText(Html.fromHtml(expiredTitle));

                    // A null winner on a finished duel is shown as a draw.
                    if(mDuel.getWinner() != null){
                        final String expireDuelFormat = " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\"> "
                                + mDuel.getWinner().getName() + "</font> "
                                + mTextCardDuel.getContext().getString(R.string.duel_card_winner);
                        mTextCardDuel.setText(Html.fromHtml(expireDuelFormat));
                    }else{
                        final String drawFormat = " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\"> " + mContext.getString(R.string.duel_draw) + "</font>";
                        mTextCardDuel.setText(Html.fromHtml(drawFormat));
                    }
                }

                mSocialComponentsDuel.setTypeFeedFragment(mTypeFragmentFeed);
                mSocialComponentsDuel.setShareVisible(true);
                mSocialComponentsDuel.setShareEvent("duel", mDuel.getIdDuel());
                mSocialComponentsDuel.setLikesVisible(true);
                mSocialComponentsDuel.setTypeFeed("duel");

                mCommentsCount = mFeed.getComments_count();
                mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());

                // A single tap opens the duel details. A double tap likes the card.
                mCardView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Briefly blocks the view so a quick second tap does not fire the action
                        // twice.
                        ViewHelper.blockViewShortTime(v);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mCallback != null) {
                            mCallback.onOpenDetailsFeedDuel(getAdapterPosition(), mFeed, true);
                        }
                    }

                    @Override
                    public void onDoubleClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        GATracker.trackEvent(mContext, "like_double_click", "Duel");
                        // Rebinds the like listener to the current adapter position before liking,
                        // because the position captured at bind time may have shifted.
                        mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));

                        LikeDoubleClick(getAdapterPosition());
                    }
                });

                //Comments Text
                setCommentText(mFeed, position);

                mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(position));
                mSocialComponentsDuel.setOnFavouriteButtonListener(new FavouriteFeedClickListener("duel", getAdapterPosition(), new OnFavouriteListener() {
                    @Override
                    public void onFavouriteAddedSuccess() {
                        if(!mFromFeedsSuggested){
                            mSocialComponentsDuel.showLayoutFeedFavourited();
                        }else{
                            mSocialComponentsDuel.showToastFeedFavourited();
                        }

                        if(mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null){
                            mCallback.onFeedSaved(mFeed.getId());
                        }
                    }

                    @Override
                    public void onFavouriteRemoveSuccess() {
                        if(mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null){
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

                mSocialComponentsDuel.setCommentsVisible(true);
                mSocialComponentsDuel.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        int adapterPosition = getAdapterPosition();
                        mCallback.onOpenCommentsFeed(adapterPosition, mFeed.getId(), "DuelResolve", true);
                    }
                });
                mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        // Without a valid network, an alert is shown and comments are not opened.
                        if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                        // Reads the position stored by the latest setCommentText call, not the
                        // value captured when this listener was created.
                        int position = (int) v.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve", true);
                    }
                });

            }
        }

        /**
         * Light refresh of likes, favourite state and comments without rebinding the whole card.
         */
        @Override
        public void updateViewSocialComponents(Card object, int position) {
            mFeed = (Feed) object;
            mDuel = (Duel)mFeed.getObject(Duel.class);

            // && binds tighter than ||. The label is rebuilt when the count changed, or whenever
            // the last comment has text.
            if(mFeed.getComments_count() != mCommentsCount || mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null){
                setCommentText(mFeed, position);
            }

            // Kept so the next refresh can tell whether the comment count changed.
            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment());
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Sets the label to the first-comment prompt, and replaces it only when a last comment
         * with text exists. Then a count of 1 uses the single-comment string, above 1 the see-more
         * string, and a negative count clears the label. A count of 0 keeps the prompt.
         */
        private void setCommentText(Feed item, final int position) {
            Context context = mTextViewCommentLabel.getContext();
            String textComments = context.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(item.getId());
            mTextViewCommentLabel.setText(textComments);

            // Any exception is logged and reported to Crashlytics, and the label keeps the prompt
            // set above.
            try {
                if (item.getLast_comment() != null && item.getLast_comment().getComment() != null) {
                    int numComments = item.getComments_count();
                    if (numComments != 0) {
                        if (numComments == 1) {
                            textComments = context.getString(R.string.comment_view_one_comment, numComments);
                        } else if (numComments > 1) {
                            textComments = context.getString(R.string.comments_see_more, numComments);
                        } else {
                            textComments = "";
                        }
                    }
                    mTextViewCommentLabel.setText(textComments);
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }

        /**
         * Reads mFeed, so it must run after populate has assigned it.
         */
        String getStartDate(String distanceUnit) {
            String dateRun = String.valueOf(mFeed.getDate());
            return DateHelper.formatRunDate(dateRun, distanceUnit);
        }


        /**
         * Editing does nothing for duel cards.
         */
        @Override
        public void onEdit(int position) {}

        /**
         * Passes the position given by the header and the feed bound last.
         */
        @Override
        public void onDelete(int position) {
            if(mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        @Override
        public void onReport(int position) {
            if(mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }
    }

}
