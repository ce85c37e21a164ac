/*
 * Lists health items in a vertical RecyclerView backed by HealthAdapter. When the adapter reports
 * a tapped item's title and detail, it opens a HealthDetailFragment for that item on the same tab.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.HealthAdapter

class HealthFragment: TabFragment() {

    private lateinit var recyclerView: RecyclerView

    companion object {
        fun newInstance(tabNumber: Int): HealthFragment {
            val frag = HealthFragment()
            frag.setTabNumber(tabNumber)
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_health, container, false)

        recyclerView = view.findViewById(R.id.recycler_view)

        configureToolbar(R.string.health, true)

        configureRecyclerView()

        return view
    }

    private fun configureRecyclerView() {
        // The layout manager is set before the adapter so rows can be measured and laid out as a
        // vertical list.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        val healthAdapter = HealthAdapter(context!!)
        // The adapter calls this lambda with a title and detail. The detail fragment is created
        // through newInstance so both survive recreation, then pushed with addFragment.
        healthAdapter.showHealthDetailFragment = { healthTitle, healthDetail ->
            val frag = HealthDetailFragment.newInstance(getTabNumber(), healthTitle, healthDetail)
            addFragment(frag)
        }
        recyclerView.adapter = healthAdapter
    }
}
