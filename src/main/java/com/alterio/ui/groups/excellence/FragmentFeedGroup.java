/*
 * Shows one group's feed in a pull-to-refresh list that keeps loading as the user scrolls, and
 * reacts to actions on its cards. onViewCreated reads the Group from the arguments, builds the
 * adapter and scroll listener, and calls getFeeds, which loads the first page and, in a separate
 * callback, the duel suggestions. loadMoreItems then asks for older pages, using the date of the
 * last Feed as the cursor. Card callbacks open other activities with distinct request codes, and
 * onActivityResult updates the adapter in place through FeedManager. mListFeeds holds only the
 * latest page, while sDuelSuggestionCard and mCardDuelSuggestionsAdded make sure the suggestion
 * card joins the list at most once per refresh.
 */
package com.alterio.ui.groups.excellence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.alterio.R;
import com.alterio.helper.FeedManager;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.groups.Group;
import com.alterio.models.profile.Run;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.DuelSuggestionsCard;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.duels.DuelDetailActivity;
import com.alterio.ui.duels.SearchOpponentActivity;
import com.alterio.ui.duels.SearchOpponentFragment;
import com.alterio.ui.profile.myposts.EditUserStatusActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.timeline.FeedAdapter;
import com.alterio.ui.timeline.FeedListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFeedGroup extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FeedListener
{
	public static final String TAG = "FragmentFeedGroup";
	/**
	 * Prefixing the key with the canonical class name keeps it from clashing with other keys in
	 * the same arguments Bundle.
	 */
	public static final String ARG_GROUP = FragmentFeedGroup.class.getCanonicalName() + "#ARG_GROUP";
	
	/**
	 * The Group must arrive through these arguments: onViewCreated copies it into mGroup, and
	 * getFeeds and loadMoreItems read mGroup.idGroup without a null check.
	 */
	public static FragmentFeedGroup newInstance(Group group)
	{
		FragmentFeedGroup fragment = new FragmentFeedGroup();
		Bundle b = new Bundle();
		b.putParcelable(ARG_GROUP, group);
		fragment.setArguments(b);
		
		return fragment;
	}
	
    /**
     * onActivityResult picks its branch by these codes, so every value must differ from the
     * others. Reusing a code would send one activity's result down another branch.
     */
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_CODE_FEED_VIEW = 6194;
    private static final int REQUEST_CODE_EDIT_RUN = 9171;
    private static final int REQUEST_CODE_VISIT_SAVED_CONTENT = 9170;
    private static final int REQUEST_CODE_DUELS_PROPOSALS = 9172;
	/**
	 * Buffer for the newest page of cards only: each successful load clears it before refilling.
	 * Its last element is what loadMoreItems reads for the paging cursor.
	 */
	private ArrayList<Card> mListFeeds;
	
	/**
	 * Adapter position saved by either editRun overload. onActivityResult falls back to it when
	 * the edit result carries no run under the RunDetailsActivity key.
	 */
	private int mPositionRunEdited;
	@BindView(R.id.recyclerview_feeds)
	EmptyRecyclerView mEmptyRecyclerViewFeeds;
	@BindView(R.id.textview_empty)
	TextView mTextViewEmpty;
	@BindView(R.id.swipe_refresh)
	SwipeRefreshLayout mRefresh;
	
	LinearLayoutManager mLinearLayoutManagerFeeds;
	private FeedAdapter mAdapterFeeds;
	/**
	 * True once the suggestion card has been put into a page. onRefresh resets it so a fresh card
	 * can be added again.
	 */
	private boolean mCardDuelSuggestionsAdded;
	
	/**
	 * Filled by the duel-suggestions callback in getFeeds, or rebuilt in onActivityResult after
	 * the opponent search returns. It stays null when no proposal parses.
	 */
	public DuelSuggestionsCard sDuelSuggestionCard;
	private Group mGroup;
	
	public FragmentFeedGroup()
	{
		mCardDuelSuggestionsAdded = false;
	}
	
	@Override
	protected int getLayoutResource()
	{
		return R.layout.fragment_fragment_feed_group;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if(getArguments() != null)
			mGroup = getArguments().getParcelable(ARG_GROUP);
		
		mListFeeds = new ArrayList<>();
		mEmptyRecyclerViewFeeds = (EmptyRecyclerView) view.findViewById(R.id.recyclerview_feeds);
		mAdapterFeeds = new FeedAdapter(this, getContext());
		mRefresh.setOnRefreshListener(this);
		mRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
		mLinearLayoutManagerFeeds = new LinearLayoutManager(getContext());
		mEmptyRecyclerViewFeeds.setLayoutManager(mLinearLayoutManagerFeeds);
		mEmptyRecyclerViewFeeds.setHasFixedSize(false);
		mEmptyRecyclerViewFeeds.setAdapter(mAdapterFeeds);
		mEmptyRecyclerViewFeeds.setEmptyView(mTextViewEmpty);
		// The FAB hooks do nothing here; only onLoadMore matters to this screen.
		mEmptyRecyclerViewFeeds.addOnScrollListener(new FeedScrollListener(mLinearLayoutManagerFeeds)
		{
			@Override
			public void onHideFAB()
			{
			
			}
			
			@Override
			public void onShowFAB()
			{
			
			}
			
			@Override
			public void onLoadMore(int page, int totalItemsCount)
			{
				// An empty mListFeeds stops paging. After a page comes back empty (and holds no
				// suggestion card), scrolling to the bottom triggers no further requests.
				if((mListFeeds != null) && (mListFeeds.size() > 0))
					loadMoreItems();
			}
		});
		
		// Without a network, the first load is skipped and the empty view shows the error text. A
		// pull-to-refresh later goes through onRefresh into getFeeds.
		if(!ViewHelper.checkNetworkValidAndShowAlert(getView()))
		{
			mRefresh.setRefreshing(false);
			mTextViewEmpty.setText(getString(R.string.error_network));
			return;
		}
		else
			mTextViewEmpty.setText(getString(R.string.loading));
		
		getFeeds(true);
	}
	
	/**
	 * animation only decides whether the refresh spinner is started here. onRefresh passes false
	 * because the swipe gesture already shows it.
	 */
	public void getFeeds(boolean animation)
	{
		if(animation)
		{
			ViewHelper.doAnimationRefreshLout(getActivity(), mRefresh);
		}
		
		// Stops the spinner on a failed check; otherwise it would keep spinning with no request to
		// end it.
		boolean internetValid = ViewHelper.checkNetworkValidAndShowAlert(this);
		if(!internetValid)
		{
			mRefresh.setRefreshing(false);
			return;
		}
		
		// Sends "0" as the cursor for the first page. The first listener pair handles the feed and
		// the second handles the duel suggestions. The two responses are handled on their own, so
		// the suggestion card may or may not exist when the feed arrives.
		GroupsApiServer.getFeedsAndDuelSuggestionsByGroup(mGroup.idGroup, mGroup.groupCode, "0",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						// The response can arrive after the fragment is detached; getString and
						// the views are touched only while it is added.
						if(!isAdded()) return;
						if(mRefresh != null && mRefresh.isRefreshing())
							mRefresh.setRefreshing(false);
						
						if(mAdapterFeeds != null)
						{
							// The adapter is emptied before the new first page is added, so a
							// refresh replaces the list rather than adding to it.
							int numberRowsRemoved = mAdapterFeeds.getItemCount();
							if(numberRowsRemoved > 0)
								mAdapterFeeds.removeAllItems();
						}
						else
							mAdapterFeeds = new FeedAdapter(FragmentFeedGroup.this, getContext());
						
						try
						{
							JSONObject jojo = new JSONObject(response);
							JSONArray jsonArrayFeeds = jojo.getJSONArray("data");
							if(jsonArrayFeeds != null && jsonArrayFeeds.length() > 0)
							{
								mListFeeds.clear();
								for(int y = 0; y < jsonArrayFeeds.length(); y++)
								{
									mListFeeds.add(JacksonMapper.objectOrThrow(jsonArrayFeeds.get(y).toString(), Feed.class));
								}
							}
							else
							{
								// On an empty page the adapter stays empty (it was cleared above),
								// the empty view shows this text, and no suggestion card is added.
								mTextViewEmpty.setText(getString(R.string.feeds_empty_global_race));
								return;
							}
							// The card goes after the first page only if the suggestions response
							// already arrived. If it arrives later, loadMoreItems puts it at the
							// head of the next page.
							if(sDuelSuggestionCard != null && !mCardDuelSuggestionsAdded)
							{
								mListFeeds.add(sDuelSuggestionCard);
								mCardDuelSuggestionsAdded = true;
							}
							// A parse failure on any element jumps to the catch, so the adapter
							// receives nothing from this response rather than a partial page.
							mAdapterFeeds.addData(mListFeeds);
						}
						catch(Exception e)
						{
							Crashlytics.logException(e);
							e.printStackTrace();
							mTextViewEmpty.setText(getString(R.string.error_network));
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						Crashlytics.logException(error);
						if(!isAdded()) return;
						
						NetworkHelper.showAppDev(TAG, error);
						mRefresh.setRefreshing(false);
						mTextViewEmpty.setText(getString(R.string.error_network));
					}
				}, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					JSONObject jojo = new JSONObject(response);
					JSONArray jsonArrayDuelProposals = jojo.getJSONArray("data");
					if((jsonArrayDuelProposals != null) && (jsonArrayDuelProposals.length() > 0))
					{
						ArrayList<DuelProposal> duelProposals = new ArrayList<>();
						for(int i = 0; i < jsonArrayDuelProposals.length(); i++)
							duelProposals.add(JacksonMapper.objectOrThrow(jsonArrayDuelProposals.get(i).toString(), DuelProposal.class));
						
						// A card is built only from at least one parsed proposal. If any element
						// fails to parse, the catch leaves sDuelSuggestionCard as it was.
						if(duelProposals.size() > 0)
						{
							sDuelSuggestionCard = new DuelSuggestionsCard();
							// The same type string is set when onActivityResult rebuilds the card.
							sDuelSuggestionCard.setType("duel_suggestions");
							sDuelSuggestionCard.setDuelProposals(duelProposals);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Crashlytics.logException(error);
			}
		}, TAG);
	}
	
	/**
	 * Fetches the page older than what is shown. The cursor is the date of the last Feed, taken
	 * from mListFeeds or, when that ends with the suggestion card, from the adapter.
	 */
	private void loadMoreItems()
	{
		String lastDate;
		
		if(mListFeeds != null && mListFeeds.size() > 0)
		{
			// Example: the first page ends with the suggestion card, so the adapter holds F1..F10
			// then the card. The last element of mListFeeds is not a Feed, and the scan below
			// checks the card and then F10, using F10's date.
			if(mListFeeds.get(mListFeeds.size() - 1) instanceof Feed)
				lastDate = ((Feed) mListFeeds.get(mListFeeds.size() - 1)).getDate();
			else
			{
				// "0" is the same cursor getFeeds sends for the first page. The newest Feed shown
				// in the adapter is used, and it stays "0" only when the adapter holds no Feed.
				String newLastDate = "0";
				for(int j = mAdapterFeeds.getItemCount() - 1; j >= 0; j--)
				{
					if(mAdapterFeeds.getItem(j) instanceof Feed)
					{
						newLastDate = ((Feed) mAdapterFeeds.getItem(j)).getDate();
						break;
					}
				}
				lastDate = newLastDate;
			}
		}
		else
			lastDate = "0";
		
		if(!ViewHelper.checkNetworkValidAndShowAlert(this))
			return;
		
		// Reuses the cursor computed above, so the server returns items after the last Feed
		// already shown.
		GroupsApiServer.getFeedGroup(mGroup.idGroup, mGroup.groupCode,  lastDate, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if(!isAdded()) return;
				
				try
				{
					JSONObject jojo = new JSONObject(response);
					JSONArray jsonArrayFeeds = jojo.getJSONArray("data");
					// Clearing keeps mListFeeds as this page only, so the next cursor comes from
					// this page's last element.
					if(mListFeeds != null)
						mListFeeds.clear();
					else
						mListFeeds = new ArrayList<>();
					
					
					// A suggestion card that arrived after the first page was shown is put at the
					// head of this page instead.
					if(sDuelSuggestionCard != null && !mCardDuelSuggestionsAdded)
					{
						mListFeeds.add(sDuelSuggestionCard);
						mCardDuelSuggestionsAdded = true;
					}
					
					// The adapter gets data only when the page has items. On an empty page,
					// mListFeeds may end up empty, which turns off the onLoadMore guard.
					if(jsonArrayFeeds != null && jsonArrayFeeds.length() > 0)
					{
						for(int y = 0; y < jsonArrayFeeds.length(); y++)
						{
							mListFeeds.add(JacksonMapper.objectOrThrow(jsonArrayFeeds.get(y).toString(), Feed.class));
						}
						mAdapterFeeds.addData(mListFeeds);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Crashlytics.logException(error);
				LogUtils.LOGD("error", error.toString());
				NetworkHelper.showAppDev(TAG, error);
			}
		}, TAG);
	}
	
	/**
	 * Dropping the old card and resetting the flag lets the suggestions request started by
	 * getFeeds build and insert a fresh card.
	 */
	@Override
	public void onRefresh()
	{
		mCardDuelSuggestionsAdded = false;
		if(sDuelSuggestionCard != null)
			sDuelSuggestionCard = null;
		
		getFeeds(false);
	}
	
	@Override
	public void onOpenCommentsFeed(int position, String idCard, String typeFeed, boolean fromFeedSuggested)
	{
		// Cards without a type open nothing.
		if(!TextUtils.isEmpty(typeFeed))
		{
			GATracker.trackEvent(getContext(), "see_view_comments", typeFeed);
			Intent i = new Intent(getContext(), CommentsActivity.class);
			i.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
			i.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, idCard);
			// Run cards send no type extra; every other type passes its verb along to
			// CommentsActivity.
			if(!typeFeed.equals("Run"))
			{
				i.putExtra(CommentsActivity.EXTRA_TYPE_FEED, typeFeed);
			}
			startActivityForResult(i, REQUEST_CODE_COMMENTS_ADDED);
		}
	}
	
	@Override
	public void onOpenDetailsFeedRun(int position, Feed feed, String idRun, boolean fromFeedSuggested)
	{
		Intent i = new Intent(getContext(), RunDetailsActivity.class);
		i.putExtra("idRun", idRun);
		i.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
		// An empty string marks a feed that is not faved. The result branch for
		// REQUEST_CODE_RUN_CHANGED reads this key back with "" as default.
		i.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, feed.isFaved() ? feed.getIdFav() : "");
		i.putExtra(RunDetailsActivity.EXTRA_ID_FEED, feed.getId());
		startActivityForResult(i, REQUEST_CODE_RUN_CHANGED);
	}
	
	@Override
	public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int positionImageInContainer)
	{
		try
		{
			Intent i = new Intent(getContext(), UserStatusDetailsActivity.class);
			// The feed is sent as JSON text. onActivityResult parses the returned feed with a Gson
			// set up the same way, so the two exclusion settings must stay in step.
			Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
			String jsonInString = gson.toJson(feed);
			
			i.putExtra(UserStatusDetailsActivity.EXTRA_FEED, jsonInString);
			i.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);
			i.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, positionImageInContainer);
			
			startActivityForResult(i, REQUEST_CODE_FEED_VIEW);
		}
		catch(Exception e)
		{
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onOpenDetailsFeedClaimBadge(int positionInList, Feed feed, boolean fromFeedSuggested)
	{
	
	}
	
	@Override
	public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested)
	{
		// Opened without a request code, so nothing in this list is updated when the duel screen
		// closes.
		Duel duel = feed.getObject(Duel.class);
		if(duel == null || duel.getIdDuel() == null) return;
		
		Intent intent = new Intent(getContext(), DuelDetailActivity.class);
		intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duel.getIdDuel());
		startActivity(intent);
	}
	
	@Override
	public void onOpenDetailsFeedPhotoUpdated(int positionInList, Feed feed, boolean fromFeedSuggested)
	{
	
	}
	
	@Override
	public void onOptionsFeedClicked(int position, Feed feed, String option, boolean fromFeedSuggested)
	{
		// Handles only "edit", "delete" and "report"; any other option string does nothing.
		switch(option)
		{
			case "edit":
			{
				switch(feed.getVerb())
				{
					case "UserStatusUpdate":
					{
						editFeed(position, feed);
						break;
					}
					case "Run":
					{
						// The card's object may be a typed Run, a RunFeed, or a raw map (Gson
						// yields LinkedTreeMap, Jackson LinkedHashMap for untyped objects). The
						// map case is turned into a RunFeed to read its id. Other object types
						// open no editor.
						if(feed.getObject() instanceof Run)
						{
							editRun(feed.getObject(Run.class), position);
						}
						else if(feed.getObject() instanceof RunFeed)
						{
							editRun(feed.getObject(RunFeed.class).getIdRun(), position);
						}
						else if(((feed.getObject() instanceof LinkedHashMap)) || (feed.getObject() instanceof LinkedTreeMap))
						{
							editRun(feed.getObject(RunFeed.class).getIdRun(), position);
						}
						break;
					}
				}
				
				break;
			}
			case "delete":
			{
				
				// The confirmation text and the action taken in onAccept are both chosen by verb.
				// Verbs other than Run and UserStatusUpdate go to deleteFeed, which hides the
				// feed.
				String textConfirm;
				switch(feed.getVerb())
				{
					case "Run":
						textConfirm = getString(R.string.message_confirm_deleterun);
						break;
					case "UserStatusUpdate":
						textConfirm = getString(R.string.message_confirm_delete_user_status);
						break;
					default:
						textConfirm = getString(R.string.message_confirm_hide_feed);
				}
				final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(textConfirm);
				deleteRunDialogFragment.setCancelable(true);
				
				final Feed finalFeed = feed;
				deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener()
				{
					@Override
					public void onAccept()
					{
						deleteRunDialogFragment.dismiss();
						// position was captured when the menu was clicked; the delete helpers
						// remove the adapter item at that same index once the server confirms.
						if(finalFeed.getVerb().equals("Run"))
							deleteRun(position, finalFeed);
						else if(finalFeed.getVerb().equals("UserStatusUpdate"))
							deleteUserStatus(position, finalFeed);
						else
							deleteFeed(position, finalFeed);
					}
					
					@Override
					public void onCancel()
					{
						deleteRunDialogFragment.dismiss();
					}
				});
				deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
				
				break;
			}
			case "report":
			{
				Feed feedReport;
				// With no feed passed, the card is read from the adapter at position. The cast
				// assumes the item there is a Feed.
				if(feed == null)
					feedReport = (Feed) mAdapterFeeds.getItem(position);
				else
					feedReport = feed;
				
				// The delete dialog is reused for reporting, only with the report title as its
				// text.
				final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.title_report));
				deleteRunDialogFragment.setCancelable(true);
				
				final Feed finalFeed = feedReport;
				deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener()
				{
					@Override
					public void onAccept()
					{
						deleteRunDialogFragment.dismiss();
						
						reportFeed(finalFeed);
					}
					
					@Override
					public void onCancel()
					{
						deleteRunDialogFragment.dismiss();
					}
				});
				deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
				
				break;
			}
		}
	}
	
	/**
	 * Removes an element from the list feeds that you don't want to have.
	 */
	private void deleteFeed(int position, Feed feed)
	{
		showDialog(getString(R.string.loading), false);
		// Success is taken from the call completing; the response body is not read before the card
		// at position is removed.
		RunsFeedApiServer.deleteFeed(feed.getId(), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					dismissDialog();
					mAdapterFeeds.removeItem(position);
					// The empty-string prefix just forces string concatenation; the toast shows
					// the resource text.
					Toast.makeText(getContext(), "" + getString(R.string.hide_feed_ok), Toast.LENGTH_SHORT).show();
					
				}
				catch(Exception e)
				{
					dismissDialog();
					Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
				Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
				Crashlytics.logException(error);
			}
		}, TAG);
	}
	
	private void editFeed(int pos, Feed feed)
	{
		try
		{
			Intent i = new Intent(getContext(), EditUserStatusActivity.class);
			// Sends the UserStatusFeed object and the position. The REQUEST_CODE_FEED_EDITED
			// branch reads that position back to find which card to patch.
			i.putExtra(EditUserStatusActivity.EXTRA_FEED, feed.getObject(UserStatusFeed.class));
			i.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, pos);
			startActivityForResult(i, REQUEST_CODE_FEED_EDITED);
		}
		catch(Exception e)
		{
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when only the run id is known: EXTRA_RUN is an explicit null, and the editor gets the
	 * id under "extra_id_last_run" instead.
	 */
	public void editRun(String idRun, int position)
	{
		mPositionRunEdited = position;
		Intent i = new Intent(getContext(), EditRunDetailsActivity.class);
		i.putExtra(EditRunDetailsActivity.EXTRA_RUN, (Parcelable) null);
		i.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
		i.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
		i.putExtra("extra_id_last_run", idRun);
		startActivityForResult(i, REQUEST_CODE_EDIT_RUN);
	}
	
	/**
	 * Used when the card already holds a Run, which is passed whole so no id lookup is needed.
	 */
	public void editRun(Run run, int position)
	{
		mPositionRunEdited = position;
		Intent i = new Intent(getContext(), EditRunDetailsActivity.class);
		i.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
		i.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
		i.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
		startActivityForResult(i, REQUEST_CODE_EDIT_RUN);
	}
	
	private void deleteRun(int position, Feed feed)
	{
		// Returns before showing the loading dialog, so no dialog is left open when offline.
		boolean internetValid = ViewHelper.checkNetworkValidAndShowAlert(getView());
		if(!internetValid)
		{
			return;
		}
		
		showDialog(getString(R.string.loading), false);
		
		// The run id comes from the card's object read as a RunFeed, as in the map case of the
		// edit path.
		ProfileApiServer.deleteRun(feed.getObject(RunFeed.class).getIdRun(), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					dismissDialog();
					Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();
					mAdapterFeeds.removeItem(position);
				}
				catch(Exception e)
				{
					dismissDialog();
					Crashlytics.logException(e);
					e.printStackTrace();
					Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
				if(!isAdded()) return;
				Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
				Crashlytics.logException(error);
				LogUtils.LOGD("error", "error delete user status");
			}
		}, TAG);
	}
	
	private void deleteUserStatus(int position, Feed feed)
	{
		showDialog(getString(R.string.loading), false);
		
		// The loading dialog is already up, so the null-id path must dismiss it before returning.
		String id = feed.getObject(UserStatusFeed.class).getId();
		if(id == null)
		{
			dismissDialog();
			Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		RunsFeedApiServer.deleteUserStatus(id, new Response.Listener<BaseModel<UserStatusFeed>>()
		{
			@Override
			public void onResponse(BaseModel<UserStatusFeed> response)
			{
				try
				{
					dismissDialog();
					// Success is read from the returned object: the card is removed only when
					// data.isValid() is false; true shows the error toast. A null body or null
					// data only closes the dialog.
					if(response != null && response.data != null)
					{
						if(!response.data.isValid())
						{
							mAdapterFeeds.removeItem(position);
							Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_ok), Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					dismissDialog();
					e.printStackTrace();
					Crashlytics.logException(e);
					Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissDialog();
				if(!isAdded()) return;
				Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
				Crashlytics.logException(error);
				LogUtils.LOGD("error", "error delete user status");
			}
		}, TAG);
	}
	
	public void scrollFragment()
	{
		if(mEmptyRecyclerViewFeeds != null && mLinearLayoutManagerFeeds != null)
		{
			// Example: with the first visible row at 3, the list animates straight to the top. At
			// row 40, it first jumps to row 5 and then animates, so the animation covers at most
			// five rows.
			if(mLinearLayoutManagerFeeds.findFirstVisibleItemPosition() <= 5)
			{
				mEmptyRecyclerViewFeeds.smoothScrollToPosition(0);
			}
			else
			{
				mEmptyRecyclerViewFeeds.scrollToPosition(5);
				mEmptyRecyclerViewFeeds.smoothScrollToPosition(0);
			}
		}
	}
	
	/**
	 * Intents from activities, start, etc.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == Activity.RESULT_OK)
		{
			if(data != null)
			{
				try
				{
					// The comment count is patched on the matching card through FeedManager
					// instead of reloading the feed.
					String idRunCard = data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID);
					int position = data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM);
					CommentGroup c = data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT);
					FeedManager.updateCommentOnCard(idRunCard, position, c, mAdapterFeeds);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}
		else if(requestCode == REQUEST_CODE_FEED_VIEW && resultCode == Activity.RESULT_OK)
		{
			try
			{
				// A missing position comes back as -1 and is passed to replace as is; any
				// exception, including a null data Intent, is caught and logged.
				int positionFeed = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
				String jsonFeedUpdated = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);
				
				Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
				Feed feedUpdated = gson.fromJson(jsonFeedUpdated, Feed.class);
				
				mAdapterFeeds.replace(positionFeed, feedUpdated);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
		else if(requestCode == REQUEST_CODE_FEED_EDITED && resultCode == Activity.RESULT_OK)
		{
			try
			{
				int positionFeed = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
				
				// Reads the card at the position sent by editFeed and swaps in the edited object
				// before FeedManager refreshes it.
				Feed feedCard = (Feed) mAdapterFeeds.getItem(positionFeed);
				feedCard.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));
				
				FeedManager.updateFeed(positionFeed, feedCard, mAdapterFeeds);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
		else if(requestCode == REQUEST_CODE_EDIT_RUN && resultCode == Activity.RESULT_OK)
		{
			try
			{
				// The result may use either activity's keys. When the RunDetailsActivity key holds
				// no run, the EditRunDetailsActivity key and mPositionRunEdited from editRun are
				// used instead.
				Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
				int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
				if(run == null)
				{
					run = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
					position = mPositionRunEdited;
				}
				FeedManager.updateOnRunAndCard(run, position, mAdapterFeeds);
			}
			catch(Exception e)
			{
				Crashlytics.logException(e);
				e.printStackTrace();
			}
		}
		else if(requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == Activity.RESULT_OK)
		{
			try
			{
				Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
				int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
				// The fav id sent by onOpenDetailsFeedRun comes back so FeedManager can sync the
				// card's saved state as well as the run.
				String idFavFeed = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");
				FeedManager.updateOnRunAndCard(run, position, mAdapterFeeds, idFavFeed);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
		else if(requestCode == REQUEST_CODE_VISIT_SAVED_CONTENT && resultCode == Activity.RESULT_OK)
		{
			// Ids of content removed on the saved-content screen; FeedManager updates the matching
			// cards.
			ArrayList<String> idSavedContentDeleteds = data.getStringArrayListExtra(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT);
			FeedManager.updateFeedsDeletedSavedContent(mAdapterFeeds, idSavedContentDeleteds);
		}
		else if(requestCode == REQUEST_CODE_DUELS_PROPOSALS && resultCode == Activity.RESULT_OK)
		{
			if(data != null)
			{
				ArrayList<DuelProposal> newListDuelProposal = data.getParcelableArrayListExtra(SearchOpponentFragment.LIST_DUELS_PROPOSAL);
				// Caps the card at five proposals; example: eight returned gives the first five.
				// subList is copied into a new ArrayList because it is only a view of the original
				// list.
				if(newListDuelProposal.size() > 5)
					newListDuelProposal = new ArrayList<>(newListDuelProposal.subList(0, 5));
				
				int positionCardDuelSuggestionToUpdate = data.getIntExtra(SearchOpponentFragment.POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, -1);
				// -1 means no card position came back, so the current card is left as it is.
				if(positionCardDuelSuggestionToUpdate != -1)
				{
					sDuelSuggestionCard = new DuelSuggestionsCard();
					sDuelSuggestionCard.setType("duel_suggestions");
					sDuelSuggestionCard.setDuelProposals(newListDuelProposal);
					// The rebuilt card replaces the old one at its position and is also stored in
					// sDuelSuggestionCard, so later calls to goToDuelsProposals see the new list.
					mAdapterFeeds.replace(positionCardDuelSuggestionToUpdate, sDuelSuggestionCard);
					mAdapterFeeds.notifyItemChanged(positionCardDuelSuggestionToUpdate);
				}
			}
		}
	}
	
	@Override
	public void onClickInViewFeedFavourited()
	{
		// Opened for a result so the ids removed there can be applied to this list in
		// onActivityResult.
		GATracker.trackEvent(getContext(), "saved_content_from_snackbar", new HashMap());
		Intent i = new Intent(getContext(), SavedContentListActivity.class);
		startActivityForResult(i, REQUEST_CODE_VISIT_SAVED_CONTENT);
	}
	
	@Override
	public void onFeedSaved(@Nullable String idFeed)
	{
	
	}
	
	@Override
	public void onFeedDeletedFromSaved(@NotNull String idFeed)
	{
	
	}
	
	@Override
	public void onOpenFullVideo(int adapterPosition, @NotNull Feed feed, @NotNull String urlVideo, boolean isMuted)
	{
	
	}
	
	@Override
	public void goToDuelsProposals()
	{
		// Plain start with no extras and no request code, so nothing in this list changes
		// afterwards.
		Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void goToDuelsProposals(int positionFeedCard, int positionDuelProposal)
	{
		Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
		// The proposal list and positions are sent only when the card has proposals; without them,
		// no card position goes out from here.
		if(sDuelSuggestionCard != null && sDuelSuggestionCard.getDuelProposals() != null && sDuelSuggestionCard.getDuelProposals().size() > 0)
		{
			intent.putExtra(SearchOpponentActivity.LIST_DUELS_PROPOSAL, sDuelSuggestionCard.getDuelProposals());
			intent.putExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, positionDuelProposal);
			intent.putExtra(SearchOpponentActivity.POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, positionFeedCard);
		}
		startActivityForResult(intent, REQUEST_CODE_DUELS_PROPOSALS);
	}
	
	@Override
	public void thrownDuelToUser(int positionFeedCard, int positionDuelProposal, DuelProposal duelProposal)
	{
		Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
		if(sDuelSuggestionCard != null && sDuelSuggestionCard.getDuelProposals() != null && sDuelSuggestionCard.getDuelProposals().size() > 0)
		{
			intent.putExtra(SearchOpponentActivity.LIST_DUELS_PROPOSAL, sDuelSuggestionCard.getDuelProposals());
			intent.putExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, positionDuelProposal);
		}
		// Unlike goToDuelsProposals, the card position is always sent, and the extra flag makes
		// the opponent screen open its throw-duel dialog.
		intent.putExtra(SearchOpponentActivity.POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, positionFeedCard);
		intent.putExtra(SearchOpponentActivity.ARGS_OPEN_MODAL_THROW_DUEL, true);
		startActivityForResult(intent, REQUEST_CODE_DUELS_PROPOSALS);
	}
	
	@Override
	public void onDiscardCardFeedsSuggestions(int position)
	{
	
	}
	
	@Override
	public void onChangeFiltersFromCardFeedsSuggested(String typeFilter, String country, String city)
	{
	
	}
	
	@Override
	public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace)
	{
	
	}
	
	@Override
	public void openSyncApps(RunningServiceInfo runningServiceInfo)
	{
	
	}
	
	@Override
	public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction premiumFeedAction)
	{
	
	}
}
