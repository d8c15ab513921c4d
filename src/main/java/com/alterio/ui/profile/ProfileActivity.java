/*
 * Shows a user's profile screen: a collapsing header with photo, name, counters and an action
 * button, and a five-page tab pager of fragments built from the shown user. onCreate binds the
 * views, then getDataUser reads the intent. The user comes from a parcel, from the locally stored
 * logged user, or from a server fetch whose response does the rendering. setViews fills the
 * header, counters, action button, tabs and first-run tutorials from the shared mUser field.
 * Follow, unfollow, block, unblock, report and refresh update mUser and re-render, while finish
 * hands results back to the caller.
 */
package com.alterio.ui.profile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ShareHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.BlankFragment;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.ui.duels.SearchOpponentFragment;
import com.alterio.ui.profile.badges.BadgesFragment;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.profile.followingers.FollowInfoActivity;
import com.alterio.ui.profile.fragments_tabs_profile.FragmentFeedUser;
import com.alterio.ui.profile.fragments_tabs_profile.FragmentProfileTab;
import com.alterio.ui.profile.gallery.UserImagesGalleryFragment;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.profile.myposts.UserPostsActivity;
import com.alterio.ui.profile.myruns.UserRunsActivity;
import com.alterio.ui.search.SuggestionActivity;
import com.alterio.ui.widget.ButtonActionProfile;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * The activity is its own listener for pull-to-refresh, header offset changes, run and badge
 * callbacks from the historic tab, feed options, and the profile action button (follow, unfollow,
 * share, block, unblock, report).
 */
