/*
 * Shows craving patterns as three swipeable pages, map, graph and advice, each with its own tab.
 * onCreateView inflates the layout, fills the pager adapter with child fragments, links the tab
 * strip to the pager and calls configureToolbar with the cravings title. newInstance stores the
 * tab number, which is handed on to every page.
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
import com.jaltavik.android.quitsmoking.adapters.CravingPatternsAdapter

class CravingPatternsFragment: TabFragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_craving_patterns, container, false)

        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)

        setupViewPager()
        // The tab strip takes its tabs from the pager's adapter, so setupViewPager has to run
        // first.
        tabLayout.setupWithViewPager(viewPager)
        configureToolbar(R.string.cravings, true)

        return view
    }

    private fun setupViewPager() {
        // The child fragment manager is used because the pages live inside this fragment; pages
        // appear in the order they are added.
        val adapter = CravingPatternsAdapter(childFragmentManager)

        adapter.addFragment(CravingsMapFragment.newInstance(tabNumber), resources.getString(R.string.map))
        adapter.addFragment(CravingsGraphFragment.newInstance(tabNumber), resources.getString(R.string.graph))
        adapter.addFragment(CravingsAdviceFragment.newInstance(tabNumber), resources.getString(R.string.advice))

        viewPager.adapter = adapter
    }

    companion object {
        fun newInstance(tabNumber: Int): CravingPatternsFragment {
            val fragment = CravingPatternsFragment()
            fragment.tabNumber = tabNumber
            return fragment
        }
    }
}
