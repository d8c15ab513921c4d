/*
 * Shows two tabs in a ViewPager: a search tab backed by RunatorsFragment and a following tab that
 * lists the users the logged-in user follows. After the view is created, initialize builds the
 * pager adapter on the child fragment manager, links the TabLayout to the pager and then names the
 * tabs. The adapter creates each tab's fragment by position when the pager asks for it.
 */
package com.alterio.ui.runators;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.ui.BaseFragment;

public class ContentRunatorsFragment extends BaseFragment {

    /**
     * Log Tag
     */
    public static final String TAG = "ContentRunatorsFragment";

    @BindView(R.id.container)
    ViewPager mViewPager;

    /**
     * SectionsPagerAdapter
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * {@link TabLayout}
     */
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    /**
     * number of Tabs, Default 2
     */
    private static int COUNT = 2;

    public static ContentRunatorsFragment newInstance() {

        return new ContentRunatorsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_content_runators;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    private void initialize() {
        setTitle(getString(R.string.page_title_runators));
        // Create the adapter that will return a fragment for each of the two
        // sections of the screen.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, and getPageTitle returns null, so
        // the tab text is set after this call; doing it the other way round would leave the tabs
        // blank.
        tabLayout.setupWithViewPager(mViewPager);
        // getTabAt returns null for an index past the tab count, so these two lines rely on
        // getCount returning at least 2.
        tabLayout.getTabAt(0).setText(getString(R.string.search));
        tabLayout.getTabAt(1).setText(getString(R.string.following));
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Pager adapter for the search and following tabs
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The default label shares the case 0 branch, so any position other than 1 yields a
            // new search fragment.
            switch (position) {
                default:
                case 0:
                    return RunatorsFragment.newInstance();
                case 1:
                    // The logged-in user's id is read at the moment the pager creates this page.
                    return FollowIRunatorsFragment.newInstance(UserLogged.getUserLogged().getIdUser(), FollowIRunatorsFragment.FILTER_FOLLOWING);
            }
        }

        @Override
        public int getCount() {
            // COUNT sets the page count and must match both the cases in getItem and the two tabs
            // named in initialize.
            return COUNT;// Show 2 total pages.
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are set in initialize instead; returning null leaves the tabs built by
            // setupWithViewPager without text until they are named.
            return null;
        }
    }

}
