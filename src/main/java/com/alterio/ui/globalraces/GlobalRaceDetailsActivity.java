/*
 * Shows one race group, passed in the intent, as a tabbed screen: posts or gallery, chat, a
 * tracking launcher when the group enables tracking, a ranking web view, and the user's
 * registration. A sliding-up panel lists the group's pending tasks. onCreate builds the views,
 * then the pager, then loads the logo; initView starts the task request. The panel state, its
 * first row, the header row, the options badge and the help menu item are all kept in step from
 * the shared list field. Tab indices shift by one when tracking is on, so every index-based switch
 * here checks showTracking. The screen also toggles the group's notification level and creates
 * home-screen shortcuts, downloading the icon on a worker thread.
 */
package com.alterio.ui.globalraces;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.nekocode.badge.BadgeDrawable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.PendingTaskGlobalRace;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.tracking.TrackingActivity;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.BlankFragment;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.dialogs.OkCancelWithTitleDialogFragment;
import com.alterio.ui.globalraces.pendingtasksbar.PendingTasksAdapter;
import com.alterio.ui.groups.AccountGlobalRaceFragment;
import com.alterio.ui.groups.ChatGroupFragment;
import com.alterio.ui.login.AccessAppActivity;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.ui.widget.NonSwipeableViewPager;
import com.alterio.ui.widget.OnSwipeTouchListener;
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.utils.GlobalRaceUtil;
import com.alterio.utils.s3transferutility.Util;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Receives the gallery fragment from the feeds-and-gallery container through its callback. Below
 * Lollipop it also follows the app bar offset to swap the logo and the collapsing title.
 */
public class GlobalRaceDetailsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, RootFragmentGlobalRacesContainerFeedsAndGallery.OnChangesInRootFragmentGlobalRaces {

    public static final String TAG = "GlobalRaceDetailsActivity";
    /**
     * Request code for TaskDetailsActivity; every return with this code reloads the task list in
     * onActivityResult.
     */
    private static final int REQUEST_VISIT_TASK_DETAILS = 5585;
    /**
     * Compared against the resultCode of a task detail screen, not a requestCode; when a task
     * screen returns it, the pager switches to the ranking tab.
     */
    public static final int REQUEST_OPEN_RANKING = 5588;
    public static final int REQUEST_REGISTER = 5587;
    /**
     * Intent key for the Parcelable Group shown here; onCreate reads it before any view setup, and
     * most methods dereference it.
     */
    public static final String EXTRA_GROUP = GlobalRaceDetailsActivity.class.getCanonicalName() + "#EXTRA_GROUP";
    /**
     * Boolean intent key; when true the pager opens on the chat tab (index 1), and the jump to the
     * account tab in initViewPager is skipped.
     */
    public static final String EXTRA_NOTIFICATION_CHAT = GlobalRaceDetailsActivity.class.getCanonicalName() + "#EXTRA_NOTIFICATION_CHAT";

    /**
     * Boolean intent key; when true onCreate records an analytics event and refetches the group
     * from the server through requestGroup.
     */
    public static final String EXTRA_FROM_SHORTCUT = GlobalRaceDetailsActivity.class.getCanonicalName() + "#EXTRA_FROM_SHORTCUT";

    public static final String EXTRA_IS_PASS = GlobalRaceDetailsActivity.class.getCanonicalName() + "#EXTRA_IS_PASS";

    /**
     * The two notification levels. changeNotifications sends "any" for any stored level other than
     * "any", so an unknown stored value shows the muted icon and unmutes on the next toggle.
     */
    public static final String NOTIFICATION_LEVEL_ANY = "any";
    public static final String NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS = "only_notifications";

    private boolean mBooleanFromChatNotification = false;
    private boolean mFromShortcut = false;
    /**
     * Request code for TrackingActivity; when it returns, the pager jumps back to mPositionTab, so
     * the blank tracking page is not left on screen.
     */
    private static final int REQUEST_GO_TO_TRACKING = 5586;
    private ResponsiveImageView mImageViewLogoGlobalRace;

    /**
     * Kept so that the two clear methods can clean each guide up; null means that guide is not
     * showing.
     */
    private TourGuide mTourGuideTracking;
    private TourGuide mTourGuideTabFeedsAndGallery;

    private MenuItem mItemOptions, mItemNotifications, mItemHelp;
    private AccountGlobalRaceFragment mAccountFragment;
    /**
     * Layered icon of the options menu item into which ViewHelper.setBadgeCount draws the
     * pending-task count; it stays null until the menu exists.
     */
    private LayerDrawable mBadgeAlerts;

    private ListView mListAlerts;
    private SlidingUpPanelLayout mLayout;
    /**
     * Pending tasks shown in the sliding panel, filled by getAlerts. While the panel is open, its
     * first element is a synthetic row of type "header" added by addHeaderNotifications;
     * collapsing removes it.
     */
    private List<PendingTaskGlobalRace> list;
    private PendingTasksAdapter mNotificationsDesignAdapter;
    /**
     * Kept so setToolbarTasksPending can remove the previous panel listener before adding a new
     * one, leaving one listener after several reloads.
     */
    private SlidingUpPanelLayout.PanelSlideListener mPanelSlideListener;

    private Group mGlobalRace;

    private TabLayout mTabLayout;
    public NonSwipeableViewPager mViewPager;

