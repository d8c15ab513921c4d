package com.alterio.ui.timeline;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.SuggestedFeeds;
import com.alterio.models.runsfeed.Tip;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * A run feed cards adapter
 */
public
class FeedAdapter
	extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card> {
	public static final String TAG;
	private TypeFragmentFeed mTypeFragmentFeed;
	private FeedListener mCallback;
	private Context mContext;

	//handler click favorite
	private class FavouriteFeedClickListener implements SocialComponentsLayout.OnFavouriteButtonListener {
		/**
		 * The empty default means listeners built without a type send no analytics.
		 */
		private String typeFeed = "";
		private int position;
		private OnFavouriteListener mListener;

		FavouriteFeedClickListener(int position, OnFavouriteListener listener) {
			this.position = position;
			this.mListener = listener;
		}

		FavouriteFeedClickListener(String typeFeed, int position, OnFavouriteListener listener) {
			this.typeFeed = typeFeed;
			this.position = position;
			this.mListener = listener;
		}


		@Override
		public void onFavouriteValidated(View v) {
			// The position is the one captured when this listener was built. The item is looked up
			// again at click time, and nothing happens unless that slot now holds a Feed.
			if (getItem(position) != null && getItem(position) instanceof Feed) {
				Feed feedAux = (Feed) getItem(position);
				// The current favourite state decides the request. A faved feed is removed,
				// otherwise it is added.
				if (feedAux.isFaved()){
					deleteFeedFromFavourite(position, feedAux, v);
				}else{
					addFeedToFavourite(position, feedAux, v);
				}
			}
		}

		@Override
		public void onClickViewFavourited(View v) {
			if (mListener != null){
				mListener.onClickViewFavourite();
			}
		}

		/**
		 * Request to add a feed to favorites
		 */
		private void addFeedToFavourite(final int position, final Feed favItem, final View v) {

			RunsFeedApiServer.addFeedToFavourite(favItem.getId(),new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
						if (jsonObject.has("feed")){
							Feed feedFavourite = JacksonMapper.objectOrThrow(jsonObject.getString("feed"),Feed.class);
							// Only the favourite id comes from the server's copy. The rest of the
							// local item, such as likes, is kept.
							favItem.setIsFavourited(feedFavourite.getIdFav());
							// The getItemCount() guard skips redraws once the adapter has been
							// emptied while the request was in flight.
							if (getItemCount() > 0) {
								replace(position, favItem);
							}
							if (mListener != null){

								mListener.onFavouriteAddedSuccess();
							}

							//send analytics
							sendEventGAFavourite("save_content");

						}
					} catch (Exception ex) {
						ThrowableExtension.printStackTrace(ex);
						Crashlytics.logException(ex);
					}
					finally {
						// Runs whether or not parsing succeeded, so the row is always redrawn from
						// favItem. On success it is redrawn a second time with the same data.
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Crashlytics.logException(error);
					if (getItemCount() > 0) {
						// On failure the unchanged item is redrawn, undoing any state the button
						// showed optimistically.
						replace(position, favItem);
					}
				}
			}, TAG);
		}

		private void sendEventGAFavourite(String event) {
			// Analytics need a type, which only the three-argument constructor sets, and a
			// context. Types not listed below send nothing.
			if (TextUtils.isEmpty(typeFeed) || mContext == null){
				return;
			}

			switch (typeFeed){

				case "post":
					GATracker.trackEvent(mContext, event,"post");
					break;
				case "run":
					GATracker.trackEvent(mContext, event,"run");
					break;
				case "duel":
					GATracker.trackEvent(mContext, event,"duel");
					break;
				case "photoprofile":
					GATracker.trackEvent(mContext, event,"photoprofile");
					break;
				case "badge":
					GATracker.trackEvent(mContext, event,"badge");
					break;

			}

		}

		/**
		 * Request to remove a feed to favorites
		 */
		private void deleteFeedFromFavourite(final int position, final Feed favItem, final View v) {
			// Removal is keyed by the favourite id, not the feed id. The add path stores that id
			// through setIsFavourited.
			RunsFeedApiServer.removeFeedFromFavourite(favItem.getIdFav(),new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// An empty favourite id is how the item records that it is not favourited.
						favItem.setIsFavourited("");
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
						if (mListener != null){
							mListener.onFavouriteRemoveSuccess();
						}

						//send analytics
						sendEventGAFavourite("delete_content");


					} catch (Exception ex) {
						ThrowableExtension.printStackTrace(ex);
						Crashlytics.logException(ex);
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Crashlytics.logException(error);
					try {
						// When the error carries no network response, reading its data throws. The
						// catch below absorbs that, and the finally block still redraws the row.
						NetworkResponse response = error.networkResponse;
						//get error message
						String strError =  TextHelper.trimMessage(new String(response.data), "data");
						//if feed is not in favourite, we have to clear id favourite
						if (strError != null && strError.equals("Fav Not Found")){
							favItem.setIsFavourited("");

						}

					} catch (Exception ex) {
						ThrowableExtension.printStackTrace(ex);
						Crashlytics.logException(ex);
					}
					finally {
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
					}

				}
			}, TAG);
		}
	}

	/**
	 * Listener handlers favorites interaction
	 */
	public interface OnFavouriteListener{
		/**
		 * When user add feed to his favourites content when was SUCCESS
		 */
		void onFavouriteAddedSuccess();

		/**
		 * when user click successfully to remove feed to his favourites
		 */
		void onFavouriteRemoveSuccess();

		/**
		 * User click view of favourite content
		 */
		void onClickViewFavourite();
	}


	//listener click like in feed
	private class LikeFeedClickListener implements SocialComponentsLayout.OnLikeButtonListener {
		int position;

		LikeFeedClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onLikeValidated(View v) {
			if (getItem(position) != null && getItem(position) instanceof Feed) {
				final Feed this_feed = (Feed) getItem(position);
				try {
					// Interaction counting applies only to the main feed and the suggestions
					// carousel. A failure here is logged and does not stop the like request.
					if (mTypeFragmentFeed != null &&
						(mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) ||mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) ){
						incrementLikesInteractionFeed(this_feed.getVerb());
					}
				}catch (Exception ex){
					ThrowableExtension.printStackTrace(ex);
					Crashlytics.logException(ex);
				}

				RunsFeedApiServer.likeFeed(this_feed.getId(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json_data = new JSONObject(response).getJSONObject("data");
							// The current count and liked flag stay as fallbacks when the response
							// omits either key.
							int likesCount = this_feed.getLikes_count();
							if (json_data.has("count")) {
								likesCount = json_data.getInt("count");
							}
							boolean isLiked = this_feed.is_liked();
							if (json_data.has("likedByTheLoggedInUser")) {
								isLiked = json_data.getBoolean("likedByTheLoggedInUser");
							}
							this_feed.setIs_liked(isLiked);
							this_feed.setLikes_count(likesCount);
							if (getItemCount() > 0) {
								replace(position, this_feed);
							}
						}catch (Exception ex){
							ThrowableExtension.printStackTrace(ex);
							Crashlytics.logException(ex);

						}finally {
							if (getItemCount() > 0) {
								replace(position, this_feed);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Crashlytics.logException(error);
						ThrowableExtension.printStackTrace(error);
						LogUtils.LOGE(TAG, " Error liking feed ", error);
						//show again the feed
						if (getItemCount() > 0) {
							// Redraws the unchanged feed so the like button reverts after a failed
							// request.
							replace(position, this_feed);
						}
					}
				}, TAG);

			}
		}


	}

	/**
	 * Enum that represent a type of feed off feeds module
	 */
	public enum TypeFragmentFeed{
		/**
		 * Identifies which screen hosts the adapter. Only RUNSFEED and FEEDS_SUGGESTIONS trigger
		 * like-interaction counting here.
		 */
		RUNSFEED, FEED_USER_PROFILE , FEED_GLOBAL_RACES, FEED_SEARCH_FEED , FEEDS_GROUP_EXCELLENCE , FEED_POSTS_USER, FEED_SAVED_CONTENT , FEEDS_SUGGESTIONS
	}



	/**
	 * Custom viewholder that represents a card to saved content
	 */
	class HeaderContentSavedHolder
		extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> {

		HeaderContentSavedHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void populate(Card card, int position) {

		}

		@Override
		public void updateViewSocialComponents(Card card, int position) {

		}
	}

	/**
	 * Custom view holder that represents a cards with feeds recommended to user to follow
	 */
	class FeedsSuggestionsHolder
	extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>{

		@BindView(R.id.recyclerview_feeds_suggestions)
		EmptyRecyclerView mRecyclerViewFeedsSuggestions;
		@BindView(R.id.title_card_feeds_suggestions)
		CustomTextView mTitleCardFeedsSuggestions;
		@BindView(R.id.image_close_feeds_suggestions)
		ImageView mImageCloseFeedsSuggestions;

		private FeedAdapter feedAdapter;
		SuggestedFeeds mSuggestedFeeds;


		FeedsSuggestionsHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void populate(Card card, int position) {
			// A card bound to this holder must be a SuggestedFeeds, or the cast throws.
			mSuggestedFeeds = (SuggestedFeeds)card;
			// Each populate builds a fresh inner adapter. Only the navigation callbacks are
			// forwarded to this adapter's listener. The rest are left as no-ops, so saving,
			// discarding and similar actions are not handled from inside the carousel.
			feedAdapter = new FeedAdapter(new FeedListener() {
				@Override
				public void onFeedSaved(String verb) {

				}

				@Override
				public void onFeedDeletedFromSaved(String verb) {

				}

				@Override
				public void onOpenCommentsFeed(int type_feed, String post_id, String like_description, boolean shouldOpenLike) {
					if(mCallback!= null){
						mCallback.onOpenCommentsFeed(type_feed, post_id,like_description,shouldOpenLike);
					}
				}

				@Override
				public void onOpenDetailsFeedRun(int type_feed, Feed feed, String like_description, boolean shouldOpenLike) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedRun(type_feed, feed,like_description,shouldOpenLike);
					}
				}

				@Override
				public void onOpenDetailsFeedUserStatus(int type_feed, Feed feed, boolean byLoggedUser, int actionEventType) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedUserStatus(type_feed, feed,byLoggedUser,actionEventType);
					}
				}

				@Override
				public void onOptionsFeedClicked(int type_feed, Feed feed, String verb, boolean byLoggedUser) {
					if(mCallback!= null){
						mCallback.onOptionsFeedClicked(type_feed, feed,verb,byLoggedUser);
					}
				}

				@Override
				public void onOpenDetailsFeedDuel(int type_feed, Feed feed, boolean byLoggedUser) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedDuel(type_feed, feed,byLoggedUser);
					}
				}

				@Override
				public void onOpenDetailsFeedPhotoUpdated(int type_feed, Feed feed, boolean byLoggedUser) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedPhotoUpdated(type_feed, feed,byLoggedUser);
					}
				}

				@Override
				public void onOpenDetailsFeedClaimBadge(int type_feed, Feed feed, boolean byLoggedUser) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedClaimBadge(type_feed, feed,byLoggedUser);
					}
				}

				@Override
				public void onClickSendUserStatus(String value, boolean mUserStatusPrivacy, String fileToUpload) {
					//NO IMPLEMENTED
				}

				@Override
				public void onOpenFullVideo(int type_feed, @NotNull Feed feed, @NotNull String url, boolean shareOnWhatsapp) {
					//NO IMPLEMENTED
				}

				@Override
				public void openSyncApps(RunningServiceInfo info) {
					//NO IMPLEMENTED
				}

				@Override
				public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction action) {
					//NO IMPLEMENTED
				}

				@Override
				public void onClickInViewFeedFavourited() {
					//NO IMPLEMENTED
				}

				@Override
				public void onDiscardCardFeedsSuggestions(int position) {

				}

				@Override
				public void onChangeFiltersFromCardFeedsSuggested(String type, String country, String city) {
					//NO IMPLEMENTED
				}

				@Override
				public void thrownDuelToUser(int mIdRun, int mTypeDuel, DuelProposal mDuelProposal) {

				}

				@Override
				public void goToDuelsProposals() {

				}

				@Override
				public void goToDuelsProposals(int mIdRun, int runTypeId) {

				}
			},mRecyclerViewFeedsSuggestions.getContext());

			//set title of cards
			if(mSuggestedFeeds.getTypeFeed().equals("friends")){
				// The "friends" type gets its own title. Otherwise the filter picks a
				// country-and-city or country-only title, and Spain is shown through a localized
				// string.
				mTitleCardFeedsSuggestions.setText(mContext.getString(R.string.title_header_card_feeds_suggested_friends));
			}else if(mSuggestedFeeds.getFilter().hasCityAndCountry()){
				mTitleCardFeedsSuggestions.setText(mContext.getString(R.string.title_header_card_feeds_suggested_country_city, mSuggestedFeeds.getFilter().countryIsSpain()? mContext.getString(R.string.Spain) : mSuggestedFeeds.getFilter().getCountry(),mSuggestedFeeds.getFilter().getCity()));
			}else{
				mTitleCardFeedsSuggestions.setText(mContext.getString(R.string.title_header_card_feeds_suggested_country, mSuggestedFeeds.getFilter().countryIsSpain()? mContext.getString(R.string.Spain) : mSuggestedFeeds.getFilter().getCountry()));
			}

			//add decorator
			DividerItemDecoration itemDecorator = new DividerItemDecoration(mRecyclerViewFeedsSuggestions.getContext(), DividerItemDecoration.HORIZONTAL);
			itemDecorator.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_item_feeds_suggestions));

			mRecyclerViewFeedsSuggestions.addItemDecoration(itemDecorator);
			feedAdapter.setTypeFeed(TypeFragmentFeed.FEEDS_SUGGESTIONS);
			feedAdapter.setIsFromFeedSuggested(true);

			//add snaphelper
			SnapHelper snapHelper = new LinearSnapHelper();
			// SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
			// listener, so it is cleared first. This lets the snap helper be attached again each
			// time a recycled holder is populated.
			mRecyclerViewFeedsSuggestions.setOnFlingListener(null);
			snapHelper.attachToRecyclerView(mRecyclerViewFeedsSuggestions);
			//set adapter
			mRecyclerViewFeedsSuggestions.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,Boolean.FALSE));
			// Keeps the horizontal inner list out of the parent's nested scrolling.
			mRecyclerViewFeedsSuggestions.setNestedScrollingEnabled(false);
			mRecyclerViewFeedsSuggestions.setAdapter(feedAdapter);

			//add received feeds to adapter
			for (Feed favouriteItem : mSuggestedFeeds.getFeeds()){
				feedAdapter.addItem(favouriteItem);
			}

			//listeners
			mTitleCardFeedsSuggestions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Briefly disables the view to swallow repeated taps.
					ViewHelper.blockViewShortTime(view);
					if (mCallback != null){
						mCallback.onChangeFiltersFromCardFeedsSuggested(mSuggestedFeeds.getTypeFeed() ,mSuggestedFeeds.getFilter().getCountry() ,mSuggestedFeeds.getFilter().getCity() );
					}
				}
			});

			mImageCloseFeedsSuggestions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHelper.blockViewShortTime(view);
					if (mCallback != null){
						// The position is read at click time, so the discard targets where the
						// card is now rather than where it was first bound.
						mCallback.onDiscardCardFeedsSuggestions(getAdapterPosition());
					}
				}
			});

		}

		@Override
		public void updateViewSocialComponents(Card card, int position) {
			//refresh the suggested feed marked to edit
			mSuggestedFeeds = (SuggestedFeeds)card;
			// -1 means no feed is marked for editing. Otherwise only that one row of the inner
			// adapter is refreshed, from the updated card.
			if (mSuggestedFeeds.positionFeedToEditInAdapter != -1 ){
				feedAdapter.replace(mSuggestedFeeds.positionFeedToEditInAdapter,mSuggestedFeeds.getFeeds().get(mSuggestedFeeds.positionFeedToEditInAdapter));
			}
		}

	}

	/**
	 * Click listener to handle clicks on tip like
	 */
	private class LikeTipClickListener implements SocialComponentsLayout.OnLikeButtonListener {

		int position;
		LikeTipClickListener(int position){
			this.position = position;
		}

		@Override
		public void onLikeValidated(View v) {
			if (getItem(position) != null && getItem(position) instanceof Tip) {
				// The interaction is counted before the request, so it is counted even if the like
				// fails.
				AmplitudeInteractionFeedManager.getInstance().increaseValue("like_tip");
				final Tip cardTip = (Tip) getItem(position);
				AlterioApiHandler.getInstance(v.getContext()).likeItem(cardTip.getType(),cardTip.getId(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Tip mTip = JacksonMapper.objectOrThrow(new JSONObject(response).getJSONObject("data").toString(),Tip.class);
							// The shared static tip is updated so RunsFeedFragment sees the latest
							// like state.
							RunsFeedFragment.sTipFeed = mTip;
							if (mTip.is_liked()){
								sendAnalyticsTip();
							}
							// The server's tip replaces the local card, so its like count and
							// state come from the response.
							replace(position, mTip);
						}catch (Exception ex){
							Crashlytics.logException(ex);
							LogUtils.LOGE(TAG, " Error parsing and replace run", ex);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Crashlytics.logException(error);
						LogUtils.LOGE(TAG, " Error liking run ", error);
						// On failure the original card is put back, restoring its view.
						replace(position, cardTip);
					}
				});
			}
		}
	}

}
