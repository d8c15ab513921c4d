/*
 * Shows global races in two tabs, active and past, each backed by a list fragment inside a
 * ViewPager linked to a TabLayout. Once the view exists, initialize creates both lists, wires the
 * pager adapter, labels the tabs and sets their font, and logs a tracking event for each selected
 * tab. The adapter keeps the fields pointing at the fragments the pager really shows. This lets
 * scrollToPosition, also run when a tab is reselected, reach the visible list.
 */
package com.alterio.ui.globalraces;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;

import java.util.HashMap;

/**
 * Content the global race.
 * It allows to display list of actives and past global races.
 */

public class ContentVirtualRaceFragment extends BaseFragment
{
    public final static String TAG = "ContentVirtualRaceFragment";

    /**
     * Tab indices equal pager positions, so one value serves both the TabLayout and the adapter.
     */
    private static final int TAB_NEW_GLOBAL_RACES = 0;
    private static final int TAB_PAST_GLOBAL_RACES = 1;
    /**
     * Page count returned by the adapter; it must cover both tab indices above, or getTabAt in
     * initialize returns null.
     */
    private static int COUNT = 2;

    public final static int PAGINATION_GLOBAL_RACES = 5;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.container)
    ViewPager mViewPager;

    private GlobalRacesListFragmentNews mGlobalRacesNews;
    private GlobalRacesListFragmentPass mGlobalRacesPass;

    public static ContentVirtualRaceFragment newInstance()
    {
        return new ContentVirtualRaceFragment();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_content_groups;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initialize();
    }

    private void initialize()
    {
        // New instances each time the view is created; after a recreation instantiateItem swaps in
        // the fragments that the child manager restored.
        mGlobalRacesNews = GlobalRacesListFragmentNews.newInstance();
        mGlobalRacesPass = GlobalRacesListFragmentPass.newInstance();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(sectionsPagerAdapter);

        // Builds the tabs from the adapter. Because getPageTitle returns null, the texts are set
        // on the tabs right after this call.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(TAB_NEW_GLOBAL_RACES).setText(getString(R.string.menu_virtual_races_plural));
        tabLayout.getTabAt(TAB_PAST_GLOBAL_RACES).setText(getString(R.string.menu_virtual_races_history));
        // Must follow setupWithViewPager and the text setting, since it walks the tab views those
        // calls create.
        setCustomFontTab();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                int position = tab.getPosition();
                switch (position)
                {
                    case TAB_NEW_GLOBAL_RACES:
                        // Track new global races tab selected
                        GATracker.trackEvent(getContext(), "global_race_active_tab",
                                new HashMap<>());
                        break;

                    case TAB_PAST_GLOBAL_RACES:
                        // Track past global races tab selected
                        GATracker.trackEvent(getContext(), "global_race_history_tab",
                                new HashMap<>());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Reselecting the current tab scrolls its list back to the top.
                scrollToPosition(0);
            }

        });

        // Update the options menu
        getActivity().invalidateOptionsMenu();
    }

    private void setCustomFontTab()
    {
        // Walks the TabLayout's first child, the strip holding the tab views, and gives Roboto
        // Medium to every TextView inside each tab; this depends on TabLayout's internal view
        // layout.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++)
        {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++)
            {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView)
                    CustomFontHelper.setCustomFont((TextView) tabViewChild, "font/roboto/Roboto-Medium.ttf", getContext());
            }
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Any position other than the past tab gets the active list.
            switch (position)
            {
                case TAB_PAST_GLOBAL_RACES:
                    return mGlobalRacesPass;
                default:
                    return mGlobalRacesNews;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Keeps the fields on the pages actually shown, including ones restored by the manager.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The casts assume position 1 holds the past list and every other position the active
            // list, matching getItem.
            if (position == TAB_PAST_GLOBAL_RACES)
                mGlobalRacesPass = (GlobalRacesListFragmentPass) fragment;
            else
                mGlobalRacesNews = (GlobalRacesListFragmentNews) fragment;
            return fragment;
        }

        @Override
        public int getCount()
        {
            return COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return null;
        }
    }

    public void scrollToPosition(final int position)
    {
        // Does nothing until both lists and the tabs exist. Any selected tab other than the active
        // one sends the scroll to the past list.
        if (mGlobalRacesPass != null && mGlobalRacesNews!= null && tabLayout != null)
        {
            if (tabLayout.getSelectedTabPosition() == TAB_NEW_GLOBAL_RACES)
                mGlobalRacesNews.scrollToPosition(position);
            else
                mGlobalRacesPass.scrollToPosition(position);
        }
    }

}
