/*
 * Shows one past global race: onCreate reads the race (a Group) from the launching intent, sets up
 * the toolbar, title and logo, then builds a five-tab bottom bar whose tabs map by index onto five
 * pager pages (ranking, participation, feeds/gallery, chat, landing page). Picking a tab moves the
 * pager and logs an analytics event, while picking the already selected third tab swaps the feeds
 * and gallery views inside the container fragment. Each tab press also clears the one-time
 * tutorial, refreshes the third tab's icon and collapses the app bar. The participation fragment
 * is kept so that permission results can resume its downloads.
 */
package com.alterio.ui.globalraces;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.groups.AccountGlobalRaceFragment;
import com.alterio.ui.groups.ChatGroupFragment;
import com.alterio.ui.widget.ViewPagerBottomMenu;
import com.alterio.ui.widget.images.ResponsiveImageView;

import java.util.HashMap;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class GlobalRacePastDetailsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, RootFragmentGlobalRacesContainerFeedsAndGallery.OnChangesInRootFragmentGlobalRaces {
    public static final String TAG = GlobalRacePastDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key for the race; onCreate reads the Group from it and dereferences the result
     * without a null check, so callers must always supply it.
     */
    public static final String EXTRA_GROUP = GlobalRacePastDetailsActivity.class.getCanonicalName() + "#EXTRA_GROUP";

    /**
     * Static, so it holds the app bar of the most recently created instance; onCreate
     * reassigns it each time and onDestroy clears it while it still belongs to that instance.
     */
    public static AppBarLayout sAppBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.tab_viewpager)
    AHBottomNavigationViewPager mViewPager;
    /**
     * Holds the five pages in the order the tabs are added; the pager positions and the tab
     * indices must stay aligned.
     */
    private ViewPagerBottomMenu adapter;
    @BindView(R.id.imageview_globalRace)
    ResponsiveImageView mImageViewLogoGlobalRace;
    @BindView(R.id.tabLayout)
    AHBottomNavigation mTabLayout;
    /**
     * Source of the name, logo, URLs and client code used across the screen.
     */
    private Group mGlobalRace;
    /**
     * Kept so the third tab can swap feeds and gallery and so its icon can follow whichever one is
     * showing.
     */
    private RootFragmentGlobalRacesContainerFeedsAndGallery rootFragmentGlobalRacesContainerFeedsAndGallery;
    private Toolbar mToolbarMain;
    /**
     * Non-null only while the tutorial is pending or on screen; clearTutorial resets it to null.
     */
    private TourGuide mTourGuide;
    /**
     * Kept so permission results can call back into this page's download actions.
     */
    private AccountGlobalRaceFragment accountGlobalRaceFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_race_past_details);

        mGlobalRace = getIntent().getParcelableExtra(EXTRA_GROUP);

        // Below API 21 a separate support toolbar with a fixed title is used, and onOffsetChanged
        // only manages the collapsing title on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mToolbarMain = findViewById(R.id.mToolbar_support_global_races);
            mToolbarMain.setTitle(getString(R.string.virtualrace_title));
        } else {
            mToolbarMain = findViewById(R.id.toolbar_navigation_global_race);
        }
        setSupportActionBar(mToolbarMain);

        // Reassigning the static field here makes it point at this instance's app bar; onDestroy
        // checks this before clearing it.
        sAppBarLayout = findViewById(R.id.appBar);
        sAppBarLayout.addOnOffsetChangedListener(this);

        if (mGlobalRace.name != null) {
            setTitle(mGlobalRace.name);
        } else {
            setTitle(getString(R.string.virtualrace_title));
        }
        showHomeUpButton();

        ImageManager.loadImage(mGlobalRace.logo, mImageViewLogoGlobalRace);

        // Tabs are created before the pager; initTabLayout also schedules the tutorial that points
        // at tab index 2.
        initTabLayout();
        initViewPager();
        mTabLayout.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // wasSelected is false for a new tab; for example, tapping tab 4 from tab 0 moves
                // the pager to page 4 and logs the visit-page event.
                if (!wasSelected) {
                    mViewPager.setCurrentItem(position);
                    sendAnalyticsTabClick(position);
                } else if (position == 2 && rootFragmentGlobalRacesContainerFeedsAndGallery != null) {
                    GATracker.trackEvent(getApplicationContext(), "global_race_past_change_posts_gallery", new HashMap<String, String>());
                    rootFragmentGlobalRacesContainerFeedsAndGallery.replaceFragment();
                }
                clearTutorial();
                // Runs after any swap so the third tab's icon and title match the view now
                // showing.
                changeIconTabFeedsAndGallery();
                if (sAppBarLayout != null) {
                    // Collapses the header with animation so the selected page gets more room.
                    sAppBarLayout.setExpanded(false, true);
                }
                // Returning true lets the bottom bar mark the tab as selected.
                return true;
            }
        });

        // Tapping the toolbar undoes the collapse by expanding the header again.
        mToolbarMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAppBarLayout != null) {
                    sAppBarLayout.setExpanded(true, true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The app bar is looked up by id rather than through the static field, which a newer
        // instance may already have replaced.
        AppBarLayout appBar = findViewById(R.id.appBar);
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(this);
        }
        // The static field is cleared only if it still holds this instance's bar, so another live
        // instance keeps its reference.
        if (sAppBarLayout == appBar) {
            sAppBarLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Nothing is needed here; the gallery is reached through the container fragment instead.
     */
    @Override
    public void onInstanceGalleryFragmentCreated(GalleryVirtualRaceFragment galleryVirtualRaceFragment) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Fully collapsed when the offset reaches the whole scroll range, for example an
            // offset of -300 with a range of 300; the race name then moves to the toolbar and the
            // logo is hidden.
            if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                // Collapsed
                mCollapsingToolbarLayout.setTitle(null);
                mCollapsingToolbarLayout.setTitle(mGlobalRace.name);
                mImageViewLogoGlobalRace.setVisibility(View.GONE);
            } else if (verticalOffset == 0) {
                // Expanded
                mCollapsingToolbarLayout.setTitle(null);
                mCollapsingToolbarLayout.setTitle("");
                mImageViewLogoGlobalRace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds exactly five items; their order must match the pages in initViewPager, the cases in
     * sendAnalyticsTabClick and the index 2 used for feeds/gallery.
     */
    public void initTabLayout() {

        AHBottomNavigationItem itemRace = new AHBottomNavigationItem(getString(R.string.virtual_race_tab_my_race), R.drawable.ic_leaderboards_groups_black);
        AHBottomNavigationItem itemRecord = new AHBottomNavigationItem(getString(R.string.virtual_race_tab_my_participation), R.drawable.ic_records_profile_black);
        AHBottomNavigationItem itemFeeds = new AHBottomNavigationItem(getString(R.string.gr_feeds), R.drawable.ic_runsfeed_black);
        AHBottomNavigationItem itemChat = new AHBottomNavigationItem(getString(R.string.gr_chat), R.drawable.ic_runsfeed_comment_black);
        AHBottomNavigationItem itemWebController = new AHBottomNavigationItem(getString(R.string.virtual_race_tab_visit_website), R.drawable.ic_explore_black);

        mTabLayout.addItem(itemRace);
        mTabLayout.addItem(itemRecord);
        mTabLayout.addItem(itemFeeds);
        mTabLayout.addItem(itemChat);
        mTabLayout.addItem(itemWebController);

        mTabLayout.setTitleTypeface(CustomFontHelper.getCustomFont(1, getApplicationContext()));
        mTabLayout.setAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
        mTabLayout.setInactiveColor(ContextCompat.getColor(getApplicationContext(), R.color.Concrete));
        mTabLayout.setDefaultBackgroundResource(R.drawable.margin_top_color);
        mTabLayout.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        mTabLayout.setTitleTextSizeInSp(9, 9);

        initializeTutorial();
    }

    /**
     * Returns false while the container fragment has not been created, so the gallery icon is
     * shown.
     */
    private boolean isFragmentFeedsInFirstTab() {
        boolean isFeedsFragment = false;
        if (rootFragmentGlobalRacesContainerFeedsAndGallery != null) {
            isFeedsFragment = rootFragmentGlobalRacesContainerFeedsAndGallery.isCurrentFragmentFeeds();
        }
        return isFeedsFragment;
    }

    private void changeIconTabFeedsAndGallery() {
        // Feeds showing gives the feeds icon and title, otherwise the gallery ones; refresh
        // redraws the bar with the new item values.
        mTabLayout.getItem(2).setDrawable(isFragmentFeedsInFirstTab() ? R.drawable.ic_menu_runsfeed_black : R.drawable.ic_view_gallery_black);
        mTabLayout.getItem(2).setTitle(isFragmentFeedsInFirstTab() ? R.string.gr_feeds : R.string.gr_gallery);
        mTabLayout.refresh();
    }

    private void initViewPager() {
        // With five pages and a limit of 3, page 4 is dropped while page 0 is shown, but from page
        // 1 all five pages stay alive.
        mViewPager.setOffscreenPageLimit(3);

        adapter = new ViewPagerBottomMenu(getSupportFragmentManager());
        // Fragment 1 -> Ranking
        adapter.addFragment(WebViewFragment.newInstance(mGlobalRace.rankingUrl + UserLogged.getUserLogged().getIdUser()));

        // Fragment 2 -> Participation
        accountGlobalRaceFragment = AccountGlobalRaceFragment.newInstance(mGlobalRace, true);
        adapter.addFragment(accountGlobalRaceFragment);

        // Fragment 3 -> Feeds & Gallery
        rootFragmentGlobalRacesContainerFeedsAndGallery = RootFragmentGlobalRacesContainerFeedsAndGallery.newInstance(mGlobalRace, true);
        adapter.addFragment(rootFragmentGlobalRacesContainerFeedsAndGallery);

        // Fragment 4 -> Chat
        adapter.addFragment(ChatGroupFragment.newInstance(mGlobalRace, true, true));

        // Fragment 5 -> Landing page
        adapter.addFragment(WebViewFragment.newInstance(getUrlWithParameter(mGlobalRace.landingUrl)));

        mViewPager.setAdapter(adapter);
    }

    /**
     * Any existing query on the landing URL is dropped and replaced by a fixed set of parameters,
     * which the builder percent-encodes; the path is kept.
     */
    private String getUrlWithParameter(String urlReceived) {
        Uri.Builder builder = Uri.parse(urlReceived).buildUpon().clearQuery();
        builder.appendQueryParameter("join", Boolean.FALSE.toString());
        builder.appendQueryParameter("clientCode", mGlobalRace.clientCode);
        builder.appendQueryParameter("token", AppPreferences.getUserLoggedAlterioToken());
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app-version", "4.5.2");
        builder.appendQueryParameter("userId", UserLogged.getUserLogged().getIdUser());
        return builder.build().toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each code resumes one download in the participation page. An empty result, as when the
        // dialog is dismissed, counts as denied. Only the first result is checked.
        switch (requestCode) {
            case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_BIBNUMBER: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (accountGlobalRaceFragment != null) accountGlobalRaceFragment.clickDownloadBibNumber();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_CERTIFICATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (accountGlobalRaceFragment != null) accountGlobalRaceFragment.clickDownloadCertificate();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case AccountGlobalRaceFragment.REQUEST_PERMISSIONS_DOWNLOAD_BADGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (accountGlobalRaceFragment != null) accountGlobalRaceFragment.clickDownloadBadge();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.errors_permissions), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Indices follow the tab order; a position outside 0 to 4 logs nothing.
     */
    private void sendAnalyticsTabClick(int position) {
        switch (position) {
            case 0: {
                GATracker.trackEvent(getApplicationContext(), "global_race_past_press_ranking", new HashMap<String, String>());
                break;
            }
            case 1: {
                GATracker.trackEvent(getApplicationContext(), "global_race_past_press_my_participation", new HashMap<String, String>());
                break;
            }
            case 2: {
                GATracker.trackEvent(getApplicationContext(), "global_race_past_press_posts", new HashMap<String, String>());
                break;
            }
            case 3: {
                GATracker.trackEvent(getApplicationContext(), "global_race_past_press_comments", new HashMap<String, String>());
                break;
            }
            case 4: {
                GATracker.trackEvent(getApplicationContext(), "global_race_past_press_visit_page", new HashMap<String, String>());
                break;
            }
        }
    }

    /**
     * Shown at most once: the stored flag is checked first, and any exception is logged to crash
     * reporting instead of stopping onCreate.
     */
    private void initializeTutorial() {
        try {
            if (AppPreferences.isPrefsGRTabFeedsGallery()) {
                return;
            }

            // The overlay swallows clicks on the highlighted area, and a tap on it dismisses the
            // tutorial.
            Overlay mOverlayTab = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.CIRCLE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearTutorial();
                        }
                    });

            mTourGuide = TourGuide.init(this)
                    .with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setDescription(getString(R.string.tutorial_tab_feeds_gallery))
                            .setBackgroundColor(getResources().getColor(R.color.pink_cherry)));
            // A Handler created on the main thread runs this one second later; the seen flag is
            // set even when a tab tap already cleared the tutorial, so it is not shown again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tutorial may have been cleared by a tab selection before the delay ran out
                    if (mTourGuide != null) {
                        mTourGuide.setOverlay(mOverlayTab).playOn(mTabLayout.getViewAtPosition(2));
                    }
                    AppPreferences.setPrefsGRTabFeedsGallery(Boolean.TRUE);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Can be called repeatedly; setting the field to null also stops the delayed runnable from
     * showing the tutorial.
     */
    private void clearTutorial() {
        if (mTourGuide != null) {
            mTourGuide.cleanUp();
            mTourGuide = null;
        }
    }

}
