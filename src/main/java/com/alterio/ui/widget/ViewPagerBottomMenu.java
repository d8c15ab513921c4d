package com.alterio.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter serving a caller-filled list of fragments in insertion order.
 */
public class ViewPagerBottomMenu extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList;
    /**
     * The current Fragment visible. This variable is updated through {@link #setPrimaryItem(ViewGroup, int, Object)}.
     */
    private Fragment currentFragment;

    public ViewPagerBottomMenu(final FragmentManager fm) {
        super(fm);
        mFragmentList = new ArrayList<>();
    }

    @Override
    public Fragment getItem(final int position) {
        // Throws IndexOutOfBoundsException for a position outside the added fragments. The
        // pager stays within getCount.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    public void addFragment(final Fragment fragment) {
        mFragmentList.add(fragment);
    }

    /**
     * Return the current Fragment that is visible
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        // The field is reassigned only when the pager reports a different page object, so
        // repeated calls for the same page keep the same reference.
        if (this.getCurrentFragment() != object) {
            this.currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

}
