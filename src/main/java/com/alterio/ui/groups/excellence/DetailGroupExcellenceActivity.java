/*
 * Shows a single group's detail screen: a collapsing cover image, a group-colored toolbar and five
 * pages (posts feed, chat, leaderboard, calendar, stats) behind a bottom navigation bar. onCreate
 * styles the toolbar from the group passed in the intent, then requestGroup fetches fresh group
 * data; only when that request succeeds or fails does setViews build the pager and tabs, so every
 * page is created from whichever group object is current at that moment. The menu opens related
 * screens, leaves the group, or pins a home-screen shortcut, whose icon is downloaded on a
 * background thread by GetBitmapTask. Results from settings and the post composer come back
 * through onActivityResult to refresh pages or reload the feed.
 */
package com.alterio.ui.groups.excellence;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.SubscribeGroup;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.LogoutDialogFragment;
import com.alterio.ui.dialogs.LogoutGroupDialogFragment;
import com.alterio.ui.groups.ChatGroupFragment;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.LeaderBoardGroupFragment;
import com.alterio.ui.groups.MembersGroupActivity;
import com.alterio.ui.groups.SettingsGroupActivity;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.widget.NonSwipeableViewPager;
import com.alterio.utils.FilterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.HashMap;

public class DetailGroupExcellenceActivity extends BaseActivity implements StatsGroupExcellenceFragment.OnStatsGroupListener,
		AppBarLayout.OnOffsetChangedListener {

	/**
	 * Views below are injected by ButterKnife.bind in onCreate, so they are null until then.
	 */
	@BindView (R.id.mToolbar)
	Toolbar                                       mToolbarMain;
	@BindView (R.id.image_group_excellence)
	ImageView                                     mImageGroupExcellence;
	@BindView (R.id.tabLayout)
	AHBottomNavigation                          tabLayout;
	@BindView (R.id.tab_viewpager)
	NonSwipeableViewPager                         mViewPager;
	@BindView (R.id.appBar)
	AppBarLayout                                  mAppBarLayout;
	/**
	 * Kept so the posts tab, the tab-reselect scroll and the post-composer reload all act on the
	 * same feed instance.
	 */
	private FragmentFeedGroup                     mFragmentFeedGroup;
	@BindView (R.id.collapsing_toolbar)
	CollapsingToolbarLayout                       mCollapsingToolbarLayout;
	@BindView (R.id.fabButton)
	FloatingActionButton                          mFab;
	/**
	 * Set from intent extras in onCreate; setViews reads them once to choose the first tab shown.
	 */
	private boolean                               mBooleanFromChatNotification;
	private boolean                               mBooleanFromCalendarNotification;
	/**
	 * Page indices; they must match the order in which setTabLayout adds the bottom navigation
	 * items and the positions SectionsPagerAdapter serves.
	 */
	private final int                               TAB_POSTS           = 0;
	private final int                               TAB_CHAT            = 1;
	private final int                               TAB_RANKING         = 2;
	private final int                               TAB_CALENDAR        = 3;
	private final int                               TAB_STATS           = 4;
	/**
	 * Page count returned by SectionsPagerAdapter.getCount and used as the off-screen page limit.
	 */
	private int                                                 COUNT = 5;
	public static final String                                  TAG = "DetailGroupExcellenceActivity";
	/**
	 * Starts as the intent's group and is replaced by the server copy in requestGroup; most
	 * methods dereference it without a null check.
	 */
	private Group                                               mGroup;
	/**
	 * Extra keys are prefixed with the canonical class name, for example
	 * "com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity#EXTRA_GROUP", so they cannot
	 * clash with other activities' extras.
	 */
	public final static String             EXTRA_GROUP          = DetailGroupExcellenceActivity.class.getCanonicalName() + "#" + "EXTRA_GROUP";
	public final static String EXTRA_GROUP_POSITION = DetailGroupExcellenceActivity.class.getCanonicalName() + "#" + "EXTRA_GROUP_POSITION";
	public final static String EXTRA_NOTIFICATION_CHAT = DetailGroupExcellenceActivity.class.getCanonicalName() + "#" + "EXTRA_NOTIFICATION_CHAT";
	public final static String EXTRA_NOTIFICATION_CALENDAR = DetailGroupExcellenceActivity.class.getCanonicalName() + "#" + "EXTRA_NOTIFICATION_CALENDAR";

	/**
	 * Used as the request code for the settings screen, not as an intent extra key.
	 */
	public final static int EXTRA_FILTERS_CHANGED = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_group_excellence);
		ButterKnife.bind(this);

		// EXTRA_GROUP is required: the following lines read mGroup.name, colors, cover image and
		// id.
		mGroup = getIntent().getParcelableExtra(EXTRA_GROUP);
		mBooleanFromChatNotification = getIntent().getBooleanExtra(EXTRA_NOTIFICATION_CHAT, false);
		mBooleanFromCalendarNotification = getIntent().getBooleanExtra(EXTRA_NOTIFICATION_CALENDAR, false);
		// Before Lollipop the activity listens to app bar offsets and drives the collapsing title
		// itself; from Lollipop on a different toolbar view is used as the action bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mAppBarLayout.addOnOffsetChangedListener(this);
			mToolbarMain = (Toolbar) findViewById(R.id.mToolbar);

			mToolbarMain.setTitle(null);
			if (mGroup != null) {
				setTitle(mGroup.name);
			} else {
				setTitle(getString(R.string.virtualrace_title));
			}
		} else {
			mToolbarMain = (Toolbar) findViewById(R.id.toolbar_navigation_group_excellence);
			if (mGroup != null) {
				setTitle(mGroup.name);
			} else {
				setTitle(getString(R.string.virtualrace_title));
			}
		}

		setSupportActionBar(mToolbarMain);
		// Overrides the title set just above with the group name on the action bar itself.
		getSupportActionBar().setTitle(mGroup.name);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_navigation_group_excellence);
		updateFont(toolbar);

		// Colors are stored without the leading hash, so "FF8800" becomes "#FF8800"; a malformed
		// value makes parseColor throw and the green fallback is applied instead.
		try {
			if (!TextUtils.isEmpty(mGroup.mainColor)) {
				mToolbarMain.setBackgroundColor(Color.parseColor("#" + mGroup.mainColor));
			} else {
				mToolbarMain.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			mToolbarMain.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
		}
		// Same pattern for the title color, falling back to the white resource on empty or
		// unparsable values.
		try {
			if (!TextUtils.isEmpty(mGroup.foregroundColor)) {
				mToolbarMain.setTitleTextColor(Color.parseColor("#" + mGroup.foregroundColor));
			} else {
				mToolbarMain.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			mToolbarMain.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
		}

		showHomeUpButton();

		ImageManager.loadImagePlaceHolderImageFeed(mGroup.coverImage, mImageGroupExcellence);
		// Views are not built here; they wait for the group request so pages receive the freshest
		// data.
		requestGroup();
	}

	/**
	 * Called exactly once per request, from either request callback, after the loading dialog is
	 * dismissed.
	 */
	private void setViews() {
		mFab.setOnClickListener(onClickFab);

			setTabLayout();

			// When both notification flags are set, chat wins because it overwrites the calendar
			// default; e.g. chat=true, calendar=true gives TAB_CHAT.
			if (mBooleanFromCalendarNotification || mBooleanFromChatNotification) {
				if (mViewPager != null) {
					int itemToShow = TAB_CALENDAR;
					if (mBooleanFromChatNotification) {
						itemToShow = TAB_CHAT;
					}
					tabLayout.setCurrentItem(itemToShow);
				}
			}
		}

	/**
	 * On success the server group replaces mGroup; on failure a toast is shown and the views are
	 * still built from the intent's group, so the screen never stays empty.
	 */
	private void requestGroup() {
		showDialog(getString(R.string.loading), false);
		// The exclude map from FilterUtil is passed so the server omits fields this screen does
		// not need; TAG is passed along with the request.
		GroupsApiServer.getGroupWithParamsExclude(mGroup.idGroup, FilterUtil.getExcludeMapGroupExcellenceDetails(), new Response.Listener<Group>() {
			@Override
			public void onResponse(Group pGroup) {
				dismissDialog();
				mGroup = pGroup;
				setViews();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError pVolleyError) {
				Crashlytics.logException(pVolleyError);
				dismissDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				setViews();
			}
		}, TAG);
	}

	/**
	 * Builds the pager and bottom navigation and wires their listeners; it creates a new feed
	 * fragment each time it runs.
	 */
	private void setTabLayout() {
		mFragmentFeedGroup = FragmentFeedGroup.newInstance(mGroup);
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With the limit equal to the page count (5) every page stays alive, so switching tabs
		// does not recreate fragments.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());

         AHBottomNavigationItem item1 =
                 new AHBottomNavigationItem(getString(R.string.posts_title), R.drawable.ic_menu_runsfeed_black);

         AHBottomNavigationItem item2 =
                 new AHBottomNavigationItem(getString(R.string.page_title_comments), R.drawable.ic_chat_groups_black);

         AHBottomNavigationItem item3 =
                 new AHBottomNavigationItem(getString(R.string.virtual_race_tab_my_race), R.drawable.ic_leaderboards_groups_black);

         AHBottomNavigationItem item4 =
                 new AHBottomNavigationItem(getString(R.string.page_events), R.drawable.ic_calendar_groups_black);

         AHBottomNavigationItem item5 =
                 new AHBottomNavigationItem(getString(R.string.page_status), R.drawable.ic_stats_profile_black);

         // Clears earlier items so a repeated call does not append a second set of five tabs.
         if(tabLayout.getItemsCount()>0){
             tabLayout.removeAllItems();
	     }

         // Added in the same order as the TAB_ constants, so item index equals page index.
         tabLayout.addItem(item1);
         tabLayout.addItem(item2);
         tabLayout.addItem(item3);
         tabLayout.addItem(item4);
         tabLayout.addItem(item5);

        tabLayout.setTitleTypeface(CustomFontHelper.getCustomFont(1, getApplicationContext()));

        tabLayout.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
       tabLayout.setInactiveColor(ContextCompat.getColor(getApplicationContext(), R.color.Concrete));
		tabLayout.setDefaultBackgroundResource(R.drawable.margin_top_color);
         tabLayout.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
		// Fixed 9sp titles for both active and inactive items.
		tabLayout.setTitleTextSizeInSp(9, 9);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int pState) {

			}

			// Every page change collapses the app bar; the post button is shown only on the posts
			// page and hidden on the other four.
			@Override
			public void onPageSelected(int pPosition) {
				setOnPageSelectedView();
				switch (pPosition) {
					case TAB_POSTS:
						if(mFab.getVisibility() != View.VISIBLE){
							mFab.setVisibility(View.VISIBLE);
						}
						break;
					default:
						if(mFab.getVisibility() != View.GONE){
							mFab.setVisibility(View.GONE);
						}
						break;
				}

			}
		});

		// Tapping the toolbar re-expands the app bar to reveal the cover image again, on Lollipop
		// and later only.
		mToolbarMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					if(mAppBarLayout != null){
						mAppBarLayout.setExpanded(true, true);
					}
				}
			}
		});

        tabLayout.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // Reselecting the current tab does not change pages; on the posts tab it asks the
                // feed to scroll. Selecting another tab jumps without animation.
                if (wasSelected) {
                    if (mFragmentFeedGroup != null && position == TAB_POSTS) {
                     mFragmentFeedGroup.scrollFragment();
                     }
                } else {

                    mViewPager.setCurrentItem(position, false);


                }

                // Returning true lets the bar mark the tapped tab as selected.
                return true;
            }
        });

	}

	/**
	 * Re-applies the group title and collapses the app bar with animation.
	 */
	private void setOnPageSelectedView() {
		setTitle(mGroup.name);
		if (mAppBarLayout != null) {
			mAppBarLayout.setExpanded(false, true);
		}

	}

	/**
	 * Callback from the stats page; moves to the leaderboard through the bar so tab and page stay
	 * in sync.
	 */
	@Override
	public void onActiveMembersMonthClicked() {
		if (tabLayout != null) {
            tabLayout.setCurrentItem(TAB_RANKING);
		}
	}

	/**
	 * Opens gender stats, passing the group's raw color strings so the next screen can match the
	 * toolbar.
	 */
	@Override
	public void onGenderPercentClicked(String pData) {
		Intent intent = new Intent(getApplicationContext(), DetailStatsGroupActivity.class);
		intent.putExtra(DetailStatsGroupActivity.ARGS_DATA_GENDER, pData);
		intent.putExtra(DetailStatsGroupActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, mGroup.mainColor);
		intent.putExtra(DetailStatsGroupActivity.ARGS_COLOR_TEXT_TOOLBAR, mGroup.foregroundColor);
		startActivity(intent);
	}

	/**
	 * Same target and extras as the Members menu item, reached from the stats page.
	 */
	@Override
	public void onMembersGroupClicked() {
		Intent intent = new Intent(getApplicationContext(), MembersGroupActivity.class);
		intent.putExtra(MembersGroupActivity.ARGS_GROUP, mGroup);
		intent.putExtra(MembersGroupActivity.ARGS_FROM_GROUP_EXCELLENCE, true);
		intent.putExtra(MembersGroupActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, mGroup.mainColor);
		intent.putExtra(MembersGroupActivity.ARGS_COLOR_TEXT_TOOLBAR, mGroup.foregroundColor);

		startActivity(intent);
	}

	@Override
	public void onDataClicked(String pData) {
		Intent intent =  new Intent(getApplicationContext(), DetailStatsGroupActivity.class);
		intent.putExtra(DetailStatsGroupActivity.ARGS_DATA_GENERAL, pData);
		intent.putExtra(DetailStatsGroupActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, mGroup.mainColor);
		intent.putExtra(DetailStatsGroupActivity.ARGS_COLOR_TEXT_TOOLBAR, mGroup.foregroundColor);
		startActivity(intent);
	}

	/**
	 * Runs only before Lollipop. The offset is 0 when fully expanded and minus the scroll range
	 * when fully collapsed; e.g. with a range of 300, offset -300 hides the cover and shows the
	 * group name, offset 0 restores the image with an empty title.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
				//Collapsed
				mCollapsingToolbarLayout.setTitle(null);
				mImageGroupExcellence.setVisibility(View.GONE);
				mCollapsingToolbarLayout.setTitle(mGroup.name);

			} else if (i == 0) {
				//Expanded
				mCollapsingToolbarLayout.setTitle(null);
				mCollapsingToolbarLayout.setTitle("");
				mImageGroupExcellence.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_group_excellence, pMenu);


		// Tints the toolbar icons with the group's text color, falling back to white when the
		// color cannot be parsed.
		if (mToolbarMain != null && mGroup != null && !TextUtils.isEmpty(mGroup.foregroundColor)) {
			try {
				int colorFore = Color.parseColor("#" + mGroup.foregroundColor);
				ViewHelper.colorizeIconToolbar(mToolbarMain, colorFore);
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				final int colorDefault = ContextCompat.getColor(getApplicationContext(), R.color.white_ghost);
				ViewHelper.colorizeIconToolbar(mToolbarMain, colorDefault);
			}
		}
		return true;
	}

	/**
	 * Returning false while no group is loaded keeps the menu from showing; once loaded, the
	 * leave-group item is hidden for the group admin.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mGroup == null) {
			return false;
		}

		menu.findItem(R.id.action_group_excellence_logout).setVisible(!isAdmin());

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each handled item returns true to consume the event; anything else goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
			    goToBack();
			    return true;
			case R.id.action_group_excellence_contact_trainer:
				goToContactTrainer();
				return true;
			case R.id.action_group_excellence_logout:
				logoutGroup();
				return true;
			case R.id.action_group_excellence_members:
				goToMembers();
				return true;
			case R.id.action_group_excellence_settings:
				goToSettings();
				return true;

			case R.id.action_group_excellence_shortcut:
				createShortcutOfThisGroup();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * After settings returns OK, notifyDataSetChanged rebuilds every page because getItemPosition
	 * reports POSITION_NONE, and the view jumps to the leaderboard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == EXTRA_FILTERS_CHANGED && resultCode == RESULT_OK){
			mViewPager.getAdapter().notifyDataSetChanged();
			dismissDialog();
            tabLayout.setCurrentItem(TAB_RANKING);
		} else if (requestCode == SendUserStatusActivity.REQUEST_CODE_SEND_USER_STATUS && resultCode == RESULT_OK){
			// Reload the Runsfeed
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mFragmentFeedGroup != null) {
						mFragmentFeedGroup.getFeeds(true);
					}

				}
			}, 700);

		}
	}

	/**
	 * Returns the possibly updated group and its list position to the caller; getInt yields 0 when
	 * the key is absent, so no result is set only when the caller passed ListView.INVALID_POSITION
	 * (-1).
	 */
	@Override
	public void onBackPressed() {
		final int position = getIntent().getExtras().getInt(EXTRA_GROUP_POSITION);
		if (position != ListView.INVALID_POSITION) {

			Intent intent = new Intent();
			Bundle extra = new Bundle();
			extra.putParcelable(EXTRA_GROUP, mGroup);
			extra.putInt(EXTRA_GROUP_POSITION, getIntent().getExtras().getInt(EXTRA_GROUP_POSITION));
			intent.putExtras(extra);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Inner class so it can read mFragmentFeedGroup, mGroup and COUNT from the activity.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager pFragmentManager) {
			super(pFragmentManager);
		}

		/**
		 * Position 0 returns the shared feed instance; every other position gets a newly built
		 * fragment.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case TAB_POSTS:
					return mFragmentFeedGroup;
				default:
					return getFragment(position);
			}

		}

		/**
		 * POSITION_NONE makes the pager discard and re-request all pages on notifyDataSetChanged,
		 * which onActivityResult relies on after settings change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		/**
		 * Null because the bottom navigation shows the titles instead.
		 */
		@Override
		public CharSequence getPageTitle(int position) {

            return null;
		}
	}

    /**
     * Builds a page for the current mGroup; the stats page gets this activity as listener so its
     * clicks land in the OnStatsGroupListener methods above. Unknown positions fall back to the
     * feed.
     */
    private Fragment getFragment(int position) {
        Fragment fragment;

        switch (position) {
            case TAB_CHAT:
                fragment = ChatGroupFragment.newInstance(mGroup);
                break;
            case TAB_RANKING:
                fragment = LeaderBoardGroupFragment.newInstance(mGroup);
                break;

            case TAB_CALENDAR:
                fragment = CalendarGroupExcellenceFragment.newInstance(mGroup);
                break;

            case TAB_STATS:
                fragment = StatsGroupExcellenceFragment.newInstance(mGroup);
                ((StatsGroupExcellenceFragment) fragment).setListener(this);
                break;

            default:
                fragment = mFragmentFeedGroup;
                break;

        }

        return fragment;
    }

	/**
	 * True only when the group has an admin with a non-empty id equal to the logged-in user's id.
	 */
	private boolean isAdmin() {
		return mGroup != null && mGroup.admin != null && !TextUtils.isEmpty(mGroup.admin.id)
				&& mGroup.admin.id.equals(UserLogged.getUserLogged().getIdUser());
	}

		/**
		 * Same result handling as onBackPressed, used by the toolbar up button, but it first
		 * checks that the intent has extras at all.
		 */
		private void goToBack() {
		if(getIntent().getExtras() != null ) {
			final int position = getIntent().getExtras().getInt(EXTRA_GROUP_POSITION);

			if (position != ListView.INVALID_POSITION) {
				Intent intent = new Intent();
				Bundle extra = new Bundle();
				extra.putParcelable(EXTRA_GROUP, mGroup);
				extra.putInt(EXTRA_GROUP_POSITION, getIntent().getExtras().getInt(EXTRA_GROUP_POSITION));
				intent.putExtras(extra);
				setResult(RESULT_OK, intent);
			}
		}
		finish();
	}

