/*
 * Shows the duels screen as a pager with two pages, active duels and past duels, and a tab strip
 * above it. The tabs appear, and swiping is allowed, only when the logged user's archived resolved
 * count is above zero. When the fragment becomes visible, it asks the selected tab's page to load
 * again if that page's last request failed. Reselecting a tab scrolls its page to the top. Both
 * actions find the pages by type in fragmentManager.fragments.
 */
package com.alterio.ui.duels

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alterio.R
import com.alterio.helper.font.CustomFontHelper
import com.alterio.models.User
import com.alterio.models.UserLogged
import com.alterio.ui.BaseFragment
import com.alterio.ui.widget.CustomViewPager

class DuelsContainerScreenFragment : BaseFragment() {

    val TAG = DuelsContainerScreenFragment::class.java.simpleName!!
    /**
     * These indices are also the adapter's page positions: getItem returns the active duels page
     * for 0 and the past duels page for any other position.
     */
    val TAB_ACTIVE_DUELS = 0
    val TAB_PAST_DUELS = 1
    var mViewPager: CustomViewPager? = null
    var tabLayout: TabLayout? = null

    fun newInstance(): DuelsContainerScreenFragment {
        return DuelsContainerScreenFragment()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the page under the selected tab is retried, and only when its hasFailedRequestData
        // flag is set; every matching page in the fragment manager is asked to load.
        if (isVisibleToUser) {
            if (tabLayout != null && tabLayout!!.selectedTabPosition == TAB_ACTIVE_DUELS) {
                val fragments = fragmentManager?.fragments!!
                for (fragment in fragments) {
                    if (fragment is ActiveDuelsFragment &&
                            fragment.hasFailedRequestData)
                        fragment.getDuels()
                }
            } else {
                val fragments = fragmentManager?.fragments!!
                for (fragment in fragments) {
                    if (fragment is PastDuelsFragment &&
                            fragment.hasFailedRequestData)
                        fragment.getDuels()
                }
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_duels_screen

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.tabs_duels)
        mViewPager = view.findViewById(R.id.viewPagerDuels)

        // The adapter gets this fragment's own fragmentManager, not a child one, so its pages end
        // up in fragmentManager.fragments, where setUserVisibleHint and scrollToPosition search
        // for them.
        val mSectionsPagerAdapter = SectionsPagerAdapter(fragmentManager!!)
        mViewPager?.adapter = mSectionsPagerAdapter
        tabLayout?.setupWithViewPager(mViewPager)
        // Titles are set after setupWithViewPager because that call rebuilds the tabs from
        // getPageTitle, which returns null here. The font pass must also come after it, since it
        // walks the tab views just created.
        tabLayout?.getTabAt(TAB_ACTIVE_DUELS)!!.text = getText(R.string.active)
        tabLayout?.getTabAt(TAB_PAST_DUELS)!!.text = getText(R.string.past)
        setCustomFont()

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                scrollToPosition(0)
            }
        })

        setViewTabs()

    }

    // The tab strip is the first child of the TabLayout; each tab view holds its title TextView.
    fun setCustomFont() {
        // Needs tabLayout to be bound first; if it is null, the cast to ViewGroup throws.
        val vg = tabLayout?.getChildAt(0) as ViewGroup
        val tabCount = vg.childCount
        for (j in 0 until tabCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildCount = vgTab.childCount
            for (i in 0 until tabChildCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    CustomFontHelper.setCustomFont(tabViewChild, "font/roboto/Roboto-Medium.ttf", context)
                }
            }
        }
    }

    /**
     * With a count of 0 the tabs are GONE and paging is off, so only the active duels page can be
     * reached; a count of 3 gives VISIBLE tabs and paging on.
     */
    fun setViewTabs() {
        val userLogged: User = UserLogged.getUserLogged()
        if (userLogged.duelArchivedResolvedStateCount > 0) {
            tabLayout?.visibility = View.VISIBLE
            mViewPager?.setPagingEnabled(true)
        } else {
            tabLayout?.visibility = View.GONE
            mViewPager?.setPagingEnabled(false)
        }
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return if (position == TAB_ACTIVE_DUELS)
                ActiveDuelsFragment().newInstance()
            else
                PastDuelsFragment.newInstance()

        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
         * pages are rebuilt instead of kept.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }
    }

    /**
     * Looks the TabLayout up again from the view instead of using the field. It then passes the
     * position to every page in fragmentManager whose type matches the selected tab.
     */
    fun scrollToPosition(position: Int) {
        val tabLayout = view?.findViewById<TabLayout>(R.id.tabs_duels)
        if (tabLayout != null && tabLayout.selectedTabPosition == TAB_ACTIVE_DUELS) {
            val fragments = fragmentManager?.fragments!!
            for (fragment in fragments) {
                if (fragment is ActiveDuelsFragment) {
                    fragment.scrollToPosition(position)
                }
            }
        } else {
            val fragments = fragmentManager?.fragments!!
            for (fragment in fragments) {
                if (fragment is PastDuelsFragment) {
                    fragment.scrollToPosition(position)
                }
            }
        }
    }
}
