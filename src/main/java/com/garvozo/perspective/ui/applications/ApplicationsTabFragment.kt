/*
 * Hosts a ViewPager with one page per ApplicationTab and ties it to a TabLayout owned by the
 * activity. onCreateView inflates the layout and attaches the lazily built adapter.
 * onActivityCreated runs once the view exists and binds the host's tab layout to the pager.
 * onDestroyView unbinds it, so the shared tab layout stops pointing at a discarded pager.
 */
package com.garvozo.perspective.ui.applications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspective.ui.BaseFragment
import com.garvozo.perspective.ui.TabLayoutHost
import com.garvozo.perspectiveapp.R

class ApplicationsTabFragment: BaseFragment() {

    /**
     * Built on first use with the child fragment manager, so page fragments are nested in this
     * fragment. The same adapter is reused if the view is recreated.
     */
    private val pagerAdapter: TabPagerAdapter by lazy {
        TabPagerAdapter(childFragmentManager)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The hosting activity must implement TabLayoutHost, otherwise this throws.
        val host = (activity as? TabLayoutHost)!!
        val tabLayout = host.tabLayout
        val viewPager = view!!.findViewById<ViewPager>(ViewIds.applicationsPager)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.applications_tab_frag, container, false)

        // setup the ViewPager
        val viewPager = root.findViewById<ViewPager>(ViewIds.applicationsPager)
        viewPager.adapter = pagerAdapter

        // Sets a 16dp gap between pages, converted to pixels. With no context the margin is 0.
        root.findViewById<ViewPager>(ViewIds.applicationsPager).pageMargin =
            DisplayUtil.dpToPx(16f, context).toInt()

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? TabLayoutHost)?.tabLayout?.setupWithViewPager(null)
    }

    /**
     * Only the visible page is resumed. Positions follow ApplicationTab declaration order, so
     * position 0 is All and position 1 is Favorites.
     */
    inner class TabPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return ApplicationTab.values().size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(ApplicationTab.values()[position].titleRes)
        }

        override fun getItem(position: Int): Fragment {
            val tab = ApplicationTab.values()[position]
            return ApplicationsFragment.newInstance(tab)
        }
    }
}
