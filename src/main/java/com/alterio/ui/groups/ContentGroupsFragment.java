package com.alterio.ui.groups;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseFragment;

/**
 * Two tabs: position 1 shows GroupsFragment under the search title, and every other position shows
 * MyGroupsFragment under the my-groups title.
 */
public class ContentGroupsFragment extends BaseFragment {

    public static final String TAG = "ContentGroupsFragment";

    /** The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * the {@link ViewPager} that will host the section contents.
     */
    @BindView(R.id.container) ViewPager mViewPager;
    @BindView(R.id.tabs) TabLayout tabLayout;
    /**
     * Must stay at 2 to match the tab texts in initialize and the branches in getItem. It is
     * static and not final, so a change affects every instance.
     */
    private static int COUNT = 2;

    public static ContentGroupsFragment newInstance() { return new ContentGroupsFragment(); }

    //-----------------------------------------------------------------------------------------------------------
    // Creating the fragment view
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize uses mViewPager and tabLayout, so both must be set by now.
        initialize();
    }

    private void initialize(){
        // Create the adapter that will return a fragment for each of the primary sections
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter, and getPageTitle returns null, so
        // tab texts must be set after this call.
        tabLayout.setupWithViewPager(mViewPager);
        // getTabAt returns null for a missing index, so these lines need COUNT of at least 2.
        tabLayout.getTabAt(0).setText(getString(R.string.my_groups_title_tab));
        tabLayout.getTabAt(1).setText(getString(R.string.search));
        getActivity().invalidateOptionsMenu();

    }

    public ContentGroupsFragment() {}
    @Override
    protected int getLayoutResource() { return R.layout.fragment_content_groups; }

        /**
         * a {@link android.support.v4.app.FragmentPagerAdapter} derivative which
         * will keep every loaded fragment in memory. If this becomes too memory
         * intensive, it may be best to switch to a
         * {@link android.support.v4.app.FragmentStatePagerAdapter}.
         */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position != 1) {
                return MyGroupsFragment.newInstance();
            } else {
                return GroupsFragment.newInstance();
            }
        }

        @Override
        public int getCount() { return COUNT; }

        @Override
        public CharSequence getPageTitle(int position) { return null; }
    }

}
