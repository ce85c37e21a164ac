/*
 * Shows the notifications screen in a tab as a vertical list. onCreateView inflates the shared
 * recycler-view layout and sets the toolbar title. configureRecyclerView then attaches a linear
 * layout manager and a NotificationsAdapter built from the fragment's context.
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
import com.jaltavik.android.quitsmoking.adapters.NotificationsAdapter

class NotificationsFragment : TabFragment() {
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recycler_view, container, false)

        configureToolbar(R.string.notifications, true)

        recyclerView = view.findViewById(R.id.recycler_view)
        configureRecyclerView()

        return view
    }

    private fun configureRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        // context!! throws if the fragment is not attached. This method is only called from
        // onCreateView, which runs while the fragment is attached.
        val adapter = NotificationsAdapter(context!!)
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * Only the tab number is set. Unlike MilestoneFragment, no arguments are stored, because
         * this screen needs no item id to rebuild itself.
         */
        fun newInstance(tabNumber: Int): NotificationsFragment {
            val fragment = NotificationsFragment()
            fragment.setTabNumber(tabNumber)
            return fragment
        }
    }
}