    private Toolbar mToolbarMain;
    private Menu mMenu;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private GalleryVirtualRaceFragment mGalleryFragment;
    private RootFragmentGlobalRacesContainerFeedsAndGallery mRootFeedsGalleryFragment;
    private ChatGroupFragment mChatGroupFragment;
    private WebViewFragment mWebViewFragment;
    /**
     * Last tab index passed to setOnPageSelectedView. Selecting the tracking tab never updates it,
     * so returning from TrackingActivity restores the tab shown before.
     */
    private int mPositionTab = 0;
    /**
     * Static, so every instance of this activity shares it; onResume attaches and onStop detaches
     * this instance's offset listener.
     */
    public static AppBarLayout sAppBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_race_details);
        // The group must be present: initView, initViewPager and setData all dereference it.
        mGlobalRace = getIntent().getParcelableExtra(EXTRA_GROUP);
        mBooleanFromChatNotification = getIntent().getBooleanExtra(EXTRA_NOTIFICATION_CHAT, false);
        mFromShortcut = getIntent().getBooleanExtra(EXTRA_FROM_SHORTCUT, false);
        // Order matters: initView finds the tab layout, pager and logo view that initViewPager and
        // setData use, and it creates the list.
        initView();
        initViewPager();
        setData();
        Util.getCredentialsS3(getApplicationContext());

        // For launches from a shortcut only, the group is fetched again by id and the screen is
        // refreshed with the server's copy.
        if (mFromShortcut) {
            GATracker.trackEvent(getApplicationContext(), "shortcut_global_race_open_app", new HashMap<>());
            requestGroup();
        }

    }

    /**
     * Fetches the group by id, replaces mGlobalRace with the reply, then reloads the title, logo,
     * toolbar colours and the shortcut menu item. initViewPager is not rerun, so the tabs are not
     * rebuilt.
     */
    private void requestGroup() {

        // Without a network the helper shows its own toast and the refetch is skipped, leaving the
        // intent's group in place.
        if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
            return;
        }

        // Both callbacks below dismiss this loading dialog.
        showDialog(getString(R.string.loading), false);

        GlobalRacesApiServer.getGlobalRaceModel(mGlobalRace.idGroup,
                new Response.Listener<BaseModel<Group>>() {
                    @Override
                    public void onResponse(BaseModel<Group> baseModelResponse) {
                        dismissDialog();
                        mGlobalRace = baseModelResponse.data;
                        setTitle(mGlobalRace.name);

                        setData();

                        if (mGlobalRace.hasColors()) {
                            changeStyleToolbar();
                        }

                        if (mGlobalRace.showShortcutPopup) {
                            // mMenu is still null if the reply arrives before onCreateOptionsMenu;
                            // onCreateOptionsMenu then applies showShortcutPopup itself.
                            if (mMenu != null) {
                                mMenu.findItem(R.id.action_create_short_cut_gr).setVisible(true);
                                if (mGlobalRace.hasColors()) {
                                    colorizeIconsToolbar();
                                }
                            }
                        } else {
                            if (mMenu != null) {
                                mMenu.findItem(R.id.action_create_short_cut_gr).setVisible(false);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        dismissDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
    }


    /**
     * Finds the views, picks the toolbar by API level, installs tab-reselect handling, sets up the
     * hidden task panel and starts the task request.
     */
    private void initView() {
        // Created before getAlerts, so the reply handler and the badge helpers always find a list
        // to read.
        list = new ArrayList<>();
        sAppBarLayout = findViewById(R.id.appBar);
        sAppBarLayout.addOnOffsetChangedListener(this);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.tab_viewpager);

        // Before Lollipop a different toolbar view from the layout is used; onOffsetChanged also
        // acts only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mToolbarMain = findViewById(R.id.mToolbar_support_global_races);
        } else {
            mToolbarMain = findViewById(R.id.toolbar_navigation_global_race);
        }

        setSupportActionBar(mToolbarMain);

        if (mGlobalRace != null) {
            setTitle(mGlobalRace.name);
        } else {
            setTitle(getString(R.string.virtualrace_title));
        }

        showHomeUpButton();

        if (mGlobalRace.hasColors()) {
            changeStyleToolbar();
        }

        // Tapping the toolbar expands the app bar again, with animation, on Lollipop and later
        // only.
        mToolbarMain.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sAppBarLayout != null) {
                sAppBarLayout.setExpanded(true, true);
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the tab already shown refreshes or resets its content. The ranking web
            // view is at index 3 with tracking and at index 2 without, because the tracking
            // launcher takes index 2.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab != null) {

                    // With tracking on, reselecting index 2 (tracking) does nothing here and index
                    // 3 reloads the ranking. With tracking off, index 2 reloads the ranking and
                    // index 3 (account) does nothing.
                    if (tab.getPosition() == 2 || tab.getPosition() == 3) {
                        if (mGlobalRace.showTracking) {

                            if (tab.getPosition() == 3) {
                                if (mWebViewFragment != null) {
                                    mWebViewFragment.refreshWebView();
                                }
                            }

                        } else {
                            if (tab.getPosition() == 2) {
                                if (mWebViewFragment != null) {
                                    mWebViewFragment.refreshWebView();
                                }
                            }
                        }

                    } else {
                        switch (tab.getPosition()) {
                            case 0:
                                if (mRootFeedsGalleryFragment != null) {
                                    // Tab 0 hosts a container that switches between posts and
                                    // gallery. replaceFragment swaps the child, and setIcons(0)
                                    // redraws tab 0's icon and label to match.
                                    mRootFeedsGalleryFragment.replaceFragment();
                                    setIcons(0);
                                    GATracker.trackEvent(getApplicationContext(), "global_race_active_change_posts_gallery", new HashMap<>());
                                }
                                break;

                            case 1:
                                if (mChatGroupFragment != null) {
                                    // Reselecting chat scrolls it back to the first item.
                                    mChatGroupFragment.scrollToPosition(0);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    // Any reselection dismisses tutorials still on screen.
                    clearTutorialTracking();
                    clearTutorialTabFeedsGallery();
                }
            }
        });

        // The panel starts hidden with a 0.4 anchor; getAlerts shows it, and
        // setAnchorPointSlidingLayout resizes the anchor once tasks arrive.
        mListAlerts = findViewById(R.id.list);
        mLayout = findViewById(R.id.sliding_layout);
        mLayout.setAnchorPoint(0.4f);
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // Keeps the floating buttons' bottom margin in step with the hidden panel.
        setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
        mImageViewLogoGlobalRace = findViewById(R.id.imageview_globalRace);

        // Uses mGlobalRace.idGroup, so the intent's group must already have been read.
        getAlerts();

    }

    /**
     * Acts only below Lollipop. When the bar is fully collapsed (absolute offset equals the total
     * scroll range, e.g. offset -300 with range 300), the logo is hidden and the race name becomes
     * the collapsing title. At offset 0 the title is blanked and the logo shown; offsets in
     * between keep the last state.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                mCollapsingToolbarLayout.setTitle(null);
                mImageViewLogoGlobalRace.setVisibility(View.GONE);
                mCollapsingToolbarLayout.setTitle(mGlobalRace.name);
            } else if (verticalOffset == 0) {
                mCollapsingToolbarLayout.setTitle(null);
                mCollapsingToolbarLayout.setTitle("");
                mImageViewLogoGlobalRace.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The group's colours are hex without the '#', e.g. "1A2B3C" is parsed as "#1A2B3C". An empty
     * value uses the app default. A value that Color.parseColor rejects throws, is logged, and
     * also falls back to the default. Background and title colour sit in separate try blocks, so
     * one bad value does not block the other.
     */
    private void changeStyleToolbar() {

        try {
            if (!TextUtils.isEmpty(mGlobalRace.mainColor)) {
                mToolbarMain.setBackgroundColor(Color.parseColor("#" + mGlobalRace.mainColor));
            } else {
                mToolbarMain.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            mToolbarMain.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
        }

        try {
            if (!TextUtils.isEmpty(mGlobalRace.foregroundColor)) {
                mToolbarMain.setTitleTextColor(Color.parseColor("#" + mGlobalRace.foregroundColor));
            } else {
                mToolbarMain.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            mToolbarMain.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
        }

    }

    /**
     * Shows the tracking tooltip on the third touchable of the tab layout, which is the tracking
     * tab when tracking is on. It plays 500 ms later through a Handler on the calling thread's
     * looper.
     */
    private void initializeTutorialTracking() {
        try {
            // Tapping the overlay removes this tutorial.
            Overlay mOverlayTab = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.CIRCLE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearTutorialTracking();
                        }
                    });

            mTourGuideTracking = TourGuide.init(this).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setDescription(getString(R.string.tutorial_tracking))
                            .setBackgroundColor(getResources().getColor(R.color.pink_cherry)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Save preferences to show this tutorial only one time
                    AppPreferences.setTutorialTracking(true);
                    //Start tour guide
                    mTourGuideTracking.setOverlay(mOverlayTab).playOn(mTabLayout.getTouchables().get(2));
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same as the tracking tutorial, but on the first tab. When it is dismissed and the group has
     * tracking, the tracking tutorial follows if it has not been shown yet, so the two play in
     * sequence.
     */
    private void initializeTutorialFeedsGalleryTab() {
        try {

            Overlay mOverlayTab = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.CIRCLE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearTutorialTabFeedsGallery();

                            if (mGlobalRace.showTracking && mTabLayout != null) {
                                if (!AppPreferences.isTutorialTracking()) {
                                    initializeTutorialTracking();
                                }
                            }
                        }
                    });

            mTourGuideTabFeedsAndGallery = TourGuide.init(this).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setDescription(getString(R.string.tutorial_tab_feeds_gallery))
                            .setBackgroundColor(getResources().getColor(R.color.pink_cherry)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Save preferences to show this tutorial only one time
                    AppPreferences.setPrefsGRTabFeedsGallery(true);
                    //Start tour guide
                    mTourGuideTabFeedsAndGallery.setOverlay(mOverlayTab).playOn(mTabLayout.getTouchables().get(0));

                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

    /**
     * Returns true only when a guide was showing and cleanUp finished. The field is nulled, so a
     * second call returns false. An exception from cleanUp is printed and also yields false.
     */
    private boolean clearTutorialTracking() {
        try {
            if (mTourGuideTracking != null) {
                mTourGuideTracking.cleanUp();
                mTourGuideTracking = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same contract as clearTutorialTracking, for the posts-tab guide.
     */
    private boolean clearTutorialTabFeedsGallery() {
        try {
            if (mTourGuideTabFeedsAndGallery != null) {
                mTourGuideTabFeedsAndGallery.cleanUp();
                mTourGuideTabFeedsAndGallery = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The anchor grows with the row count, anchor = 0.2 + 0.1 × rows, capped at 1.0; e.g. 4 rows
     * give 0.6, and 8 or 9 rows give 1.0. With 0 rows, or 10 and more, the previous anchor is
     * kept. The count includes a header row if one is present.
     */
    private void setAnchorPointSlidingLayout() {

        switch (list.size()) {

            case 1:
                mLayout.setAnchorPoint(0.3f);
                break;
            case 2:
                mLayout.setAnchorPoint(0.4f);
                break;
            case 3:
                mLayout.setAnchorPoint(0.5f);
                break;
            case 4:
                mLayout.setAnchorPoint(0.6f);
                break;
            case 5:
                mLayout.setAnchorPoint(0.7f);
                break;
            case 6:
                mLayout.setAnchorPoint(0.8f);
                break;
            case 7:
                mLayout.setAnchorPoint(0.9f);
                break;
            case 8:
                mLayout.setAnchorPoint(1.0f);
                break;
            case 9:
                mLayout.setAnchorPoint(1.0f);
                break;

            default:
                break;
        }

    }

    /**
     * Requests the group's pending tasks and rebuilds the panel. The reply's "data" array is
     * mapped into PendingTaskGlobalRace items and copied into the shared list. Then the panel
     * state, header row, first-row badge, help item and options badge are adjusted. A network
     * error is only logged, and the panel keeps its current state.
     */
    private void getAlerts() {

        GlobalRacesApiServer.getTasks(mGlobalRace.idGroup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);

                    if (object != null) {

                        // getJSONArray throws when "data" is missing or is not an array, which
                        // ends handling in the catch.
                        JSONArray jsonArray = object.getJSONArray("data");

                        // Each element is read as a string and mapped on its own. One element
                        // that cannot be mapped ends the load in the catch below, before list is
                        // touched.
                        List<PendingTaskGlobalRace> parsed = new ArrayList<>();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            parsed.add(JacksonMapper.objectOrThrow(jsonArray.getString(i), PendingTaskGlobalRace.class));
                        }

                        // Cleared and refilled in place, so a header row from an earlier load is
                        // dropped along with the old tasks.
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            list.clear();
                        }
                        list.addAll(parsed);


                        // A non-empty reply shows the panel; an empty one hides it and resets the
                        // help item and the badge.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            // Both helpers read the refreshed list, so they run after it is
                            // filled.
                            changeNameTextAlerts();
                            showHideButtonHelp();

                            if (list.size() > 0) {
                                // The anchor is sized for the new row count before the new adapter
                                // is attached.
                                setAnchorPointSlidingLayout();
                                mNotificationsDesignAdapter = new PendingTasksAdapter(GlobalRaceDetailsActivity.this, R.layout.layout_compound_footer_task_pendings_global_race, list);
                                mListAlerts.setAdapter(mNotificationsDesignAdapter);


                                // On the chat tab (index 1) the panel is kept hidden and the count
                                // appears as a badge on the options icon. On other tabs, a hidden
                                // panel is raised to its collapsed strip with no badge.
                                if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
                                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                                    setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                                    showBadgeAlerts(true);
                                } else if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                    setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                    showBadgeAlerts(false);
                                }

                                // Once the state is settled, the first row is set up for it.
                                // Collapsed: the first task is collapsed and shows the row count
                                // as its badge, e.g. three tasks give badge 3. Expanded or
                                // anchored: the first task is expanded with badge 0 and a header
                                // row is inserted above it. Dragging: the panel is hidden.
                                if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {

                                    if (list.size() > 0) {
                                        if (!list.get(0).getType().equals("header")) {
                                            removeHeaderNotifications();

                                            if (list != null && list.size() > 0) {
                                                list.get(0).setExpanded(false);
                                                list.get(0).setBadge(list.size());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mNotificationsDesignAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    showBadgeAlerts(false);

                                } else if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED) ||
                                        mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                    if (list != null && list.size() > 0) {
                                        list.get(0).setExpanded(true);
                                        list.get(0).setBadge(0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mNotificationsDesignAdapter.notifyDataSetChanged();
                                            }
                                        });
                                        addHeaderNotifications();
                                    }
                                    showBadgeAlerts(false);
                                } else if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {

                                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                                    setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                                    showBadgeAlerts(false);
                                }


                                // Installs the panel's state listener and its swipe and tap
                                // handlers now that the list has rows.
                                setToolbarTasksPending();
                            } else {
                                if (mLayout != null && !mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                                    setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                                }
                                changeNameTextAlerts();
                                showHideButtonHelp();
                                showBadgeAlerts(false);
                            }

                        } else {
                            if (mLayout != null && !mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                                setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                            }
                            changeNameTextAlerts();
                            showHideButtonHelp();
                            showBadgeAlerts(false);
                        }

                    } else {
                        if (mLayout != null && !mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                        }
                        changeNameTextAlerts();
                        showHideButtonHelp();
                        showBadgeAlerts(false);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    /**
     * Wires the panel to the list. A state listener keeps the first row, the header and the badge
     * in step with the open or closed state; swipes and taps change the state, and tapping a task
     * row opens it. Called after every non-empty load; with an empty list it hides the panel
     * instead.
     */
    private void setToolbarTasksPending() {

        if (list.size() > 0) {
            mLayout.setEnabled(true);
            // Removes the listener installed by a previous load, so only one listener reacts to
            // state changes.
            if (mPanelSlideListener != null) {
                mLayout.removePanelSlideListener(mPanelSlideListener);
            }
            mPanelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                    Log.i(TAG, "onPanelStateChanged " + newState);
                    // HIDDEN shows the count on the options badge. EXPANDED, ANCHORED and DRAGGING
                    // clear the badge, expand the first row and add the header. COLLAPSED clears
                    // the badge, removes the header and puts the row count on the first row.
                    // DRAGGING counts as open, so the header appears as soon as a drag starts.
                    switch (newState) {
                        case HIDDEN:
                            showBadgeAlerts(true);
                            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                            break;
                        case EXPANDED:
                        case ANCHORED:
                        case DRAGGING:
                            showBadgeAlerts(false);
                            if (list != null && list.size() > 0) {
                                list.get(0).setExpanded(true);
                                list.get(0).setBadge(0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNotificationsDesignAdapter.notifyDataSetChanged();
                                    }
                                });
                                addHeaderNotifications();
                            }
                            break;
                        case COLLAPSED:
                            showBadgeAlerts(false);
                            removeHeaderNotifications();

                            if (list != null && list.size() > 0) {
                                list.get(0).setExpanded(false);
                                // Read after removeHeaderNotifications, so the header is not
                                // counted; e.g. a header plus four tasks gives badge 4.
                                list.get(0).setBadge(list.size());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNotificationsDesignAdapter.notifyDataSetChanged();
                                    }
                                });
                                setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            }
                            break;
                    }

                }
            };
            mLayout.addPanelSlideListener(mPanelSlideListener);


            // Tapping the faded area outside the panel opens it to its anchor point.
            mLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                }
            });

            mListAlerts.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d("ONSWIPE", "onSwipeLeft");
                    return false;
                }
            });


            // Right, left and downward swipes hide the panel, but only from the collapsed state;
            // an upward swipe anchors it from any state.
            mListAlerts.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {

                public void onSwipeRight() {
                    Log.d("ONSWIPE", "onSwipeRight");

                    if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                        setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }
                }

                public void onSwipeBottom() {
                    Log.d("ONSWIPE", "onSwipeBottom");

                    if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                        setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }
                }

                public void onSwipeLeft() {
                    Log.d("ONSWIPE", "onSwipeLeft");
                    if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                        setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }

                }

                public void onSwipeTop() {
                    Log.d("ONSWIPE", "onSwipeTop");
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

                }

            });


            // Row 0 acts as a toggle. On a collapsed panel, tapping any first row anchors it. With
            // the header on top, anchored goes to collapsed and expanded goes to anchored. Every
            // other tap, including row 0 in other states, opens TaskDetailsActivity for that row;
            // its return reloads the tasks.
            mListAlerts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                    if (i == 0 && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED) &&
                            list.size() > 0) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    } else if (i == 0 && list.size() > 0 && list.get(0).getType().equals("header") && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.ANCHORED)) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else if (i == 0 && list.size() > 0 && list.get(0).getType().equals("header") && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    } else {
                        Intent mIntent = new Intent(getApplicationContext(), TaskDetailsActivity.class);
                        // The item is sent as a Parcelable, so the cast fails at run time unless
                        // the model implements it.
                        mIntent.putExtra(TaskDetailsActivity.EXTRA_PENDING_TASK, (Parcelable) list.get(i));
                        mIntent.putExtra(TaskDetailsActivity.EXTRA_NAME_RACE, mGlobalRace.name);
                        startActivityForResult(mIntent, REQUEST_VISIT_TASK_DETAILS);
                    }
                }
            });


        } else if (list.size() == 0) {
            // An empty list hides the panel and resets the floating buttons' margins.
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

    }


    /**
     * Inserts a synthetic "header" row, titled with the alerts string, at index 0. A list that
     * already starts with a header is left alone, and an empty list gets none. getListCountTasks
     * skips this row when counting.
     */
    private void addHeaderNotifications() {
        if (list != null && list.size() > 0) {
            if (!list.get(0).getType().equals("header")) {
                PendingTaskGlobalRace mHeader = new PendingTaskGlobalRace();
                mHeader.setType("header");
                mHeader.setName(getString(R.string.virtual_race_alerts));
                mHeader.setExpanded(true);
                list.add(0, mHeader);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationsDesignAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Removes the header only when it sits at index 0.
     */
    private void removeHeaderNotifications() {
        if (list != null && list.size() > 0) {
            if (list.get(0).getType().equals("header")) {
                list.remove(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationsDesignAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Loads the group's logo into the header image; it runs again after requestGroup replaces the
     * group.
     */
    private void setData() {
        ImageManager.loadImage(mGlobalRace.logo, mImageViewLogoGlobalRace);
    }

    /**
     * Builds the pages in a fixed order: posts/gallery, chat, a blank page only when tracking is
     * on, ranking web view, account. With tracking the indices are 0–4 and ranking is 3; without,
     * 0–3 and ranking is 2. It then sets the tab icons, picks the starting tab, and chooses
     * between the shortcut prompt and the tutorials.
     */
    private void initViewPager() {
        if (mViewPager != null) {

            try {

                mRootFeedsGalleryFragment = RootFragmentGlobalRacesContainerFeedsAndGallery.newInstance(mGlobalRace, false);
                mChatGroupFragment = ChatGroupFragment.newInstance(mGlobalRace, true, false);
                // The ranking URL is the group's ranking URL with the logged-in user's id appended
                // by plain string concatenation; no separator is added.
                mWebViewFragment = WebViewFragment.newInstance(mGlobalRace.rankingUrl + UserLogged.getUserLogged().getIdUser());
                mAccountFragment = AccountGlobalRaceFragment.newInstance(mGlobalRace, false);

                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFrag(mRootFeedsGalleryFragment, "");
                adapter.addFrag(mChatGroupFragment, "");

                if (mGlobalRace.showTracking) {
                    // The blank page only reserves a slot for the tracking tab; selecting it
                    // starts TrackingActivity instead of showing content.
                    adapter.addFrag(new BlankFragment(), "");
                }

                adapter.addFrag(mWebViewFragment, "");
                adapter.addFrag(mAccountFragment, "");

                // Keeps every page alive: with five pages the limit is 4, so no page is torn down
                // when moving between tabs, and the web view and chat keep their state.
                mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);

                mViewPager.setAdapter(adapter);

                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Despite the name, true means tutorials are to be cleared; it is set
                        // whenever no tutorial was started for this selection.
                        boolean canInitializeTutorial = false;

                        if (mGlobalRace.showTracking) {
                            switch (position) {
                                // Selecting the tracking tab starts TrackingActivity. mPositionTab
                                // is not updated here, so onActivityResult switches back to the
                                // tab shown before.
                                case 2:
                                    startActivityForResult(new Intent(getApplicationContext(), TrackingActivity.class).putExtra(TrackingActivity.ARGS_GLOBAL_RACE, mGlobalRace), REQUEST_GO_TO_TRACKING);
                                    canInitializeTutorial = true;
                                    break;
                                default:
                                    setOnPageSelectedView(position);

                                    // Tutorials start only from posts, chat or ranking. The
                                    // tracking tutorial takes precedence over the posts one, and
                                    // each keeps being offered until its preference is set.
                                    if (position == 0 || position == 1 || position == 3) {

                                        if (mGlobalRace.showTracking && mTabLayout != null && !AppPreferences.isTutorialTracking()) {
                                            initializeTutorialTracking();
                                        } else if (mTabLayout != null && !AppPreferences.isPrefsGRTabFeedsGallery()) {
                                            initializeTutorialFeedsGalleryTab();
                                        } else {
                                            canInitializeTutorial = true;
                                        }

                                    } else {
                                        canInitializeTutorial = true;
                                    }
                                    break;
                            }

                        } else {
                            // Without tracking, no tutorial is started on page changes; any
                            // tooltip still showing is cleared.
                            setOnPageSelectedView(position);
                            canInitializeTutorial = true;
                        }

                        if (canInitializeTutorial) {
                            clearTutorialTracking();
                            clearTutorialTabFeedsGallery();
                        }

                        // Analytics is sent for every selection, including the tracking tab.
                        sendAnalyticsTab(position);

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // Tabs are created from the adapter here, so setupTabIcons must come after this call;
            // getTabAt returns null for tabs that do not exist.
            mTabLayout.setupWithViewPager(mViewPager);
        }

        if (mTabLayout != null) {
            setupTabIcons();

            // A chat notification opens directly on the chat tab; passing false switches without
            // the page animation.
            if (mBooleanFromChatNotification) {
                mViewPager.setCurrentItem(1, false);
                setIcons(1);
            }
        }


        ///SHOW SHORTCUT POPUP ON TOP
        if (mGlobalRace.showShortcutPopup) {

            // The shortcut prompt appears once per group: the id is saved to preferences before
            // the dialog shows, so accepting and cancelling both count. On later visits the posts
            // tutorial is offered first, then the tracking one, which is the reverse of the order
            // in onPageSelected.
            if (!AppPreferences.getIdsToListIdsGrShortcutPopupShowed().contains(mGlobalRace.idGroup)) {

                AppPreferences.addIdToListIdsGrShortcutPopupShowed(mGlobalRace.idGroup);

                OkCancelDialogFragment fragment = OkCancelDialogFragment.newInstance(getString(R.string.title_create_shortcut), getString(R.string.cancel), getString(R.string.create));
                fragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
                    @Override
                    public void onAccept() {

                        GATracker.trackEvent(getApplicationContext(), "popup_shortcut_global_race_create", new HashMap<>());
                        createShortcutOfThisGroup();
                    }

                    @Override
                    public void onCancel() {
                        GATracker.trackEvent(getApplicationContext(), "popup_shortcut_global_race_close", new HashMap<>());


                    }
                });
                fragment.show(getSupportFragmentManager(), TAG);
            } else if (mTabLayout != null && !AppPreferences.isPrefsGRTabFeedsGallery()) {
                initializeTutorialFeedsGalleryTab();

            } else if (mGlobalRace.showTracking && mTabLayout != null && !AppPreferences.isTutorialTracking()) {
                initializeTutorialTracking();
            }

        } else {

            // The screen opens on the account tab (4 with tracking, 3 without) instead of running
            // tutorials. That happens unless the inscription preference is set and the donation
            // tutorial cannot be shown, or the screen was opened from a chat notification.
            if (AppPreferences.isPrefSavedChangeInscriptionGR() && !GlobalRaceUtil.canShowTutorialDonation(mGlobalRace)) {
                // When the account tab is not forced, the posts tutorial is offered first, then
                // the tracking one.
                if (mTabLayout != null && !AppPreferences.isPrefsGRTabFeedsGallery()) {
                    initializeTutorialFeedsGalleryTab();

                } else if (mGlobalRace.showTracking && mTabLayout != null && !AppPreferences.isTutorialTracking()) {
                    initializeTutorialTracking();

                }
            } else if (!mBooleanFromChatNotification) {
                int index = mGlobalRace.showTracking ? 4 : 3;
                mViewPager.setCurrentItem(index, false);
                setIcons(index);
            }

        }
    }

    /**
     * Maps a tab index to an analytics event. The ranking and registration events shift by one
     * when tracking is on, and the tracking tab (index 2 with tracking) sends none.
     */
    private void sendAnalyticsTab(int position) {
        if (position == 0 || position == 1) {
            switch (position) {

                case 0:
                    GATracker.trackEvent(getApplicationContext(), "global_race_active_press_posts", new HashMap<>());
                    break;

                case 1:
                    GATracker.trackEvent(getApplicationContext(), "global_race_active_press_comments", new HashMap<>());
                    break;

                default:
                    break;
            }

        } else {
            if (mGlobalRace.showTracking) {
                switch (position) {

                    case 2:
                        break;
                    case 3:
                        GATracker.trackEvent(getApplicationContext(), "global_race_active_press_ranking", new HashMap<>());
                        break;
                    case 4:
                        GATracker.trackEvent(getApplicationContext(), "global_race_active_press_my_registration", new HashMap<>());
                        break;

                    default:
                        break;
                }
            } else {
                switch (position) {

                    case 2:
                        GATracker.trackEvent(getApplicationContext(), "global_race_active_press_ranking", new HashMap<>());
                        break;
                    case 3:
                        GATracker.trackEvent(getApplicationContext(), "global_race_active_press_my_registration", new HashMap<>());
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Common handling when a content tab becomes visible. It stores the tab to return to, hides
     * the task panel, collapses the app bar with animation, redraws the tab icons, and moves the
     * pending count onto the options badge.
     */
    private void setOnPageSelectedView(int position) {
        mPositionTab = position;
        setTitle(mGlobalRace.name);

        if (!mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

        if (sAppBarLayout != null) {
            sAppBarLayout.setExpanded(false, true);
        }

        if (mTabLayout != null) {
            setIcons(position);
        }
        // True means the panel is hidden, so showBadgeAlerts puts the task count on the options
        // icon.
        showBadgeAlerts(true);
    }

    /**
     * False until the container exists. After that, the container reports which child it shows,
     * and that picks the posts or gallery icon and label for tab 0.
     */
    private boolean isFragmentFeedsInFirstTab() {
        if (mRootFeedsGalleryFragment != null) {
            return mRootFeedsGalleryFragment.isCurrentFragmentFeeds();
        }
        return false;
    }

    /**
     * Holds the pages and their titles in two parallel lists. Pages are added before setAdapter,
     * and this class has no way to remove them.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * POSITION_NONE tells the pager that no page keeps its position, so notifyDataSetChanged
         * makes it drop and re-add every page.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Sets the initial icons and labels, with tab 0 highlighted since the pager starts there. The
     * tabs must already exist; getTabAt returns null for a missing index.
     */
    private void setupTabIcons() {

        if (mTabLayout == null) {
            mTabLayout = findViewById(R.id.tabLayout);
        }

        mTabLayout.getTabAt(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), isFragmentFeedsInFirstTab() ? R.drawable.ic_menu_runsfeed_selected : R.drawable.ic_view_gallery_green));
        mTabLayout.getTabAt(0).setText(getString(isFragmentFeedsInFirstTab() ? R.string.gr_feeds : R.string.gr_gallery));
        mTabLayout.getTabAt(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_runsfeed_comment_black));
        mTabLayout.getTabAt(1).setText(getString(R.string.gr_chat));

        if (mGlobalRace.showTracking) {
            mTabLayout.getTabAt(2).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_play_cherry_empty));
            // The label is built as HTML so that only this tab's text is coloured.
            mTabLayout.getTabAt(2).setText(Html.fromHtml(" <font color=\"" + ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry) + "\"> " + getString(R.string.run) + "</font>"));
            mTabLayout.getTabAt(3).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_leaderboards_groups_black));
            mTabLayout.getTabAt(3).setText(getString(R.string.gr_leaderbord));
            mTabLayout.getTabAt(4).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_inscription_black));
            mTabLayout.getTabAt(4).setText(getString(R.string.virtual_race_tab_my_account));

        } else {
            mTabLayout.getTabAt(2).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_leaderboards_groups_black));
            mTabLayout.getTabAt(2).setText(getString(R.string.gr_leaderbord));
            mTabLayout.getTabAt(3).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_inscription_black));
            mTabLayout.getTabAt(3).setText(getString(R.string.virtual_race_tab_my_account));
        }

    }

    /**
     * Resets every tab to its default icon and label, then swaps in the highlighted icon for the
     * selected position; the tracking tab keeps the same icon when selected. Exceptions, such as a
     * null tab, are logged rather than thrown.
     */
    private void setIcons(int position) {

        try {
            if (mTabLayout == null) {
                mTabLayout = findViewById(R.id.tabLayout);
            }


            // Tab 0's default icon here differs from the highlighted one used by setupTabIcons and
            // by case 0 below.
            mTabLayout.getTabAt(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), isFragmentFeedsInFirstTab() ? R.drawable.ic_runsfeed_black : R.drawable.ic_view_gallery_black));
            mTabLayout.getTabAt(0).setText(getString(isFragmentFeedsInFirstTab() ? R.string.gr_feeds : R.string.gr_gallery));
            mTabLayout.getTabAt(1).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_runsfeed_comment_black));
            mTabLayout.getTabAt(1).setText(getString(R.string.gr_chat));

            if (mGlobalRace.showTracking) {
                mTabLayout.getTabAt(2).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_play_cherry_empty));
                mTabLayout.getTabAt(2).setText(Html.fromHtml(" <font color=\"" + ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry) + "\"> " + getString(R.string.run) + "</font>"));
                mTabLayout.getTabAt(3).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_leaderboards_groups_black));
                mTabLayout.getTabAt(3).setText(getString(R.string.gr_leaderbord));
                mTabLayout.getTabAt(4).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_inscription_black));
                mTabLayout.getTabAt(4).setText(getString(R.string.virtual_race_tab_my_account));

                switch (position) {
                    case 0:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), isFragmentFeedsInFirstTab() ? R.drawable.ic_menu_runsfeed_selected : R.drawable.ic_view_gallery_green));
                        break;

                    case 1:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_runsfeed_comment_green));
                        break;


                    case 2:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_play_cherry_empty));
                        break;

                    case 3:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_leaderboards_groups_green));
                        break;

                    case 4:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_inscription_green));
                        break;

                    default:
                        break;
                }

            } else {
                mTabLayout.getTabAt(2).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_leaderboards_groups_black));
                mTabLayout.getTabAt(2).setText(getString(R.string.gr_leaderbord));
                mTabLayout.getTabAt(3).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_inscription_black));
                mTabLayout.getTabAt(3).setText(getString(R.string.virtual_race_tab_my_account));

                switch (position) {
                    case 0:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), isFragmentFeedsInFirstTab() ? R.drawable.ic_menu_runsfeed_selected : R.drawable.ic_view_gallery_green));
                        break;

                    case 1:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_runsfeed_comment_green));
                        break;


                    case 2:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_leaderboards_groups_green));
                        break;

                    case 3:
                        mTabLayout.getTabAt(position).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_inscription_green));
                        break;

                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * Home calls finish, which may also start the main screen. The notification, shortcut and FAQ
     * items run their action and then fall through to return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_more_info:
                goToLandingGlobalRace();
                return true;

            case R.id.action_notification:
                requestChangeNotificationsGroup();
                break;

            case R.id.action_help:
                showStatusHelp();
                return true;

            case R.id.action_create_short_cut_gr:
                GATracker.trackEvent(getApplicationContext(), "shortcut_global_race_create", new HashMap<>());
                createShortcutOfThisGroup();
                break;

            case R.id.faq:
                goToFAQ();
                break;

        }
        return false;
    }

    /**
     * Opening the overflow menu first hides the task panel and resets the button margins.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (mLayout != null && !mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from this activity.
     */
    private void goToFAQ() {
        GATracker.trackEvent(getApplicationContext(), "global_race_faq", new HashMap<>());
        GATracker.trackScreen(this, "Global_race_faq");
        Intent intent = new Intent(getApplicationContext(), WebViewNavigatorActivity.class);
        intent.putExtra("url", getString(R.string.url_faq_virtual_race));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Muting asks for confirmation: with level "any" a dialog comes before the request, while
     * switching back from muted sends it directly. Both paths check the network before
     * changeNotifications checks it again.
     */
    private void requestChangeNotificationsGroup() {
        GATracker.trackEvent(getApplicationContext(), "global_race_notification", new HashMap<>());

        if (mGlobalRace != null) {

            if (mGlobalRace.notificationLevel.equals(NOTIFICATION_LEVEL_ANY)) {

                OkCancelWithTitleDialogFragment fragment = OkCancelWithTitleDialogFragment.newInstance(getString(R.string.title_mute_gr), getString(R.string.mute_gr));
                fragment.setListener(new OkCancelWithTitleDialogFragment.OnLogoutDialogListener() {
                    @Override
                    public void onAccept() {

                        if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
                            dismissDialog();
                            return;
                        }
                        changeNotifications();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);

            } else {
                if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
                    return;
                }
                changeNotifications();
            }
        }
    }

    /**
     * Sends the opposite level to the server and updates the group's level only after a successful
     * reply; e.g. "any" sends "only_notifications". The finally block redraws the bell from the
     * stored level either way, and the error listener leaves the level unchanged.
     */
    private void changeNotifications() {

        if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) {
            return;
        }

        // The mute request is keyed by groupCode, while the task and group requests use idGroup.
        if (mGlobalRace == null || mGlobalRace.notificationLevel == null || mGlobalRace.groupCode == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }

        showDialog(getString(R.string.loading), true);

        // Any stored level other than "any" toggles to "any".
        final String typeNotification = mGlobalRace.notificationLevel.
                equals(NOTIFICATION_LEVEL_ANY) ? NOTIFICATION_LEVEL_ONLY_NOTIFICATIONS :
                NOTIFICATION_LEVEL_ANY;

        GroupsApiServer.muteGroup(mGlobalRace.groupCode, typeNotification,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            dismissDialog();

                            mGlobalRace.notificationLevel = typeNotification;

                            if (mGlobalRace != null) {
                                if (mGlobalRace.notificationLevel.equals(NOTIFICATION_LEVEL_ANY)) {
                                    Toast.makeText(getApplicationContext(), GlobalRaceDetailsActivity.this.getString(R.string.notifications_succes_activated), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), GlobalRaceDetailsActivity.this.getString(R.string.notifications_succes_disabled), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), GlobalRaceDetailsActivity.this.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            dismissDialog();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        } finally {

                            if (mItemNotifications != null) {
                                if (mGlobalRace.notificationLevel.equals(NOTIFICATION_LEVEL_ANY)) {
                                    mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_notifications_black));
                                } else {
                                    mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_no_notifications_black));
                                }
                            }

                            // The new bell drawable is tinted again with the group colour when the
                            // group has colours.
                            if (mGlobalRace.hasColors()) {
                                colorizeIconsToolbar();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        dismissDialog();
                        Crashlytics.logException(error);
                    }
                }, TAG);
    }

    /**
     * The help item brings the task panel back as its collapsed strip, even after it was swiped
     * away.
     */
    private void showStatusHelp() {
        if (mLayout != null) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

    }

    /**
     * Opens the race's landing page with the group and a flag saying the user is already in the
     * race.
     */
    private void goToLandingGlobalRace() {
        GATracker.trackEvent(getApplicationContext(), "global_race_web", new HashMap<>());
        Intent intent = new Intent(getApplicationContext(), WebViewVirtualRaceActivity.class);
        intent.putExtra("group", mGlobalRace);
        intent.putExtra("isUserInVirtualRace", true);
        startActivity(intent);
    }

    /**
     * Moves the posts and gallery floating buttons clear of the panel by setting their margins:
     * bottom 55 dp when collapsed, 10 dp in every other state, 16 dp left and top, 10 dp right.
     * Density converts dp to pixels; e.g. density 2.0 gives a bottom of 110 px when collapsed and
     * 20 px otherwise.
     */
    private void setStateLayoutAlerts(SlidingUpPanelLayout.PanelState state) {
        if (state != null) {
            try {
                int px = 10;

                if (state.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    px = 55;
                } else if (state.equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                    px = 10;
                }

                float d = getApplicationContext().getResources().getDisplayMetrics().density;
                int bottom = (int) (px * d);
                int paddingPx = (int) (16 * d);
                int paddingPxRight = (int) (10 * d);

                // The buttons are static fields of the two fragments. Each one is adjusted only
                // when it exists, and both need RelativeLayout parents for the cast.
                if (FeedsGlobalRace.sFab != null) {
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) FeedsGlobalRace.sFab.getLayoutParams();
                    layout.setMargins(paddingPx, paddingPx, paddingPxRight, bottom);
                    FeedsGlobalRace.sFab.setLayoutParams(layout);
                }

                if (GalleryVirtualRaceFragment.sFab != null) {
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) GalleryVirtualRaceFragment.sFab.getLayoutParams();
                    layout.setMargins(paddingPx, paddingPx, paddingPxRight, bottom);
                    GalleryVirtualRaceFragment.sFab.setLayoutParams(layout);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Runs each time the menu is prepared. It refreshes the cached items, shows the bell only on
     * the chat tab with the icon matching the level, reapplies colours, and sets the badge from
     * the panel state: the count when hidden, 0 otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        mMenu = menu;

        mItemNotifications = menu.findItem(R.id.action_notification);
        mItemOptions = menu.findItem(R.id.action_options);
        // The options icon must be a LayerDrawable for this cast; the badge is drawn into it.
        mBadgeAlerts = (LayerDrawable) mItemOptions.getIcon();

        if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
            if (mItemNotifications != null) {
                mItemNotifications.setVisible(false);
            }

        } else {
            mItemNotifications.setVisible(true);
            if (mGlobalRace.notificationLevel.equals(NOTIFICATION_LEVEL_ANY)) {
                mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_notifications_black));
            } else {
                mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_no_notifications_black));
            }
        }

        if (mGlobalRace.hasColors()) {
            colorizeIconsToolbar();
        }

        changeNameTextAlerts();

        if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
            showBadgeAlerts(true);
        } else {
            showBadgeAlerts(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Caches the items that other methods update. The shortcut item follows showShortcutPopup, and
     * requestGroup may change it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_global_race, menu);

        mMenu = menu;

        mItemNotifications = menu.findItem(R.id.action_notification);
        mItemOptions = menu.findItem(R.id.action_options);
        mBadgeAlerts = (LayerDrawable) mItemOptions.getIcon();
        mItemHelp = menu.findItem(R.id.action_help);

        if (mGlobalRace != null && mGlobalRace.notificationLevel != null) {
            if (mGlobalRace.notificationLevel.equals(NOTIFICATION_LEVEL_ANY)) {
                mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_notifications_black));
            } else {
                mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_no_notifications_black));
            }
        }

        if (mGlobalRace != null && mGlobalRace.showShortcutPopup) {
            menu.findItem(R.id.action_create_short_cut_gr).setVisible(true);

        } else {
            menu.findItem(R.id.action_create_short_cut_gr).setVisible(false);
        }

        if (mGlobalRace.hasColors()) {
            colorizeIconsToolbar();
        }


        return true;
    }

    /**
     * Tints the toolbar icons and the options and bell items with the group's foreground colour.
     * An invalid hex value falls back to the default light colour, and an empty value leaves the
     * tint untouched.
     */
    private void colorizeIconsToolbar() {

        if (mToolbarMain != null && mGlobalRace != null) {
            if (!TextUtils.isEmpty(mGlobalRace.foregroundColor)) {
                try {
                    ViewHelper.colorizeIconToolbar(mToolbarMain, Color.parseColor("#" + mGlobalRace.foregroundColor));
                    ViewHelper.tintMenuIcon(mItemOptions, Color.parseColor("#" + mGlobalRace.foregroundColor));
                    ViewHelper.tintMenuIcon(mItemNotifications, Color.parseColor("#" + mGlobalRace.foregroundColor));


                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);

                    ViewHelper.colorizeIconToolbar(mToolbarMain,
                            ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
                    ViewHelper.tintMenuIcon(mItemOptions,
                            ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
                    ViewHelper.tintMenuIcon(mItemNotifications,
                            ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
                }

            }
        }

    }


    /**
     * Shows the help item when the list has rows; with an empty list it changes nothing, and
     * changeNameTextAlerts does the hiding.
     */
    private void showHideButtonHelp() {
        try {
            if (list != null && list.size() > 0) {
                if (list != null && list.size() > 0) {
                    if (mItemHelp != null) {
                        mItemHelp.setVisible(true);
                    }
                } else {
                    mItemHelp.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * The flag says whether the panel is hidden: true draws the pending count from
     * getListCountTasks on the options icon, false sets it to 0. If the options item is not cached
     * yet, it is looked up from mMenu first, which needs the menu to exist.
     */
    private void showBadgeAlerts(boolean hidden) {
        if (hidden) {

            if (mItemOptions == null && mMenu != null) {
                mItemOptions = mMenu.findItem(R.id.action_options);
                mBadgeAlerts = (LayerDrawable) mItemOptions.getIcon();

                if (mBadgeAlerts != null) {
                    ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, 0);
                }

            }

            if (mBadgeAlerts != null) {
                ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, getListCountTasks());
            }
        } else {

            if (mItemOptions == null) {
                if (mMenu != null) {
                    mItemOptions = mMenu.findItem(R.id.action_options);
                    mBadgeAlerts = (LayerDrawable) mItemOptions.getIcon();

                    if (mBadgeAlerts != null) {
                        ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, 0);
                    }
                }
                if (mBadgeAlerts != null) {
                    ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, 0);
                }
            }

            if (mBadgeAlerts != null) {
                ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, 0);
            }
        }
    }

    /**
     * Sets the help item's title and visibility from the list. An empty list hides it; rows with
     * no countable tasks show the plain title; countable tasks add a badge with their count after
     * the title, e.g. a badge reading 2. Last, the options badge shows the count only while the
     * panel is hidden.
     */
    private void changeNameTextAlerts() {
        if (list != null) {


            if (list.size() == 0) {
                if (mItemHelp != null) {
                    mItemHelp.setVisible(Boolean.FALSE);
                }
            } else {

                if (getListCountTasks() == 0) {
                    if (mItemHelp != null) {
                        mItemHelp.setVisible(Boolean.TRUE);
                        mItemHelp.setTitle(getString(R.string.virtual_race_alerts));
                    }
                } else if (getListCountTasks() > 0) {

                    BadgeDrawable badge = new BadgeDrawable.Builder()
                            .type(1)
                            .badgeColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry))
                            .textColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                            .number(getListCountTasks())
                            .build();

                    SpannableString content = new SpannableString(TextUtils.concat(getString(R.string.virtual_race_alerts) + " ", badge.toSpannable(), " "));

                    if (mItemHelp != null) {
                        mItemHelp.setTitle(content);
                    }


                    if (mItemHelp != null) {
                        mItemHelp.setVisible(Boolean.TRUE);
                    }
                } else if (list.size() > 0) {

                    if (mItemHelp != null) {
                        mItemHelp.setTitle(getString(R.string.virtual_race_alerts));
                        mItemHelp.setVisible(Boolean.TRUE);
                    }
                } else {
                    if (mItemHelp != null) {
                        mItemHelp.setVisible(Boolean.FALSE);
                    }
                }

            }
        } else {
            if (mItemHelp != null) {
                mItemHelp.setVisible(Boolean.FALSE);
            }
        }

        // Looks the options item up when the menu exists but the item has not been cached yet.
        if (mItemOptions == null && mMenu != null) {
            mItemOptions = mMenu.findItem(R.id.action_options);
            mBadgeAlerts = (LayerDrawable) mItemOptions.getIcon();
        }

        if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN) && mBadgeAlerts != null) {
            ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, getListCountTasks());
        } else {
            ViewHelper.setBadgeCount(GlobalRaceDetailsActivity.this, mBadgeAlerts, 0);
        }

    }


    /**
     * Counts rows whose type is neither "header" nor "info"; e.g. a header, one info row and three
     * tasks count 3. A null or empty list counts 0. Every row needs a non-null type for the equals
     * calls.
     */
    private int getListCountTasks() {
        int counter = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                if (!list.get(i).getType().equals("header") && !list.get(i).getType().equals("info")) {
                    counter++;
                }
            }
            return counter;
        }
        return 0;
    }

    /**
     * Back first closes an expanded or anchored panel to its strip, with the button margins
     * adjusted; only when the panel is collapsed or hidden does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED) ||
                mLayout != null && mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.ANCHORED)) {
            setStateLayoutAlerts(SlidingUpPanelLayout.PanelState.COLLAPSED);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }


    }

    /**
     * Forwards every result to the gallery fragment, but only for groups with tracking, then
     * handles the two requests started here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mGalleryFragment != null && mGlobalRace != null && mGlobalRace.showTracking) {
            mGalleryFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_GO_TO_TRACKING) {

            if (mViewPager != null) {
                mViewPager.setCurrentItem(mPositionTab, false);
            }
        } else if (requestCode == REQUEST_VISIT_TASK_DETAILS) {

            // A task screen may ask for the ranking, which is index 3 with tracking and 2 without.
            // The tasks are reloaded after every return from a task screen.
            if (resultCode == REQUEST_OPEN_RANKING) {
                mViewPager.setCurrentItem(mGlobalRace != null && mGlobalRace.showTracking ? 3 : 2);
            }

            getAlerts();
        }
    }

    /**
     * Called by the feeds-and-gallery container when it creates its gallery. The reference serves
     * activity results and the read permission.
     */
    @Override
    public void onInstanceGalleryFragmentCreated(GalleryVirtualRaceFragment fragment) {
        this.mGalleryFragment = fragment;
    }

    /**
     * Needs the group's icon URL; without one, an error toast is shown and nothing is created.
     * Android O and later pin a shortcut through ShortcutManager with a 72 px icon; earlier
     * versions broadcast the launcher install intent with a 128 px icon.
     */
    private void createShortcutOfThisGroup() {

        if (mGlobalRace.icon == null || TextUtils.isEmpty(mGlobalRace.icon)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createShortCutWithShortCutManager();
        } else {
            createShortCutWithIntent();
        }
    }

    /**
     * Runs on the download thread. It puts the bitmap into the launcher intent, falling back to
     * the app logo resource if that fails, broadcasts the install action, and posts the success
     * toast to the UI thread. The "duplicate" extra set to false asks the launcher not to add a
     * second copy.
     */
    private void fillIntent(final Intent shortCutIntent, Bitmap bitmap) {
        try {
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_logo_alterio));
        }

        shortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortCutIntent.putExtra("duplicate", false);

        getApplicationContext().sendBroadcast(shortCutIntent);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.create_shortcut_successfully), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The shortcut opens AccessAppActivity with the group id and, when serialization works, the
     * group as JSON; Gson skips final, transient and static fields. A failed serialization is only
     * logged, and the shortcut then carries the id alone.
     */
    private void createShortCutWithIntent() {
        Intent intentStartApp = new Intent(getApplicationContext(), AccessAppActivity.class);
        intentStartApp.setAction(Intent.ACTION_MAIN);
        intentStartApp.putExtra("extra_from_shortcut_global_race", true);
        intentStartApp.putExtra("idGroup", mGlobalRace.idGroup);

        try {
            final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
            final String serializedGroup = gson.toJson(mGlobalRace);
            intentStartApp.putExtra("groupSerialized", serializedGroup);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        final Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentStartApp);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mGlobalRace.name);

        // The icon download runs on a new thread, and the callbacks run on that thread, so UI work
        // inside them is posted with runOnUiThread.
        new Thread(new GetBitmapTask(mGlobalRace.icon, 128, new GetBitmapTask.Callback() {
            @Override
            public void onFinish(Bitmap bitmap) {
                fillIntent(addIntent, bitmap);
            }

            @Override
            public void onError(Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.create_shortcut_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        })).start();
    }


    /**
     * Downloads an image and scales it to a square bitmap of the given size.
     */
    static class GetBitmapTask implements Runnable {
        /**
         * Address of the image to download.
         */
        private final String uri;
        /**
         * Width and height of the result in pixels; the image is scaled to a square, so a
         * non-square source is stretched.
         */
        private final int size;
        /**
         * Invoked from run, on whichever thread runs this task.
         */
        private final Callback callback;

        public GetBitmapTask(String uri, int size, Callback callback) {
            this.uri = uri;
            this.size = size;
            this.callback = callback;
        }

        /**
         * Opens the URL, decodes the stream, and disconnects an HTTP connection in the finally
         * block. A stream that does not decode gives null, which is turned into an IOException so
         * it reaches onError just like a network failure.
         */
        @Override
        public void run() {
            try {
                URL url = new URL(uri);
                URLConnection connection = url.openConnection();
                Bitmap bitmap;
                try (InputStream inputStream = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                if (bitmap == null) {
                    throw new IOException("Image could not be decoded");
                }
                // Filtering is on for smoother scaling; e.g. with size 128, a 400×300 image
                // becomes 128×128.
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                callback.onFinish(bitmap);
            } catch (IOException e) {
                Crashlytics.logException(e);
                callback.onError(e);
            }
        }

        /**
         * onFinish receives the scaled bitmap; onError receives the failure.
         */
        public interface Callback {
            void onFinish(Bitmap bitmap);

            void onError(Throwable t);
        }
    }


    /**
     * Downloads a 72 px icon and asks ShortcutManager to pin a shortcut built by
     * createShortcutForUrl. requestPinShortcut is called on the download thread, and the launcher
     * decides how to confirm the pin.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createShortCutWithShortCutManager() {

        ShortcutManager shortcutManager = getApplicationContext().getSystemService(ShortcutManager.class);

        new Thread(new GetBitmapTask(mGlobalRace.icon, 72, new GetBitmapTask.Callback() {
            @Override
            public void onFinish(Bitmap bitmap) {
                ShortcutInfo.Builder mShortcut = fillIconInShortcut(createShortcutForUrl(), bitmap);
                shortcutManager.requestPinShortcut(mShortcut.build(), null);
            }

            @Override
            public void onError(Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.create_shortcut_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        })).start();
    }

    /**
     * The shortcut id is the group id, so one group always maps to the same shortcut id. The
     * launch intent carries the same extras as the legacy shortcut.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private ShortcutInfo.Builder createShortcutForUrl() {

        String id = mGlobalRace.idGroup;
        ShortcutInfo.Builder mShortcut = new ShortcutInfo.Builder(getApplicationContext(), id);
        Intent shortCutIntent = new Intent(getApplicationContext(), AccessAppActivity.class);
        shortCutIntent.setAction(Intent.ACTION_MAIN);
        shortCutIntent.putExtra("extra_from_shortcut_global_race", true);
        shortCutIntent.putExtra("idGroup", id);

        try {
            final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
            final String serializedGroup = gson.toJson(mGlobalRace);
            shortCutIntent.putExtra("groupSerialized", serializedGroup);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        mShortcut.setIntent(shortCutIntent);
        mShortcut.setShortLabel(mGlobalRace.name);

        return mShortcut;
    }

    /**
     * Falls back to the launcher drawable when the bitmap cannot be made into an icon.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private ShortcutInfo.Builder fillIconInShortcut(ShortcutInfo.Builder mShortcut, Bitmap bitmap) {
        try {
            mShortcut.setIcon(Icon.createWithBitmap(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            mShortcut.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_launcher));
        }

        return mShortcut;
    }


    /**
     * Clears the tint ViewHelper applied to the options and bell icons. The bell is set to each of
     * its two icons in turn, and each is cleared.
     */
    @Override
    protected void onDestroy() {

        if (mItemNotifications != null && mItemOptions != null && getApplicationContext() != null) {
            ViewHelper.clearTintIcon(mItemOptions);

            mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_notifications_black));
            ViewHelper.clearTintIcon(mItemNotifications);

            mItemNotifications.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_no_notifications_black));
            ViewHelper.clearTintIcon(mItemNotifications);
        }

        super.onDestroy();
    }

    /**
     * Re-attaches the offset listener whenever the screen returns; onStop removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sAppBarLayout != null) {
            sAppBarLayout.addOnOffsetChangedListener(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sAppBarLayout != null) {
            sAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }


    /**
     * When nothing started this screen for a result (getCallingActivity() is null, as with a plain
     * startActivity launch), MainActivity is started in a fresh task first, so closing the screen
     * lands on the main screen. Screens opened with startActivityForResult simply close.
     */
    @Override
    public void finish() {
        if (getCallingActivity() == null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.finish();

    }

    /**
     * Once the first permission in the result is granted, finishes the download or gallery pick
     * the fragment asked for. A denial, or an empty result such as a cancelled request, shows a
     * toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_BIBNUMBER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mAccountFragment != null) {
                        mAccountFragment.clickDownloadBibNumber();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
                }
                break;

            case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_CERTIFICATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mAccountFragment != null) {
                        mAccountFragment.clickDownloadCertificate();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
                }
                break;

            case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_BADGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mAccountFragment != null) {
                        mAccountFragment.clickDownloadBadge();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
                }
                break;


            case ImageHelper.REQUEST_READ_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mGalleryFragment != null) {
                        mGalleryFragment.getPictureFromGallery();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                }
                break;


            default:
                break;
        }

    }
}
