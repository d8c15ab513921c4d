package com.alterio.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageViewFeed;
import com.alterio.models.Stats;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.groups.Group;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.DuelSuggestionsCard;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.dialogs.SyncAppDialog.ServiceAdapter;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.GravitySnapHelper;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for feed cards. The TypeFragmentFeed value decides which analytics counters and
 * callbacks each holder triggers.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {

    public static final String TAG;
    private Context mContext;
    private FeedListener mCallback;
    private TypeFragmentFeed mTypeFragmentFeed;
    // Came to Feeds Suggested
    private boolean mFromFeedsSuggested;
    // Came from Searched feed, searched for a hashtag
    private Boolean mSearchFeedsFromHashtag = false;

    public interface OnFavouriteListener {
        void onFavouriteAddedSuccess();

        void onFavouriteRemoveSuccess();

        void onClickViewFavourite();
    }

    public enum TypeFragmentFeed {
        // Feed in RunsFeed screen
        RUNSFEED,

        // Feed in UserProfileFragment screen
        FEED_USER_PROFILE,

        // Feed in Global Races screen
        FEED_GLOBAL_RACES,

        // Feed in SearchFeed screen
        FEED_SEARCH_FEED,

        // Feed in Excellence Group screen
        FEEDS_GROUP_EXCELLENCE,

        // Feed posts from user
        FEED_POSTS_USER,

        // Feed saved content
        FEED_SAVED_CONTENT,

        // Feed in Feeds Suggested
        FEEDS_SUGGESTIONS
    }


    /**
     * Card listing the user's favorite running apps, or every known service when the user has
     * none.
     */
    class FavoriteAppsViewHolder extends CustomViewHolder<Card> {

        @BindView(R.id.layout_root_card_favorite_apps)
        LinearLayout mLayoutRoot;

        @BindView(R.id.apps_card_favorite_apps)
        EmptyRecyclerView mRecyclerViewApps;

        @BindView(R.id.text_card_favorite_apps)
        CustomTextView mTextCard;

        private Context mContext;
        private boolean mUserLoggedHaveAppsFavorites;
        private int mCountAppsFavorites;

        public FavoriteAppsViewHolder(View view) {
            super(view);
        }

        @Override
        public void populate(Card bean, int position) {

            // Counted each time populate runs, only in the main runs feed and only when not
            // reached from suggested feeds.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                // increase cards seen
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            // Taken from the bound view, so this holder's context is always set before any
            // getString call below.
            mContext = mLayoutRoot.getContext();
            mUserLoggedHaveAppsFavorites = UserLogged.getUserLogged().haveFavoriteAppsKnowledge();
            mCountAppsFavorites = UserLogged.getUserLogged().getCountFavoriteApps();

            // create ServiceAdapter
            ServiceAdapter serviceAdapter = new ServiceAdapter();
            serviceAdapter.isImageServiceBig(true);
            serviceAdapter.onlyContainOneItem(false);
            serviceAdapter.enableOnClick(true);
            serviceAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        ViewHelper.blockViewShortTime(v);
                        if (mCallback != null) {
                            // An empty tag opens the sync screen with no preselected app (null).
                            // Otherwise the tag names the service to open.
                            mCallback.openSyncApps(!TextUtils.isEmpty(v.getTag().toString()) ? RunningServiceInfo.getServiceAppInfo(v.getTag().toString()) : null);
                        }
                    }
                }
            });

            SnapHelper startSnapHelper = new GravitySnapHelper(Gravity.START);
            startSnapHelper.attachToRecyclerView(mRecyclerViewApps);
            mRecyclerViewApps.setAdapter(serviceAdapter);

            List<RunningServiceInfo> mServiceInfos = new ArrayList<>();
            if (mUserLoggedHaveAppsFavorites) {
                // A count of 1 assumes the favorite list has an entry at index 0. The single app
                // is shown big, with its name and "100%" in the card text.
                if (mCountAppsFavorites == 1) {
                    mServiceInfos.add(RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0).trim()));
                    mTextCard.setText(mContext.getString(R.string.popup_title_favorite_apps_one_check, RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0)).getName(), "100%"));
                    serviceAdapter.onlyContainOneItem(true);

                } else {
                    for (String filename : UserLogged.getUserLogged().getFavoriteApps())
                        mServiceInfos.add(RunningServiceInfo.getServiceAppInfo(filename.trim()));
                    mTextCard.setText(mContext.getString(R.string.popup_title_favorite_apps_more_check));
                }
            } else {
                // Without favorite-app knowledge every service is offered. The result of getAll()
                // is copied so the adapter gets its own list.
                mServiceInfos = new ArrayList<>(RunningServiceInfo.getAll());
                mTextCard.setText(mContext.getString(R.string.popup_title_favorite_apps_more_check));
            }

            mRecyclerViewApps.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            serviceAdapter.addData(mServiceInfos);

            mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mCallback != null) {
                        // Tapping the card opens the single favorite app directly. With zero or
                        // several favorites it opens the sync screen without a selection.
                        mCallback.openSyncApps((mCountAppsFavorites == 1) ? RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0).trim()) : null);
                    }
                }
            });
        }

        /**
         * This card has no likes, comments or favourites to refresh.
         */
        @Override
        public void updateViewSocialComponents(Card bean, int position) {

        }
    }

    /**
     * View holder that shows the duel proposals in a horizontal list
     */
    class DuelSuggestionsViewHolder extends CustomViewHolder<Card> implements DuelSuggestionsAdapter.onDuelsSuggestionsListener {

        @BindView(R.id.title_card_duel_suggestions)
        CustomTextView mTitleCard;

        @BindView(R.id.recyclerview_duel_suggestions)
        EmptyRecyclerView mRecyclerViewDuelSuggestions;

        DuelSuggestionsCard mCard;

        DuelSuggestionsAdapter mDuelsSuggestionsAdapter;

        DuelSuggestionsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Any failure while binding is logged to Crashlytics and the card stays partly bound
         * rather than crashing the list.
         */
        public void populate(final Card bean, final int position) {
            try {

                if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    // increase cards seen
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                }

                // The card must be a DuelSuggestionsCard. Any other Card fails the cast and ends
                // up in the catch below.
                mCard = (DuelSuggestionsCard) bean;

                SnapHelper startSnapHelper = new LinearSnapHelper();
                // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView
                // already has an OnFlingListener. Clearing it first lets a recycled holder attach
                // a new snap helper on every bind without crashing.
                mRecyclerViewDuelSuggestions.setOnFlingListener(null);
                startSnapHelper.attachToRecyclerView(mRecyclerViewDuelSuggestions);

                mRecyclerViewDuelSuggestions.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, Boolean.FALSE));
                mRecyclerViewDuelSuggestions.setNestedScrollingEnabled(false);

                mDuelsSuggestionsAdapter = new DuelSuggestionsAdapter(this);
                mRecyclerViewDuelSuggestions.setAdapter(mDuelsSuggestionsAdapter);
                // Holds mixed types: every DuelProposal from the card, then one trailing Duel. The
                // list is always one longer than the proposals, e.g. 3 proposals give 4 items with
                // the Duel at index 3.
                List<Object> mDuelProposals = new ArrayList<>();
                mDuelProposals.addAll(((DuelSuggestionsCard) bean).getDuelProposals());


                // Add a Duel item at the end of the list
                mDuelProposals.add(new Duel());
                mDuelsSuggestionsAdapter.addData(mDuelProposals);

                mTitleCard.setText(mContext.getString(R.string.duel_suggestions_card_title));

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Crashlytics.logException(e);
            }
        }

        @Override
        public void updateViewSocialComponents(Card bean, int position) {
            mCard = (DuelSuggestionsCard) bean;
            // Refreshes only the one proposal whose position the card reports, passing the card as
            // the change payload, instead of rebinding the whole horizontal list.
            mDuelsSuggestionsAdapter.notifyItemChanged(mCard.getDuelProposalPositionCardSuggestions(), mCard);
        }

        @Override
        public void throwDuelToUser(int mDuelSelectedPositionCard, DuelProposal duelProposal) {
            if (mCallback != null) {
                // Reports both the card's position in the feed and the proposal's position inside
                // the card. getAdapterPosition() is RecyclerView.NO_POSITION (-1) if the holder is
                // no longer bound.
                mCallback.thrownDuelToUser(getAdapterPosition(), mDuelSelectedPositionCard, duelProposal);
            }
        }

        @Override
        public void onDuelProposalClicked(int mDuelSelectedPositionCard) {
            if (mCallback != null) {
                mCallback.goToDuelsProposals(getAdapterPosition(), mDuelSelectedPositionCard);
            }
        }

        @Override
        public void goToDuelsProposals() {
            if (mCallback != null) {
                mCallback.goToDuelsProposals();
            }
        }
    }

    /**
     * Binds nothing. An item given this holder shows its inflated layout as is.
     */
    private class UnknowViewHolder extends CustomViewHolder<Card> {

        UnknowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Card bean, int position) {
        }

        @Override
        public void updateViewSocialComponents(Card bean, int position) {

        }
    }


    /**
     * Compact card for a "user joined a group" feed item, with header, cover image and social
     * actions.
     */
    class JoinGroupViewHolderMini extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview_join_group_mini)
        CardView mCardView;

        @BindView(R.id.carduserinfoheader_join_group)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.image_post_join_group)
        ImageViewFeed mImagePost;

        @BindView(R.id.textStatus_join_group)
        TextView mTextStatusPost;

        @BindView(R.id.socialcomponents_join_group)
        SocialComponentsLayout mSocialComponentsGroup;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        private int mCommentsCount;

        private Group mGroup;
        private Feed mFeed;

        JoinGroupViewHolderMini(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Card bean, int position) {
            // Main runs feed and suggested feeds keep separate seen counters. Other screens count
            // nothing.
            if (mTypeFragmentFeed != null) {
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    // increase cards seen
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    // increase cards seen suggested
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }

            mFeed = (Feed) bean;
            // mGroup may be null. Then only the feed-view stat is recorded and the card's views
            // are left as they were.
            mGroup = (Group) mFeed.getObject(Group.class);

            try {

                // insert stat view feed
                if (mFeed.isTrackStats())
                    Stats.insertStatFeedViewed(mFeed.getId());

                if (mGroup != null) {
                    /** User Info Header **/
                    mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                    mCardUserInfoHeader.setUserName(mFeed.getUser().getSortName());
                    mCardUserInfoHeader.setUserPhoto(mFeed.getUser().getPhotoThumb());
                    mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                    mCardUserInfoHeader.setIconExcellenceUser(mFeed.getUser().isPremium());
                    mCardUserInfoHeader.setIconInfluencer(mFeed.getUser().isInfluencer());
                    mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                    // Owner options are shown only when the feed's author is the logged user.
                    // "GroupJoin" is the same type string passed when opening comments.
                    mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "GroupJoin", position);

                    final String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
                    mCardUserInfoHeader.setDate(date);

                    // The user id is handed to the header only for hashtag search results.
                    // Elsewhere it is cleared to null, so recycled holders never keep an old id.
                    if (mSearchFeedsFromHashtag) {
                        mCardUserInfoHeader.setUserId(mFeed.getUser().getIdUser());
                    } else {
                        mCardUserInfoHeader.setUserId(null);
                    }

                    // Set text status
                    String textJoinGroup = mFeed.getUser().getName() + " " + mContext.getResources().getString(R.string.joined_group) + " " + mGroup.name;
                    mTextStatusPost.setText(textJoinGroup);

                    // The cover image is optional. Without it the image view is hidden and its
                    // click and double-click handlers are not set.
                    if (mGroup != null && mGroup.coverImage != null) {
                        mImagePost.setUrl(mGroup.coverImage);
                        mImagePost.show();
                        mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                            @Override
                            public void onClickImage(View v) {
                                ViewHelper.blockViewShortTime(v);
                                // insert stat feed clicked
                                if (mFeed.isTrackStats())
                                    Stats.insertStatFeedClicked(mFeed.getId());

                                openGroupDetails();
                            }

                            @Override
                            public void doubleClickImage(View v) {
                                ViewHelper.blockViewShortTime(v);
                                GATracker.trackEvent(mContext, "like_double_click", "Group");
                                // The like listener set at bind time holds the position passed to
                                // populate, which can be stale once items shift. It is re-created
                                // with the current adapter position before the double-click like.
                                mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                LikeDoubleClick(getAdapterPosition());
                            }
                        });
                    } else {
                        mImagePost.hide();
                    }

                    /** Social Components **/
                    mSocialComponentsGroup.setTypeFeedFragment(mTypeFragmentFeed);

                    mSocialComponentsGroup.setShareVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setShareEvent("group", mGroup.idGroup);
                    mSocialComponentsGroup.setLikesVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setTypeFeed("group");

                    mCommentsCount = mFeed.getComments_count();
                    mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                    mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
                    setCommentText(mFeed, position);

                    mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(position));

                    mSocialComponentsGroup.setOnFavouriteButtonListener(new FavouriteFeedClickListener(getAdapterPosition(), new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            // Suggested feeds confirm a save with a toast. Other feeds show the
                            // favourited layout.
                            if (!mFromFeedsSuggested)
                                mSocialComponentsGroup.showLayoutFeedFavourited();
                            else
                                mSocialComponentsGroup.showToastFeedFavourited();

                            // Only the saved-content screen is told about saves and removals, so
                            // it can update its own list.
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                                mCallback.onFeedSaved(mFeed.getId());
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                        }

                        @Override
                        public void onClickViewFavourite() {
                            if (mCallback != null) {
                                mCallback.onClickInViewFeedFavourited();
                            }
                        }
                    }));

                    mSocialComponentsGroup.setCommentsVisible(Boolean.TRUE);
                    mSocialComponentsGroup.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            int mDuelSelectedPositionCard = getAdapterPosition();
                            mCallback.onOpenCommentsFeed(mDuelSelectedPositionCard, mFeed.getId(), "GroupJoin", true);
                        }
                    });

                    // Do click in text of comments
                    mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // Opening comments from the label requires a network. The comment
                            // preview above opens comments without this check.
                            if (ViewHelper.checkNetworkValidAndShowAlert(v)) {
                                int mDuelSelectedPositionCard = getAdapterPosition();
                                mCallback.onOpenCommentsFeed(mDuelSelectedPositionCard, mFeed.getId(), "GroupJoin", true);
                            }
                        }
                    });

                    // A single tap opens the group and a double tap likes the feed.
                    mCardView.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // insert stat feed clicked
                            if (mFeed.isTrackStats())
                                Stats.insertStatFeedClicked(mFeed.getId());

                            openGroupDetails();
                        }

                        @Override
                        public void onDoubleClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            GATracker.trackEvent(mContext, "like_double_click", "Group");
                            // Same as the image double-click: the like listener is rebound to the
                            // current adapter position before liking, so the like reaches the
                            // right item.
                            mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }
                    });
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Crashlytics.logException(e);
            }
        }

        /**
         * Refreshes likes, favourite state and comments from updated feed data without rebinding
         * the whole card.
         */
        @Override
        public void updateViewSocialComponents(Card bean, int position) {
            mFeed = (Feed) bean;
            mGroup = (Group) mFeed.getObject(Group.class);


            // Update the comment label only when the count changed or there is a last comment
            if (mFeed.getComments_count() != mCommentsCount ||
                    mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                setCommentText(mFeed, position);
            }

            // Stored so the next social-components update can tell whether the comment count
            // changed.
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
            mSocialComponentsGroup.prepareComment(mFeed.getLast_comment());
        }

        private void openGroupDetails() {
            if (mGroup != null) {
                // Excellence groups open their own detail screen, each with its own extra key for
                // the group.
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

        // Set Label text textCommentCount
        private void setCommentText(Feed feed, int position) {
            final Context context = mTextViewCommentLabel.getContext();
            String text = context.getString(R.string.comment_by_first_commenting);

            // The position is stored under its own key and the feed id as the plain tag. Both are
            // set before the early return, so they stay current even when the default text is
            // shown.
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(text);

            try {
                // With no last comment, the label keeps the "be first to comment" text even when
                // the count is above zero.
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null)
                    return;

                int commentCount = feed.getComments_count();

                // A count of 1 uses the single-comment string and above 1 the "see more" string,
                // e.g. 5 gives comments_see_more with 5. Zero keeps the default text and a
                // negative count clears the label.
                if (commentCount != 0) {
                    if (commentCount == 1) {
                        text = context.getString(R.string.comment_view_one_comment, commentCount);
                    } else if (commentCount > 1) {
                        text = context.getString(R.string.comments_see_more, commentCount);
                    } else {
                        text = "";
                    }
                }

                mTextViewCommentLabel.setText(text);

            } catch (Exception mException) {
                Crashlytics.logException(mException);
                LogUtils.LOGE(TAG, "JSON Exception: " + mException);
            }
        }

        public String getStartDate(String mUserSettingsDistanceUnit) {
            // The feed date is passed as a string, and the distance-unit setting is forwarded to
            // the formatter.
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), mUserSettingsDistanceUnit);
        }

        @Override
        public void onEdit(int idView) {
            //empty
        }

        @Override
        public void onReport(int idView) {
            // Report and delete pass the feed and an action string to the callback, which handles
            // them.
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(idView, mFeed, "report", true);
        }

        @Override
        public void onDelete(int idView) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(idView, mFeed, "delete", true);
        }
    }

}