public class ProfileActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AppBarLayout.OnOffsetChangedListener,
        FragmentProfileTab.OnRunsClickedListener,
        FragmentFeedUser.OnOptionsFeed, ButtonActionProfile.OnListenerButtonAction {

    /**
     * Used as the log tag and as the request tag passed to every server call here, so
     * UsersApiServer.clearRequest(TAG) can act on this screen's requests as a group.
     */
    public static final String TAG = ProfileActivity.class.getSimpleName();

    //Arguments activity
    public static final String ARGS_USER_ID = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_ID";
    /**
     * Intent extra keys are prefixed with the canonical class name so they cannot collide with
     * extras defined by other screens; ARGS_USER_ID, read just above, is used when only an id is
     * known.
     */
    public static final String ARGS_FROM_RECENTLY_SUGGESTION = ProfileActivity.class.getCanonicalName() + "#ARGS_FROM_RECENTLY_SUGGESTION";
    /**
     * Only affects analytics: a successful follow sends an extra "follow_comments" event when this
     * flag was passed.
     */
    public static final String ARGS_USER_FROM_COMMENT = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_FROM_COMMENT";
    /**
     * When true, finish returns the possibly updated user together with the adapter position and
     * suggestion text below, so the calling list can update that row.
     */
    public static final String ARGS_USER_FROM_ADAPTER = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_FROM_ADAPTER";
    public static final String ARGS_USER_FROM_ADAPTER_POSITION = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_FROM_ADAPTER_POSITION";
    public static final String ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT";
    public static final String ARGS_USER = ProfileActivity.class.getCanonicalName() + "#ARGS_USER";
    /**
     * When true, the first render opens the badges tab and collapses the header instead of
     * starting on the feed.
     */
    public static final String ARGS_USER_OPEN_BADGE = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_OPEN_BADGE";
    /**
     * When true, block, unblock and a successful fetch of another user's data all set a result
     * carrying the updated user.
     */
    public static final String ARGS_USER_FROM_LIST_UNBLOCK = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_FROM_LIST_UNBLOCK";


    //Codes activity for result
    public static final int RESULT_USER_EDITED = 7341;
    /**
     * Request code for the excellence purchase screen; RESULT_USER_EDITED above is reused as the
     * request code for both the profile editor and the photo viewer.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;

    //Tabs position
    public static final int TAB_FEED = 0; // Mode my feed of user
    /**
     * These indexes must match the order in which setupViewPager adds fragments and the order of
     * icons in setupTabIcons and setIcons; reordering one without the others puts icons and
     * handlers on the wrong pages.
     */
    public static final int TAB_HISTORIC = 1; // Historic runs of user
    public static final int TAB_BADGES = 2; // Badges achieved
    public static final int TAB_GALLERY = 3; //Gallery with photo of user
    public static final int TAB_DUELS_OR_EDIT_PROFILE = 4; //Search opponent or edit profile

    //Global variables
    private String mUserId;
    /**
     * Null until data is available; when opened with another user's id it stays null until the
     * server responds.
     */
    private User mUser;
    /**
     * Redrawn through setUserStatus whenever mUser changes, so its state follows the latest follow
     * or block data.
     */
    private ButtonActionProfile mButtonProfile;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentFeedUser mFragmentFeedUser;
    private FragmentProfileTab mFragmentProfileTab;
    private SearchOpponentFragment mSearchOpponentFragment; // Search opponent if is not user logged
    private BadgesFragment mBadgesFragment;
    private UserImagesGalleryFragment mUserGalleryFragment;
    private Toolbar mToolbar;
    private View mViewHeader;
    private ImageView mImageViewUser, mLogoExcellence, mLogoInfluencer;
    private RelativeLayout mLayoutEditProfile;
    private CustomTextView mTextViewNameUser, mTextViewGenderAgeLocation, mTextViewDescription, mTextViewHandle;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextToolbarSearch;
    /**
     * True when the shown profile belongs to the logged user; it switches tab 4 between
     * edit-profile and opponent search, and controls the result set in finish.
     */
    private boolean mIsUserLogged;
    private Menu mMenu;
    /**
     * mCountDialogs counts showDialog calls not yet matched by dismissDialog, so overlapping
     * operations share one progress dialog. mPositionTab is the last tab the pager settled on,
     * except the own-profile edit tab, which never updates it.
     */
    private int mCountDialogs = 0, mPositionTab = TAB_FEED;
    private CustomTextView mButtonFollowers, mButtonFollowing, mButtonRuns, mButtonPosts;
    private LinearLayout mLinearLayoutButtonFollowers, mLinearLayoutButtonFollowing, mLinearLayoutButtonRuns, mLinearLayoutButtonPosts;
    /**
     * Non-null only while a tutorial tooltip is on screen; page changes, back presses and a follow
     * click clean it up and null it.
     */
    private TourGuide mTourGuideHandler = null;
    private boolean mIsOpenBadge = false, mUserFromAdapter = false;
    /**
     * Stays -1 when the caller did not pass an adapter position; it is only echoed back in finish.
     */
    private int mPositionUserAdapter = -1;
    private String mSuggestionUserAdapter = null;
    /**
     * mFromListUnblockUser has no initializer and is assigned from the intent in getDataUser.
     */
    private boolean mFromComment = false, mFromSuggestionSearch = false, mFromListUnblockUser;


    /**
     * Shared by the two success listeners of the report request, so the action finishes only when
     * the second of the two responses arrives.
     */
    private boolean mFirstResponseBlockReportReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before anything else because getDataUser, called below, can render
        // synchronously and needs every header and tab view bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_user);
        mViewHeader = findViewById(R.id.include_header_profile);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.tab_viewpager);
        mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_profile_new);
        // Sets colors and the refresh listener; it must come after mSwipeRefreshLayout is found or
        // it would dereference null.
        initializeSwipeRefreshProfile();
        mTextToolbarSearch = (TextView) mToolbar.findViewById(R.id.inputSearchEditText);
        // Devices below Lollipop get a different search icon resource from newer ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mTextToolbarSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_white_small, 0, 0, 0);
        } else {
            mTextToolbarSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.abc_ic_search_api_material, 0, 0, 0);
        }

        // Tapping the toolbar search text opens the suggestion search screen rather than accepting
        // input here.
        mTextToolbarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs ViewHelper.blockViewShortTime on the tapped view before acting, the same
                // guard used by the other click handlers in this screen.
                ViewHelper.blockViewShortTime(v);

                Intent intent = new Intent(getApplicationContext(), SuggestionActivity.class);
                startActivity(intent);
            }
        });

        // Installs a new AppBarLayout behavior whose drag callback decides whether the header can
        // be dragged by touch.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Dragging is refused only while mPositionTab is tab 4. On the own profile that
                // tab never updates mPositionTab, so in practice dragging is only refused on
                // another user's opponent search tab.
                if (mPositionTab != TAB_DUELS_OR_EDIT_PROFILE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        params.setBehavior(behavior);
        // Wraps the background with DrawableCompat so the white tint also applies on API levels
        // without native tint support.
        Drawable wrappedDrawable = DrawableCompat.wrap(mTextToolbarSearch.getBackground());
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(Color.WHITE));
        mTextToolbarSearch.setBackground(wrappedDrawable);
        // Header views are bound here and must exist before getDataUser, whose parcel and
        // logged-user paths call setViews immediately.
        initViews();
        getDataUser();
        // Titles are cleared on both the toolbar and the collapsing layout so no title text is
        // drawn over the header.
        mToolbar.setTitle(null);
        mCollapsingToolbarLayout.setTitle(null);
        setSupportActionBar(mToolbar);
        // The up arrow is handled in onOptionsItemSelected, which calls finish so the result logic
        // there runs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Offsets reported here drive pull-to-refresh enabling and the toolbar search visibility
        // in onOffsetChanged.
        mAppBarLayout.addOnOffsetChangedListener(this);
        // A limit of 4 keeps all five pages alive, so the fragment fields stay attached and tab
        // reselection can scroll them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change closes an open tutorial tooltip first, since its anchor may no
                // longer match the visible page.
                if (mTourGuideHandler != null) {
                    mTourGuideHandler.cleanUp();
                    mTourGuideHandler = null;
                }

                // On the own profile, tab 4 holds a blank page and opens the editor instead.
                // mPositionTab is left unchanged so onActivityResult can move the pager back to
                // the tab shown before.
                if (position == TAB_DUELS_OR_EDIT_PROFILE && mIsUserLogged) {
                    Intent editUserIntent = new Intent(getApplicationContext(), EditProfileActivity.class);
                    startActivityForResult(editUserIntent, RESULT_USER_EDITED);
                } else {
                    mPositionTab = position;
                }

                // Icons are recolored for every selected position, including the edit tab that
                // immediately opens another screen.
                setIcons(position);
                // Each page change collapses the header with animation so the selected page gets
                // the most room.
                mAppBarLayout.setExpanded(false, true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping the collapsed toolbar expands the header again with animation.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                mAppBarLayout.setExpanded(true, true);
            }
        });
    }

    /**
     * Load and show the web view with excellence
     */
    private void loadWebViewExcellence() {
        // The result comes back to onActivityResult under REQUEST_CODE_GET_EXCELLENCE, where mUser
        // is refreshed from the stored logged user.
        Intent intent = new Intent(getApplicationContext(), GetExcellenceActivity.class);
        startActivityForResult(intent, REQUEST_CODE_GET_EXCELLENCE);
    }

    /**
     * Show tool-tip explaining the profile tabs
     */
    private void showTutorialProfile() {
        // Builds a tooltip with no pointer and no title, only the tutorial text on a pink
        // background, anchored below the tab layout.
        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                .setPointer(null)
                .setToolTip(new ToolTip()
                        .setTitle(null)
                        .setDescription(getString(R.string.tutorial_profile))
                        .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry)));

        // A click on the overlay closes this tooltip and calls showTutorials. Because this
        // tutorial's flag is already saved, that call moves on to the follow or edit-profile
        // tutorial.
        Overlay overlay = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.CIRCLE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mTourGuideHandler != null) {
                            mTourGuideHandler.cleanUp();
                            mTourGuideHandler = null;
                        }
                        showTutorials();
                    }
                });

        mTourGuideHandler.setOverlay(overlay)
                .playOn(mTabLayout);

        // The flag is saved as soon as the tooltip is shown, so it will not reappear even if the
        // user leaves without tapping it.
        AppPreferences.setTutorialProfile(true);

    }

    /**
     * Show tool-tip with button follow option  (selected buttons follow)
     */
    private void showTutorialButtonFollow() {
        // The follow tutorial only applies to another user who is neither followed nor blocked by
        // the viewer. Otherwise its flag stays unsaved, so later showTutorials calls will try it
        // again. Meanwhile the edit-profile tutorial is offered if not yet seen.
        if (!UserLogged.isUserLogged(mUser.getIdUser()) && !mUser.isFollowing() && !mUser.IamBlocking) {
            mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setDescription(getString(R.string.tutorial_profile_follow))
                            .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry)));

            Overlay overlay = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.RECTANGLE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // Unlike the profile tutorial, closing this tooltip does not chain to
                            // the next one.
                            mTourGuideHandler.cleanUp();
                            mTourGuideHandler = null;
                        }
                    });

            // The tooltip is anchored on the profile action button, which shows the follow option
            // in this state.
            mTourGuideHandler.setOverlay(overlay)
                    .playOn(mButtonProfile);

            AppPreferences.setTutorialProfileButtonFollow(true);
        } else if (!AppPreferences.isTutorialEditProfile()) {
            showTutorialEditProfile();
        }

    }

    /**
     * Show tool-tip with edit profile option if user is logged (selected buttons edit profile)
     */
    private void showTutorialEditProfile() {
        // Shown only on the own profile, and only once the tab layout exposes touchable views. The
        // touchable at index TAB_DUELS_OR_EDIT_PROFILE is used as the anchor for the edit tab.
        if (!AppPreferences.isTutorialEditProfile()
                && mUser != null
                && UserLogged.isUserLogged(mUser.getIdUser())
                && mTabLayout != null
                && mTabLayout.getTouchables() != null
                && mTabLayout.getTouchables().size() != 0
                && mTabLayout.getTouchables().get(TAB_DUELS_OR_EDIT_PROFILE) != null) {
            mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setDescription(getString(R.string.tutorial_edit_profile))
                            .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry)));

            Overlay overlay = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.CIRCLE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // Closing this last tutorial only removes the tooltip; there is
                            // nothing further to chain to.
                            mTourGuideHandler.cleanUp();
                            mTourGuideHandler = null;
                        }
                    });

            mTourGuideHandler.setOverlay(overlay)
                    .playOn(mTabLayout.getTouchables().get(TAB_DUELS_OR_EDIT_PROFILE));

            // Saved at display time, like the other tutorial flags, so the tooltip appears at most
            // once.
            AppPreferences.setTutorialEditProfile(true);
        }

    }


    /**
     * Initialize swiperefresh listener for profile
     */
    private void initializeSwipeRefreshProfile() {
        // Refresh colors come from an integer array resource, and this activity handles the
        // gesture in onRefresh.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Initialize header view pager and add a listener for selected item
     */
    private void initializeTabs() {
        // setupWithViewPager must run after setupViewPager has set an adapter, and setupTabIcons
        // after that, because getTabAt only finds tabs created from the adapter's pages.
        if (mViewPager != null) {
            setupViewPager();
            mTabLayout.setupWithViewPager(mViewPager);
            setupTabIcons();
            setListenerScrollTabLayout();
            // The first render opens the badges tab when requested. Otherwise the pager goes to
            // mPositionTab, which starts at TAB_FEED and later keeps the current tab across
            // re-renders after refresh, block or unblock.
            if (mIsOpenBadge) {
                mViewPager.setCurrentItem(TAB_BADGES);
                setIcons(TAB_BADGES);
                if (mAppBarLayout != null) {
                    mAppBarLayout.setExpanded(false, true);
                }
            } else if (mPositionTab != -1) {
                mViewPager.setCurrentItem(mPositionTab);
                setIcons(mPositionTab);
            } else {
                mViewPager.setCurrentItem(0);
                setIcons(0);
            }

            // Sends a different analytics event for the own profile and for another user's profile
            // each time the tabs are built.
            if (mIsUserLogged) {
                GATracker.trackEvent(getApplicationContext(), "my_info",
                        new HashMap<GADimensions, String>());
            } else {
                GATracker.trackEvent(getApplicationContext(), "other_alterio_info",
                        new HashMap<GADimensions, String>());
            }
        }

    }

    /**
     * Set for user variables the new objects user refreshed with new data
     */
    private void setUserStatus() {
        // Hands the current mUser to the action button so it can redraw for follow and block
        // state; called after each local change to mUser.
        mButtonProfile.setUser(mUser);
    }

    /**
     * Get data user, from the intent extras, according to user id or
     * user object passed to this activity
     */
    private void getDataUser() {
        // There are three paths. A parcelled user renders at once. An id of the logged user
        // renders the stored logged user. Any other id is fetched from the server and rendered in
        // the response. With neither extra, nothing is rendered and mUser stays null.
        if (getIntent() == null) {
            return;
        }
        // These flags are read before the user so they are set no matter which path renders the
        // profile.
        mUserFromAdapter = getIntent().getBooleanExtra(ARGS_USER_FROM_ADAPTER, false);
        mPositionUserAdapter = getIntent().getIntExtra(ARGS_USER_FROM_ADAPTER_POSITION, -1);
        mSuggestionUserAdapter = getIntent().getStringExtra(ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT);
        mFromComment = getIntent().getBooleanExtra(ARGS_USER_FROM_COMMENT, false);
        mFromSuggestionSearch = getIntent().getBooleanExtra(ARGS_FROM_RECENTLY_SUGGESTION, false);
        mFromListUnblockUser = getIntent().getBooleanExtra(ARGS_USER_FROM_LIST_UNBLOCK, false);
        if (getIntent().getParcelableExtra(ARGS_USER) != null) {
            //Param received is an user object
            mUser = getIntent().getParcelableExtra(ARGS_USER);
            mIsOpenBadge = getIntent().getBooleanExtra(ARGS_USER_OPEN_BADGE, false);
            // mUserId is taken from the parcel so the follower and following screens get an id on
            // this path too.
            mUserId = mUser.idUser;
            mIsUserLogged = UserLogged.isUserLogged(mUser);
            // The page view is tracked before rendering, using whether the shown profile is the
            // logged user.
            trackPage(mIsUserLogged);
            mTextToolbarSearch.setText(mUser.getName());
            setViews();
        } else if (getIntent().getStringExtra(ARGS_USER_ID) != null) {
            //Param received is an user id
            mUserId = getIntent().getStringExtra(ARGS_USER_ID);
            mIsUserLogged = UserLogged.isUserLogged(mUserId);
            mIsOpenBadge = getIntent().getBooleanExtra(ARGS_USER_OPEN_BADGE, false);
            trackPage(mIsUserLogged);
            // The logged user's own profile is shown from local data without a network call.
            if (mIsUserLogged) {
                mUser = UserLogged.getUserLogged();
                mTextToolbarSearch.setText(mUser.getName());
                setViews();
            } else {
                //Download data user from server
                requestDataUser(mUserId, false);
            }
        }
    }

    /**
     * Show tutorials for first time
     */
    private void showTutorials() {
            // Shows at most one tutorial per call, in a fixed order: tabs, then follow button,
            // then edit profile. Each step is skipped once its saved flag is set.
            if (!AppPreferences.isTutorialProfile()) {
                showTutorialProfile();
            } else if (!AppPreferences.isTutorialProfileButtonFollow()) {
                showTutorialButtonFollow();
            } else if (!AppPreferences.isTutorialEditProfile()) {
                showTutorialEditProfile();
            }
    }

    /**
     * Request server for data from a specific user id
     *
     * @param userId      user id for request it to server for consulting data
     * @param showLoading flag to animate the swipe refresh layout before requesting
     */
    private void requestDataUser(final String userId, boolean showLoading) {
        // Pending requests under this screen's tag are cleared before the new fetch starts. With
        // showLoading false, as on first load, the spinner is still set refreshing but without the
        // extra animation.
        UsersApiServer.clearRequest(TAG);
        if (showLoading)
            ViewHelper.doAnimationRefreshLout(this, mSwipeRefreshLayout);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(true);
        UsersApiServer.getUser(userId, new Response.Listener<BaseModel<User>>() {
            @Override
            public void onResponse(BaseModel<User> userBaseModel) {
                // dismissDialog is called even when no progress dialog was shown. In that case the
                // counter only goes below zero, and the next showDialog brings it back to zero.
                dismissDialog();
                mUser = userBaseModel.data;
                // When the fetched user is the logged one, it is persisted and set as the shared
                // logged-user instance, so other screens read the fresh data.
                if (UserLogged.isUserLogged(mUser.idUser)) {
                    UserLogged user = UserLogged.persistLoggedUser(userBaseModel.data);
                    User.setInstanceUserLogged(user);
                }

                // Only profiles opened from a recent search suggestion are saved back into the
                // suggestion history.
                if (mFromSuggestionSearch) {
                    SearchSuggestion.saveSearchSuggestionUser(mUser);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                mTextToolbarSearch.setText(mUser.getName());
                // Recomputed from the requested id, so after an edit the screen keeps treating
                // this profile as the logged user's own.
                mIsUserLogged = UserLogged.isUserLogged(userId);
                setViews();
                // Callers from the unblock list get the fresh user as this screen's result.
                if (mFromListUnblockUser) {
                    setResultUserUnblock();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Everything in the error handling is wrapped so that an exception raised while
                // logging or showing the dialog is logged rather than propagated.
                try {
                    Crashlytics.logException(volleyError);
                    LogUtils.LOGE(TAG, " Error getting user", volleyError);
                    dismissDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_network));
                    errorDialogFragment.show(getSupportFragmentManager(), ErrorDialogFragment.TAG);

                    // A 404 for a profile opened from a search suggestion removes that suggestion
                    // and sets RESULT_OK, so the caller can drop the entry from its list.
                    if (mFromSuggestionSearch && volleyError != null
                            && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                        SearchSuggestion.removeSuggestion(userId);
                        setResult(RESULT_OK);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, TAG);
    }

    /**
     * Set all views from layouts inflated with data from the user found
     * according to user id received as param
     */
    private void setViews() {
        // Order matters: header and counters read mUser first, then the action button, then the
        // tabs. Tutorials run last because the edit-profile tooltip anchors on tab views that only
        // exist after initializeTabs. Each call rebuilds the pager with fresh fragments.
        initializeViewsHeader();
        initializeViewBarButtons();
        setUserStatus();
        initializeTabs();
        showTutorials();
    }

    /**
     * The result carries the current mUser under ARGS_USER. finish later calls setResult again
     * when mIsUserLogged or mUserFromAdapter is true, and that later result replaces this one.
     */
    private void setResultUserUnblock() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ProfileActivity.ARGS_USER, mUser);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Track page view in custom values with google analytics
     *
     * @param isMyProfile flag to know if the profile page to track is user logged or an other
     */
    private void trackPage(boolean isMyProfile) {
        // Each branch reports the same page to three analytics trackers, with different screen and
        // event names for the own and other profiles.
        if (isMyProfile) {
            GATracker.trackScreen(this, "My_Profile");
            MPTracker.trackEvent(getApplicationContext(), "Profile");
            AmplitudeTracker.trackEvent("Profile");
        } else {
            GATracker.trackScreen(this, "Other_Alterio_Profile");
            MPTracker.trackEvent(getApplicationContext(), "user profile");
            AmplitudeTracker.trackEvent("user profile");
        }
    }

    /**
     * Init all header views and set the listener of the profile action button
     */
    private void initViews() {
        // Only binds the header's child views and sets this activity as the action button's
        // listener; data is filled in later by setViews.
        mButtonFollowers = (CustomTextView) mViewHeader.findViewById(R.id.textview_followers);
        mButtonFollowing = (CustomTextView) mViewHeader.findViewById(R.id.textview_following);
        mButtonRuns = (CustomTextView) mViewHeader.findViewById(R.id.textview_runs);
        mButtonPosts = (CustomTextView) mViewHeader.findViewById(R.id.textview_posts);

        mButtonProfile = (ButtonActionProfile) mViewHeader.findViewById(R.id.button_action_profile);
        mButtonProfile.setClickListener(this);

        mLinearLayoutButtonFollowers = (LinearLayout) mViewHeader.findViewById(R.id.layout_button_followers);
        mLinearLayoutButtonFollowing = (LinearLayout) mViewHeader.findViewById(R.id.layout_button_following);
        mLinearLayoutButtonRuns = (LinearLayout) mViewHeader.findViewById(R.id.layout_button_runs);
        mLinearLayoutButtonPosts = (LinearLayout) mViewHeader.findViewById(R.id.layout_button_posts);

        mLogoExcellence = (ImageView) mViewHeader.findViewById(R.id.logo_excellence);
        mLogoInfluencer = (ImageView) mViewHeader.findViewById(R.id.logo_influencer);
        mImageViewUser = (ImageView) mViewHeader.findViewById(R.id.imageview_user_photo);
        mTextViewNameUser = (CustomTextView) mViewHeader.findViewById(R.id.textview_name_user);
        mTextViewHandle = (CustomTextView) mViewHeader.findViewById(R.id.textview_handle_user);
        mTextViewGenderAgeLocation = (CustomTextView) mViewHeader.findViewById(R.id.textview_gender_age_location);
        mTextViewDescription = (CustomTextView) mViewHeader.findViewById(R.id.textview_description);
        mLayoutEditProfile = (RelativeLayout) mViewHeader.findViewById(R.id.layout_click_details_data_edit);
    }

    /**
     * Load the data user in the views and
     * set content in them for each user
     */
    private void initializeViewsHeader() {
        // Loads the full photo with its thumbnail, and a placeholder drawable is used until an
        // image is available.
        ImageManager.loadImageWithThumb(getApplicationContext(), mUser.getPhoto(), mUser.getPhotoThumb(), mImageViewUser, R.drawable.ph_user_profile);
        // The excellence badge appears only for premium users, and the influencer badge below only
        // for influencers; both are set explicitly so re-renders hide stale badges.
        if (mUser.isPremium()) {
            mLogoExcellence.setVisibility(View.VISIBLE);
        } else {
            mLogoExcellence.setVisibility(View.GONE);
        }
        // Screens denser than 320 dpi allow the name two lines and others one. For example, 480
        // dpi gives 2 and 320 dpi gives 1.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        mTextViewNameUser.setMaxLines(densityDpi > 320 ? 2 : 1);
        mTextViewNameUser.setText(mUser.getName());
        if (mUser.isInfluencer()) {
            mLogoInfluencer.setVisibility(View.VISIBLE);
        } else {
            mLogoInfluencer.setVisibility(View.GONE);
        }

        // The handle is shown with an "@" prefix added here, not taken from the data.
        mTextViewHandle.setText("@" + mUser.getHandle());

        setAgeGenderLocation();

        mTextViewDescription.setText(mUser.getDescription());
        // Tapping the photo opens it full screen through zoomPhotoProfile.
        mImageViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                zoomPhotoProfile();
            }
        });

        // The details area opens the profile editor only on the own profile; on other profiles the
        // click does nothing beyond the short view block.
        mLayoutEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                if (mIsUserLogged) {

                    Intent editUserIntent = new Intent(getApplicationContext(), EditProfileActivity.class);
                    startActivityForResult(editUserIntent, RESULT_USER_EDITED);
                }

            }
        });
    }

    /**
     * Set scrolling tab layout listener for scrolling recyclerview when user presses tab the second time
     */
    private void setListenerScrollTabLayout() {

        // Looked up again if the field is null, so this can run without depending on onCreate's
        // binding.
        if (mTabLayout == null) {
            mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the already selected tab asks that page's fragment to scroll. Tab 4 has no
            // case, so reselecting it does nothing here.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                if (tab != null) {
                    switch (tab.getPosition()) {
                        case TAB_FEED:
                            if (mFragmentFeedUser != null) {
                                mFragmentFeedUser.scrollFragment();
                            }
                            break;
                        case TAB_HISTORIC:
                            if (mFragmentProfileTab != null) {
                                mFragmentProfileTab.scrollFragment();
                            }
                            break;
                        case TAB_BADGES:
                            if (mBadgesFragment != null) {
                                mBadgesFragment.scrollFragment();
                            }
                            break;
                        case TAB_GALLERY:
                            if (mUserGalleryFragment != null) {
                                mUserGalleryFragment.scrollFragment();
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // While a tutorial is open, back closes it and moves on to the next unseen tutorial
        // instead of leaving the screen.
        if (mTourGuideHandler != null) {
            mTourGuideHandler.cleanUp();
            mTourGuideHandler = null;
            showTutorials();
            return;
        }

        // On tab 4 the opponent search fragment decides first, and the activity closes only when
        // its onBackPressed returns true. With no such fragment, as on the own profile, the
        // activity closes.
        if (mTabLayout.getSelectedTabPosition() == TAB_DUELS_OR_EDIT_PROFILE) {
            if (mSearchOpponentFragment == null || mSearchOpponentFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Initialize views for buttons and set values for user data
     */
    private void initializeViewBarButtons() {

        // Counts are turned into text by concatenating with an empty string; getData() must be
        // non-null for the runs count.
        mButtonFollowing.setText(mUser.getFollowingCount() + "");
        mButtonFollowers.setText(mUser.getFollowersCount() + "");
        mButtonRuns.setText(mUser.getData().getTotalRuns() + "");
        mButtonPosts.setText(mUser.getUserStatusCount() + "");

        mLinearLayoutButtonFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                Intent intent = new Intent(getApplicationContext(), FollowInfoActivity.class);
                Bundle bundle = new Bundle();
                // Followers and following both open FollowInfoActivity with this profile's id and
                // differ only in which boolean extra is set.
                bundle.putString(FollowInfoActivity.EXTRA_ALTERIO_ID, mUserId);
                bundle.putBoolean(FollowInfoActivity.EXTRA_FOLLOWERS, true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mLinearLayoutButtonFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                Intent intent = new Intent(getApplicationContext(), FollowInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(FollowInfoActivity.EXTRA_ALTERIO_ID, mUserId);
                bundle.putBoolean(FollowInfoActivity.EXTRA_FOLLOWING, true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mLinearLayoutButtonRuns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                Intent intent = new Intent(getApplicationContext(), UserRunsActivity.class);
                // The runs screen receives the whole user object, while the posts screen below
                // receives only the id.
                intent.putExtra(UserRunsActivity.EXTRA_USER, mUser);
                startActivity(intent);
            }
        });

        mLinearLayoutButtonPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                Intent intent = new Intent(getApplicationContext(), UserPostsActivity.class);
                intent.putExtra(UserPostsActivity.EXTRA_USER_ID, mUser.idUser);
                startActivity(intent);
            }
        });
    }

    /**
     * Set age, gender and location local name with string according to data user
     */
    private void setAgeGenderLocation() {
        int strResId;
        // Any user for whom isMale() is false gets the female wording.
        if (mUser.isMale()) {
            strResId = R.string.profile_gender_age_male;
        } else {
            strResId = R.string.profile_gender_age_female;
        }

        String location = mUser.getMainLocationAddress();

        // The age is shown in parentheses only when it is above 1, so 34 becomes "(34)" while 0 or
        // 1 gives an empty string. The age text and location are the two format arguments of the
        // chosen string.
        String informationUser = getString(strResId, (mUser.getAge() > 1) ? ("(" + mUser.getAge() + ")") : "", location);
        mTextViewGenderAgeLocation.setText(informationUser);
    }

    /**
     * Opens the profile photo in the gallery viewer
     */
    private void zoomPhotoProfile() {
        // The viewer gets the full photo URL and an empty run id. On the own profile the update
        // option is enabled and the viewer is started for a result under RESULT_USER_EDITED, so a
        // changed photo triggers a reload in onActivityResult.
        Intent intent = new Intent(getApplicationContext(), ViewGalleryActivity.class);
        intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, mUser.getPhoto());
        intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
        intent.putExtra(ViewGalleryActivity.ARGS_SHOW_UPDATE_PROFILE, mIsUserLogged);
        GATracker.trackScreen(this, "Photo_Post_Details");
        if (mIsUserLogged) {
            startActivityForResult(intent, RESULT_USER_EDITED);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Return drawable according with the id received
     *
     * @param id image drawable resource
     * @return drawable with id received
     */
    public Drawable getDrawableFromId(int id) {
        // Resolves the resource through ContextCompat using the application context, so it works
        // on older API levels.
        return ContextCompat.getDrawable(getApplicationContext(), id);
    }

    /**
     * Set icons of each tab according to profile type
     * onto mode edit or compare profile
     */
    @SuppressWarnings("deprecation")
    private void setupTabIcons() {
        // The initial icons show the feed tab in the selected cherry color and the others in
        // white. Tab 4 shows an edit icon on the own profile and a compare icon otherwise. Five
        // tabs must exist or getTabAt returns null.
        if (mTabLayout == null) {
            mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        }

        mTabLayout.getTabAt(TAB_FEED).setIcon(getDrawableFromId(R.mipmap.ic_feed_cherry));
        mTabLayout.getTabAt(TAB_HISTORIC).setIcon(getDrawableFromId(R.drawable.ic_stats_profile_white));
        mTabLayout.getTabAt(TAB_BADGES).setIcon(getDrawableFromId(R.drawable.ic_records_profile_white));
        mTabLayout.getTabAt(TAB_GALLERY).setIcon(getDrawableFromId(R.drawable.ic_pictures_profile_white));

        if (mIsUserLogged) {
            mTabLayout.getTabAt(TAB_DUELS_OR_EDIT_PROFILE).setIcon(getResources().getDrawable(R.drawable.ic_edit_profile_white));
        } else {
            mTabLayout.getTabAt(TAB_DUELS_OR_EDIT_PROFILE).setIcon(getResources().getDrawable(R.drawable.ic_runsfeed_compare_white));
        }
    }

    /**
     * Set icon selected according to tab selected and the rest unselected
     */
    private void setIcons(int position) {
        // Works in two passes: every tab is reset to its white icon, then only the selected tab
        // gets its highlighted icon. For example, position 2 ends with the badges tab in cherry
        // and the rest white. On the own profile tab 4 keeps a white edit icon even when selected.
        try {
            //Set icons with white color
            mTabLayout.getTabAt(TAB_FEED).setIcon(getDrawableFromId(R.mipmap.ic_feed_white));
            mTabLayout.getTabAt(TAB_HISTORIC).setIcon(getDrawableFromId(R.drawable.ic_stats_profile_white));
            mTabLayout.getTabAt(TAB_BADGES).setIcon(getDrawableFromId(R.drawable.ic_records_profile_white));
            mTabLayout.getTabAt(TAB_GALLERY).setIcon(getDrawableFromId(R.drawable.ic_pictures_profile_white));

            if (mIsUserLogged) {
                mTabLayout.getTabAt(TAB_DUELS_OR_EDIT_PROFILE).setIcon(getDrawableFromId(R.drawable.ic_edit_profile_white));
            } else {
                mTabLayout.getTabAt(TAB_DUELS_OR_EDIT_PROFILE).setIcon(getDrawableFromId(R.drawable.ic_runsfeed_compare_white));
            }
            // Stays 0 for a position outside the known tabs. The final lookup then fails and the
            // catch below logs the exception.
            int resToRes = 0;
            switch (position) {
                case TAB_FEED:
                    resToRes = R.mipmap.ic_feed_cherry;
                    break;
                case TAB_HISTORIC:
                    resToRes = R.mipmap.ic_stats_profile_cherry;
                    break;
                case TAB_BADGES:
                    resToRes = R.mipmap.ic_records_cherry;
                    break;
                case TAB_GALLERY:
                    resToRes = R.mipmap.ic_pictures_cherry;
                    break;
                case TAB_DUELS_OR_EDIT_PROFILE:
                    if (mIsUserLogged) {
                        resToRes = R.drawable.ic_edit_profile_white;
                    } else {
                        resToRes = R.mipmap.ic_compare_cherry;
                    }
                    break;
            }

            mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), resToRes));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Show the excellence dialog, letting the user get premium
     * or just close the dialog
     */
    private void showPremium(String url) {

        // Both dialog buttons dismiss it and move the pager back to mPositionTab; only the
        // get-premium button goes on to open the excellence screen.
        final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(url);
        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
            @Override
            public void onGetPremium(boolean goToWebView) {
                dialogFragment.dismiss();
                mViewPager.setCurrentItem(mPositionTab);
                loadWebViewExcellence();
            }

            @Override
            public void onClose() {
                dialogFragment.dismiss();
                mViewPager.setCurrentItem(mPositionTab);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), AlertExcellentFragment.TAG);
    }

    /**
     * Setup viewPager with fragment aligned to user,
     * the user can be or not logged
     */
    private void setupViewPager() {
        try {

            // Nothing is built while mUser is null. Otherwise each page's fragment is created from
            // mUser, in the TAB_ order.
            if (mUser != null) {
                mFragmentFeedUser = FragmentFeedUser.newInstance(mUser);
                mFragmentProfileTab = FragmentProfileTab.newInstance(mUser);
                mBadgesFragment = BadgesFragment.newInstance(mUser);
                mUserGalleryFragment = UserImagesGalleryFragment.newInstance(mUser, true);
                // The opponent search page exists only for another user's profile. The own profile
                // gets a BlankFragment in that slot because selecting the tab opens the editor
                // instead.
                if (!UserLogged.isUserLogged(mUser)) {
                    mSearchOpponentFragment = SearchOpponentFragment.newInstance(mUser.getDuelProposal());
                }


                // A new adapter is created on every render, so the pager is rebuilt with the
                // fragments just created.
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

                adapter.addFrag(mFragmentFeedUser, "");
                // The feed fragment reports its options back to this activity through the
                // OnOptionsFeed callbacks.
                mFragmentFeedUser.setListener(this);
                adapter.addFrag(mFragmentProfileTab, "");
                adapter.addFrag(mBadgesFragment, "");
                adapter.addFrag(mUserGalleryFragment, "");

                if (!UserLogged.isUserLogged(mUser)) {
                    adapter.addFrag(mSearchOpponentFragment, "");
                } else {
                    adapter.addFrag(new BlankFragment(), "");
                }

                if (mViewPager == null) {
                    mViewPager = (ViewPager) findViewById(R.id.tab_viewpager);
                }

                mViewPager.setAdapter(adapter);

            }

        } catch (Exception e) {
            // Any failure while building the pages is logged and leaves the pager as it was.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Adapter class for pagerview
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists indexed by page position: addFrag appends to both together, so a
         * fragment and its title always share an index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position rather than creating one, so the
            // activity's fragment fields refer to the same objects the adapter was given.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }
    }

    /**
     * Handles the results of the activities opened from this screen: the profile edition
     * and the excellence purchase.
     *
     * @param requestCode the request code for identify which activity was opened and which will do for this result
     * @param resultCode  the result code from those activities according to confirm or cancel
     * @param data        the data returned with the intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_USER_EDITED covers both the editor and the photo viewer. The pager goes back to
        // mPositionTab because selecting the edit tab had moved it, and the header expands without
        // animation. On OK, the logged user is fetched again from the server with the refresh
        // animation.
        if (requestCode == RESULT_USER_EDITED) {

            mViewPager.setCurrentItem(mPositionTab);
            mAppBarLayout.setExpanded(true, false);
            if (resultCode == RESULT_OK) {
                mUser = UserLogged.getUserLogged();
                mIsUserLogged = true;
                requestDataUser(mUser.getIdUser(), true);
            }

        } else if (requestCode == REQUEST_CODE_GET_EXCELLENCE) {

            if (resultCode == RESULT_OK) {

                // After a purchase, mUser is replaced by the stored logged user only when the
                // shown profile is the logged user's; views are not redrawn here.
                if (mUser != null && mUser.getIdUser().equals(UserLogged.getUserLogged().getIdUser())) {
                    mUser = UserLogged.getUserLogged();
                }
            }


        }
    }

    @Override
    public void onRefresh() {
        // With no user loaded yet, for example after a failed first fetch, the gesture just stops
        // the spinner.
        if (mUser != null) {
            requestDataUser(mUser.getIdUser(), true);
        } else {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onOpenRunsListener(String userId) {
        // Opens the runs list by id, unlike the runs counter button, which passes the whole user.
        Intent intent = new Intent(getApplicationContext(), UserRunsActivity.class);
        intent.putExtra(UserRunsActivity.EXTRA_USER_ID, userId);
        startActivity(intent);
    }

    @Override
    public void onOpenDetailsBadge() {
        // Lets a child fragment jump the pager to the badges tab.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(TAB_BADGES);
        }
    }


    /*
    *****************************************************************************************
    *                               Buttons actions user
    *****************************************************************************************
    * */

    /**
     * Follows an user action request
     *
     * @param user the user with which will be followed
     */
    @Override
    public void onFollowClick(final User user) {

        // The follow tutorial is anchored on this button, so a click closes any open tooltip
        // before acting.
        if (mTourGuideHandler != null) {
            mTourGuideHandler.cleanUp();
            mTourGuideHandler = null;
        }


        // Without a valid network the helper shows an alert on the button and nothing is sent.
        if (!ViewHelper.checkNetworkValidAndShowAlert(mButtonProfile)) {
            return;
        }

        GATracker.trackEvent(getApplicationContext(),
                "follow_alterio", new HashMap<GADimensions, String>());
        showDialog(getString(R.string.profile_adding_user), false);
        // Follows mUser's id, not the user passed in by the button. On success, counts are updated
        // locally instead of refetched: the profile's followers go up by one (10 becomes 11), and
        // the logged user's following count is incremented and saved.
        ProfileApiServer.followUser(mUser.getIdUser(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (mFromComment) {
                    GATracker.trackEvent(getApplicationContext(), "follow_comments", new HashMap<GADimensions, String>());
                }
                LogUtils.LOGD(TAG, "Follow user completed");
                dismissDialog();
                mUser.setFollowersCount(mUser.getFollowersCount() + 1);
                mUser.setIsFollowing(true);
                UserLogged userLogged = (UserLogged) UserLogged.getUserLogged();
                userLogged.incrementFollowing();
                userLogged.save();
                setUserStatus();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Crashlytics.logException(volleyError);
                LogUtils.LOGE(TAG, "Follow user error", volleyError);
                dismissDialog();
                ErrorDialogFragment dialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_unknown));
                dialogFragment.show(getSupportFragmentManager(), ErrorDialogFragment.TAG);
            }
        }, TAG);
    }


    /**
     * Un-Follow an user action request
     *
     * @param user the user with which will be un-followed
     */
    @Override
    public void onUnFollowClick(final User user) {
        // The unfollow is only sent after the confirmation dialog is accepted, and the network is
        // checked only at that point.
        GATracker.trackEvent(getApplicationContext(), "pink_button_unfollow", new HashMap<GADimensions, String>());
        MPTracker.trackEvent(getApplicationContext(), "pink_button_unfollow");
        OkCancelDialogFragment dialogFragment = OkCancelDialogFragment.newInstance
                (getString(R.string.profile_sure_unfollow_user, user.getSortName()));
        dialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {

                if (!ViewHelper.checkNetworkValidAndShowAlert(mButtonProfile)) {
                    return;
                }
                showDialog(getString(R.string.profile_removing_user), false);
                ProfileApiServer.unfollowUser(user.getIdUser(), new Response.Listener<BaseModel<User>>() {
                    @Override
                    public void onResponse(BaseModel<User> userBaseModel) {
                        dismissDialog();
                        // The shown profile's follower count is decremented locally, while the
                        // logged user's follower and following counts are copied from the user in
                        // the server response and saved.
                        mUser.decrementFollowers();
                        mUser.setIsFollowing(false);
                        User userResp = userBaseModel.data;
                        UserLogged userLogged = (UserLogged) UserLogged.getUserLogged();
                        userLogged.setFollowersCount(userResp.getFollowersCount());
                        userLogged.setFollowingCount(userResp.getFollowingCount());
                        userLogged.save();
                        setUserStatus();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed unfollow only logs and closes the progress dialog; no message
                        // is shown and the counts stay as they were.
                        LogUtils.LOGE(TAG, "Error unfollowing", volleyError);
                        Crashlytics.logException(volleyError);
                        dismissDialog();
                    }
                }, TAG);
            }

            @Override
            public void onCancel() {
            }
        });

        dialogFragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);
    }


    /**
     * Share user along social networks action request
     *
     * @param user the user to be shared
     */
    @Override
    public void onShareClick(User user) {
        // Tracking happens before the network check, so the share attempt is counted even when
        // offline.
        HashMap<GADimensions, String> params = new HashMap<>();
        GATracker.trackEvent(getApplicationContext(), "share_my_profile", params);
        MPTracker.trackEvent(getApplicationContext(), "share_my_profile");

        if (!ViewHelper.checkNetworkValidAndShowAlert(mButtonProfile)) {
            return;
        }

        // Asks the API for share content of type "profile". The response is expected to hold a
        // "data" object with "text" and "url", which are passed to the share sheet, and a parsing
        // failure is only logged.
        AlterioApiHandler.getInstance(getApplicationContext()).shareItem
                ("profile", user.getIdUser(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            ShareHelper.shareCard(getApplicationContext(), jsonObject.getString("text"), jsonObject.getString("url"));
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGE(TAG, "Sharing item", e);
                        }
                    }
                }, null);
    }

    /**
     * Block of an user, action request
     *
     * @param user the user to be blocked
     */
    @Override
    public void onBlockClick(final User user) {
        // Blocking needs confirmation, and the progress dialog can be cancelled. On success the
        // server's user replaces mUser and the whole profile is rebuilt through setViews, so the
        // button and tabs reflect the blocked state.
        GATracker.trackEvent(getApplicationContext(), "block_user_button_press",
                new HashMap<GADimensions, String>());
        OkCancelDialogFragment dialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.block_user_question));
        dialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                GATracker.trackEvent(getApplicationContext(), "block_user_confirmed",
                        new HashMap<GADimensions, String>());
                if (!ViewHelper.checkNetworkValidAndShowAlert(mButtonProfile)) {
                    return;
                }
                showDialog(getString(R.string.loading_blocking_user), true);
                UsersApiServer.blockUser(user.getIdUser(), new Response.Listener<BaseModel<User>>() {

                    @Override
                    public void onResponse(BaseModel<User> userBaseModel) {
                        dismissDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.block_user_successfully, user.getName()), Toast.LENGTH_SHORT).show();
                        mUser = userBaseModel.data;
                        setViews();
                        if (mFromListUnblockUser) {
                            setResultUserUnblock();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissDialog();

                        Crashlytics.logException(volleyError);
                        // Both success and failure are reported with a toast that includes the
                        // user's name.
                        Toast.makeText(getApplicationContext(), getString(R.string.block_user_error, user.getName()), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
            }

            @Override
            public void onCancel() {

            }
        });
        dialogFragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);
    }

    @Override
    public void onUnblockClick(final User user) {
        // Same flow as blocking, but through unblockUser and its own analytics events and
        // messages.
        GATracker.trackEvent(getApplicationContext(), "unblock_from_profile_button_press",
                new HashMap<GADimensions, String>());
        OkCancelDialogFragment dialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.unblock_user_question, user.getName()));
        dialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                GATracker.trackEvent(getApplicationContext(), "unblock_from_profile_confirmed",
                        new HashMap<GADimensions, String>());
                if (!ViewHelper.checkNetworkValidAndShowAlert(mButtonProfile)) {
                    return;
                }
                showDialog(getString(R.string.loading_unblocking_user), true);
                UsersApiServer.unblockUser(user.getIdUser(), new Response.Listener<BaseModel<User>>() {
                    @Override
                    public void onResponse(BaseModel<User> userBaseModel) {
                        dismissDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.unblock_user_successfully, user.getName()), Toast.LENGTH_SHORT).show();
                        // Rebuilding with the returned user restores the normal view, and callers
                        // from the unblock list receive it as the result.
                        mUser = userBaseModel.data;
                        setViews();
                        if (mFromListUnblockUser) {
                            setResultUserUnblock();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissDialog();

                        Crashlytics.logException(volleyError);
                        Toast.makeText(getApplicationContext(), getString(R.string.unblock_user_error, user.getName()), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
            }

            @Override
            public void onCancel() {
            }
        });

        dialogFragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);
    }

    @Override
    public void onReportClick(final User user) {

        GATracker.trackEvent(getApplicationContext(), "report_user_button_press",
                new HashMap<GADimensions, String>());
        OkCancelDialogFragment dialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.report_user_question));
        dialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                GATracker.trackEvent(getApplicationContext(), "report_user_confirmed",
                        new HashMap<GADimensions, String>());
                if (!ViewHelper.checkNetworkValidAndShowAlert(mButtonProfile)) {
                    return;
                }

                // The flag is reset before each attempt. The first of the two success responses
                // only sets it. The second closes the progress dialog, shows the success toast and
                // refetches the profile, in whichever order the two arrive.
                mFirstResponseBlockReportReceived = false;
                showDialog(getString(R.string.loading_reporting_user), true);
                // Report and block answer separately; the second response finishes the action
                UsersApiServer.reportAndBlockUser(getApplicationContext(), user, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!mFirstResponseBlockReportReceived) {
                            mFirstResponseBlockReportReceived = true;
                        } else {
                            dismissDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.report_user_successfully), Toast.LENGTH_SHORT).show();
                            requestDataUser(user.getIdUser(), true);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!mFirstResponseBlockReportReceived) {
                            mFirstResponseBlockReportReceived = true;
                        } else {
                            dismissDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.report_user_successfully), Toast.LENGTH_SHORT).show();
                            requestDataUser(user.getIdUser(), true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failure goes through a single error listener, which closes the
                        // progress dialog right away without waiting for the other response.
                        dismissDialog();
                        Crashlytics.logException(volleyError);
                        Toast.makeText(getApplicationContext(), getString(R.string.report_user_error), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
            }

            @Override
            public void onCancel() {

            }
        });

        dialogFragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);
    }

    /**
     * Last header offset from onOffsetChanged; onPrepareOptionsMenu reads it to decide whether the
     * search text is visible.
     */
    private int positionHeaderLayout;

    /**
     * Change in offset state callback of the AppBarLayout. The event is used to enable the
     * swipe refresh only when the header is fully expanded and to show the toolbar search
     * item only when the header is collapsed
     *
     * @param appBarLayout the class giving the new layout action event
     * @param offset       the new offset call for this event
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        // Offset 0 means fully expanded, the only state in which pull-to-refresh is enabled. Full
        // collapse is the offset equal to the toolbar height minus the collapsing layout height,
        // for example -432 for 600 and 168 pixels.
        positionHeaderLayout = offset;

        mCollapsingToolbarLayout.setTitle(null);
        if (offset == 0) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }

        // The search text is toggled only after the options menu has been created and stored in
        // mMenu.
        if (mMenu != null) {
            if (offset == -mCollapsingToolbarLayout.getHeight() + mToolbar.getHeight()) {
                mTextToolbarSearch.setVisibility(View.VISIBLE);
            } else {
                mTextToolbarSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the toolbar search text only when the header is collapsed
     *
     * @param menu the options menu of this activity
     * @return the result of the super implementation
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Applies the same collapse test as onOffsetChanged using the stored offset, so before any
        // offset is reported the search text stays hidden.
        if (positionHeaderLayout == -mCollapsingToolbarLayout.getHeight() + mToolbar.getHeight()) {
            mTextToolbarSearch.setVisibility(View.VISIBLE);
            if (mIsUserLogged) {
                mTextToolbarSearch.setVisibility(View.VISIBLE);
            } else {
                mTextToolbarSearch.setVisibility(View.VISIBLE);

            }
        } else {
            mTextToolbarSearch.setVisibility(View.GONE);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // Keeping the menu lets onOffsetChanged start toggling the search text.
        mMenu = menu;
        return true;
    }

    /**
     * Override the menu selected method for calling onto this callback the actions added
     * by clicking the items on the menu
     *
     * @param item the menu item selected
     * @return true for handling the item selected false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow calls finish, so the result logic in the finish override also runs here;
        // any other item is left unhandled.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * Show a simple progress dialog with the text passed as a param
     *
     * @param msg the text for the message to show
     */
    @Override
    public void showDialog(String msg, boolean isCancelable) {
        // One progress dialog is shared through a counter. For example, two calls give a count of
        // 2, the first dismiss leaves 1 and keeps it up, and the second reaches 0 and closes it.
        // When a dialog already exists under the tag, its message is kept and the new one is not
        // shown.
        mCountDialogs++;
        ProgressDialogFragment dialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.TAG);
        if (dialogFragment == null) {
            dialogFragment = ProgressDialogFragment.newInstance(msg, isCancelable);
        }
        if (!dialogFragment.isAdded()) {
            dialogFragment.setCancelable(isCancelable);
            dialogFragment.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }

    }

    /**
     * Dismiss the dialog progress showed previously
     */
    @Override
    public void dismissDialog() {
        try {
            // The count can drop below zero when no dialog was shown. It is reset to 0 only when
            // the dialog is actually dismissed, and any exception is logged.
            mCountDialogs--;
            ProgressDialogFragment dialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(ProgressDialogFragment.TAG);
            if (dialogFragment != null && mCountDialogs <= 0) {
                dialogFragment.dismiss();
                mCountDialogs = 0;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void finish() {
        // On the own profile the result is RESULT_OK with an empty intent. When opened from an
        // adapter, the later setResult replaces that with the user, position and suggestion text,
        // and the user may be null if it never loaded.
        if (mIsUserLogged) {
            setResult(RESULT_OK, new Intent());
        }
        if (mUserFromAdapter) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ARGS_USER, mUser);
            bundle.putInt(ARGS_USER_FROM_ADAPTER_POSITION, mPositionUserAdapter);
            bundle.putString(ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, mSuggestionUserAdapter);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Image memory is released on every trim level passed to this callback, not only severe
        // ones.
        ImageManager.freeMemory(this.getApplicationContext());
    }
}
