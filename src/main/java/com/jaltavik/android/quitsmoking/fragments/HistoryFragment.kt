/*
 * Hosts two swipeable pages, cravings and journals, under a tab strip. It builds a
 * HistoryPagerAdapter holding a CravingsFragment and a JournalsFragment with their string titles,
 * then links the TabLayout to the ViewPager so tabs and pages stay in step.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.HistoryPagerAdapter

class HistoryFragment: TabFragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    companion object {
        fun newInstance(tabNumber: Int): HistoryFragment {
            val frag = HistoryFragment()
            frag.setTabNumber(tabNumber)
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)

        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)

        // The pager needs its adapter before setupWithViewPager, because the tabs are built from
        // the adapter's pages and titles.
        setupViewPager()
        tabLayout.setupWithViewPager(viewPager)

        configureToolbar(R.string.history, false)

        return view
    }

    private fun setupViewPager() {
        // childFragmentManager is used because the pages are nested fragments owned by this
        // fragment.
        val adapter = HistoryPagerAdapter(childFragmentManager)
        // Both pages get this fragment's tab number, so anything they push opens in the same tab.
        adapter.addFragment(CravingsFragment.newInstance(getTabNumber()), resources.getString(R.string.cravings))
        adapter.addFragment(JournalsFragment.newInstance(getTabNumber()), resources.getString(R.string.journals))
        viewPager.adapter = adapter
    }
}