/**
 * Sends the group under DetailGroupActivity's key and waits for a result under
 * EXTRA_FILTERS_CHANGED so changes refresh the pages.
 */
private void goToSettings() {
		Intent intent = new Intent(getApplicationContext(), SettingsGroupActivity.class);
		intent.putExtra(DetailGroupActivity.EXTRA_GROUP, mGroup);
		intent.putExtra(SettingsGroupActivity.ARGS_FROM_GROUP_EXCELLENCE, true);
		intent.putExtra(SettingsGroupActivity.ARGS_COLOR_TEXT_TOOLBAR, mGroup.foregroundColor);
		intent.putExtra(SettingsGroupActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, mGroup.mainColor);
		startActivityForResult(intent, EXTRA_FILTERS_CHANGED);
	}

	private void goToMembers() {
		Intent intent = new Intent(getApplicationContext(), MembersGroupActivity.class);
		intent.putExtra(MembersGroupActivity.ARGS_GROUP, mGroup);
		intent.putExtra(MembersGroupActivity.ARGS_FROM_GROUP_EXCELLENCE, true);
		intent.putExtra(MembersGroupActivity.ARGS_COLOR_TEXT_TOOLBAR, mGroup.foregroundColor);
		intent.putExtra(MembersGroupActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, mGroup.mainColor);
		startActivity(intent);
	}

	/**
	 * Opens the tickets screen in group mode, carrying the group and its toolbar colors.
	 */
	private void goToContactTrainer() {
		Intent intent = new Intent(getApplicationContext(), TicketsActivity.class);
		intent.putExtra(TicketsActivity.ARGS_FROM_GROUP_EXCELLENCE, true);
		intent.putExtra(TicketsActivity.ARGS_GROUP_EXCELLENCE, mGroup);
		intent.putExtra(TicketsActivity.ARGS_COLOR_TEXT_TOOLBAR, mGroup.foregroundColor);
		intent.putExtra(TicketsActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, mGroup.mainColor);
		startActivity(intent);
	}

    /**
     * Shows a confirmation dialog; leaving happens only in onAccept, after a network check and a
     * non-empty group id.
     */
    private void logoutGroup() {
        final LogoutGroupDialogFragment dialogFragment = LogoutGroupDialogFragment.newInstance(getString(R.string.alert_logout_group));
        dialogFragment.show(getSupportFragmentManager(), LogoutDialogFragment.TAG);
        dialogFragment.setListener(new LogoutGroupDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
                    return;
                }
                if (mGroup == null || TextUtils.isEmpty(mGroup.idGroup)) {
                    Crashlytics.log(1, "idGroup is null " + TAG + " join group", "error");
                    Toast.makeText(getApplicationContext(), getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
                    return;
                }
                dialogFragment.dismiss();
                showDialog(getString(R.string.loading), true);
                // Sends the subscribe request with the group code, the literal "attend" action and
                // the group id; the dialog is dismissed before the loading indicator is shown.
                GroupsApiServer.subscribeGroup(mGroup.groupCode, "attend", mGroup.idGroup, new Response.Listener<SubscribeGroup>() {
                    @Override
                    public void onResponse(SubscribeGroup subscribeGroup) {
                        if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
                            return;
                        }
                        GATracker.trackEvent(getApplicationContext(), "leave_group", new HashMap<>());
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.logout_group_completed), Toast.LENGTH_LONG).show();
                        // Marks the in-memory group as no longer joined, then closes this screen.
                        mGroup.userStatus = "not-requested";
                        dismissDialog();

                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Crashlytics.logException(volleyError);

                        if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
                            return;
                        }

						// An HTTP 409 response gets an admin-specific message; any other error, or
						// one without a response, gets the generic one.
						if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 409) {
							ErrorDialogFragment.newInstance(getString(R.string.logout_group_incompleted_isadmin)).show(getSupportFragmentManager(),
                                    ErrorDialogFragment.TAG);
						} else{
							ErrorDialogFragment.newInstance(getString(R.string.logout_group_incompleted)).show(getSupportFragmentManager(), ErrorDialogFragment.TAG);
                        }

                        dismissDialog();
                    }
                }, TAG);
            }

            @Override
            public void onCancel() {
                dialogFragment.dismiss();
            }
        });
    }

	/**
	 * A shortcut needs an icon URL; Android O and later pin it through ShortcutManager, older
	 * versions use the launcher install broadcast.
	 */
	private void createShortcutOfThisGroup() {
		if (mGroup.icon != null && !TextUtils.isEmpty(mGroup.icon)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				createShortCutWithShortCutManager();
			} else {
				createShortCutWithIntent();
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on GetBitmapTask's background thread, which is why the success toast is posted with
	 * runOnUiThread.
	 */
	private void fillIntent(final Intent addIntent, final Bitmap bitmap) {
		try {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_logo_alterio));
		}
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second copy when a shortcut with this name and intent
		// already exists.
		addIntent.putExtra("duplicate", false);
		getApplicationContext().sendBroadcast(addIntent);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), getString(R.string.create_shortcut_successfully), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Called from the download thread, so the toast is posted to the UI thread.
	 */
	private void showShortcutErrorToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), getString(R.string.create_shortcut_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The shortcut opens MainActivity with a flag, the group id and, when serialization succeeds,
	 * the group as JSON; a serialization failure is logged and the shortcut keeps only the id.
	 */
	private void createShortCutWithIntent() {
		Intent launchUrlIntent = new Intent(getApplicationContext(), MainActivity.class);
		launchUrlIntent.setAction(Intent.ACTION_MAIN);
		launchUrlIntent.putExtra("extra_from_shortcut_group_excellence", true);
		launchUrlIntent.putExtra("idGroup", mGroup.idGroup);

		try {
			// Final, transient and static fields are left out of the JSON.
			Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
			String groupSerialized = gson.toJson(mGroup);
			launchUrlIntent.putExtra("groupSerialized", groupSerialized);

		} catch (Exception exception) {
			exception.printStackTrace();
			Crashlytics.logException(exception);
		}
		final Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchUrlIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mGroup.name);

		// The icon is downloaded at 128 px on a new thread; the broadcast is sent only after the
		// download finishes.
		new Thread(new GetBitmapTask(mGroup.icon, 128, new GetBitmapTask.Callback() {

			@Override
			public void onFinish(Bitmap bitmap) {
				fillIntent(addIntent, bitmap);
			}

			@Override
			public void onError(Throwable throwable) {
				showShortcutErrorToast();
			}

		})).start();
	}

	/**
	 * Downloads a 72 px icon on a new thread, then requests a pinned shortcut with no callback for
	 * the user's answer.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createShortCutWithShortCutManager() {
		final ShortcutManager shortcutManager = getApplicationContext().getSystemService(ShortcutManager.class);
		new Thread(new GetBitmapTask(mGroup.icon, 72, new GetBitmapTask.Callback() {

			@Override
			public void onFinish(Bitmap bitmap) {
				final ShortcutInfo.Builder shortcut = createShortcutForUrl();
				fillIconInShortcut(shortcut, bitmap);
				shortcutManager.requestPinShortcut(shortcut.build(), null);
			}

			@Override
			public void onError(Throwable throwable) {
				showShortcutErrorToast();
			}

		})).start();
	}

	/**
	 * Uses the group id as the shortcut id and carries the same extras as the pre-O intent; the
	 * label is the group name.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private ShortcutInfo.Builder createShortcutForUrl() {
		final String id = mGroup.idGroup;
		final ShortcutInfo.Builder builder = new ShortcutInfo.Builder(getApplicationContext(), id);

		final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("extra_from_shortcut_group_excellence", true);
		intent.putExtra("idGroup", id);

		try {
			Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
			String groupSerialized = gson.toJson(mGroup);
			intent.putExtra("groupSerialized", groupSerialized);

		} catch (Exception exception) {
			exception.printStackTrace();
			Crashlytics.logException(exception);
		}
		builder.setIntent(intent);
		builder.setShortLabel(mGroup.name);

		return builder;
	}

	/**
	 * Downloads an image URL, decodes it and scales it to a square of the given size, then reports
	 * to the callback on the same worker thread.
	 */
	static class GetBitmapTask implements Runnable {

		private final String uri;
		private final int size;
		private final GetBitmapTask.Callback callback;

		public GetBitmapTask(String uri, int size, GetBitmapTask.Callback callback) {
			this.uri = uri;
			this.size = size;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// MalformedURLException is an IOException, so a bad URL also ends in onError.
				final URL url = new URL(uri);
				final InputStream inputStream = url.openConnection().getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}
				// decodeStream returns null for data it cannot decode; that case is turned into an
				// IOException so it reaches onError.
				if (bitmap == null) {
					throw new IOException("Unable to decode image");
				}
				// Scales both sides to size, so a 200x100 image becomes 128x128 and its aspect
				// ratio is not kept.
				bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
				callback.onFinish(bitmap);
			} catch (IOException e) {
				Crashlytics.logException(e);
				callback.onError(e);
			}
		}

		public interface Callback {

			void onFinish(Bitmap bitmap);

			void onError(Throwable throwable);
		}

	}

	/**
	 * Falls back to the launcher icon resource if building an icon from the bitmap throws.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private ShortcutInfo.Builder fillIconInShortcut(ShortcutInfo.Builder shortcut, Bitmap iconBitmap) {
		try {
			shortcut.setIcon(Icon.createWithBitmap(iconBitmap));
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			shortcut.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_launcher));
		}

		return shortcut;
	}

	/**
	 * Opens the composer with REQUEST_CODE_SEND_USER_STATUS, so a successful post triggers the delayed feed
	 * reload in onActivityResult.
	 */
	View.OnClickListener onClickFab = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getApplicationContext(), SendUserStatusActivity.class);
			intent.putExtra("action", "openKeyBoard");
			// A stored hashtag like "run" is sent as "#run"; one already starting with "#" is sent
			// unchanged.
			if (mGroup.hashtag != null && !TextUtils.isEmpty(mGroup.hashtag)) {
				intent.putExtra("FROM_GROUP_EXCELLENCE", true);
				String hashtag = mGroup.hashtag;

				if (!hashtag.startsWith("#")) {
					hashtag = "#" + hashtag;
				}
				intent.putExtra("EXTRA_HASHTAG_GROUP_EXCELLENCE", hashtag);
			}
			startActivityForResult(intent, SendUserStatusActivity.REQUEST_CODE_SEND_USER_STATUS);
		}
	};

	/**
	 * Before Lollipop the offset listener is added here and removed in onStop, so collapse
	 * handling runs only while the screen is visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (mAppBarLayout != null) {
				mAppBarLayout.addOnOffsetChangedListener(this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (mAppBarLayout != null) {
				mAppBarLayout.removeOnOffsetChangedListener(this);
			}
		}
	}
}
