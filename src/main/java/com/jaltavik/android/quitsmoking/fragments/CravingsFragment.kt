/*
 * Shows the logged cravings in a list and lets the user open one, log a new one, delete one by
 * swiping, or open the patterns screen. onCreateView binds the views and builds one
 * CravingsAdapter over DataStore.cravings(). It then wires up the list, the buttons and the swipe
 * handler, and the list and swipe handler share that adapter. Every screen change goes through
 * addFragment with this fragment's tab number.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.CravingsAdapter
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.SwipeToDelete

class CravingsFragment: TabFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var logCravingButton: Button
    private lateinit var patternsButton: Button

    private lateinit var adapter: CravingsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_cravings, container, false)

        recyclerView = view.findViewById(R.id.recycler_view)
        logCravingButton = view.findViewById(R.id.log_cravings_button)
        patternsButton = view.findViewById(R.id.patterns_button)

        // The list and swipe setup below both read this lateinit adapter, so it must be created
        // before them.
        adapter = CravingsAdapter(context, DataStore.cravings())

        configureRecyclerView()
        addClickEventForLogCravingButton()
        addClickEventForPatternsButton()
        addSwipeToDeleteFunctionality()

        return view
    }

    private fun addSwipeToDeleteFunctionality() {
        val swipeHandler = object : SwipeToDelete(0, ItemTouchHelper.LEFT, context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The row is taken out of the adapter first, and the craving it returns is then
                // removed from DataStore, so the store deletes the same object the row showed
                // before the list is redrawn.
                val craving = adapter.removeCravingAtPosition(viewHolder.position)
                DataStore.removeCraving(craving)
                adapter.notifyDataSetChanged()
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun configureRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Tapping a row opens that craving in CravingFragment.
        adapter.onCravingSelected = { showCravingFragment(it)}
        recyclerView.adapter = adapter
    }

    private fun addClickEventForLogCravingButton() {
        logCravingButton.setOnClickListener {
            // A fresh Craving is passed, so the same screen also serves for logging a new one.
            showCravingFragment(Craving())
        }
    }

    private fun addClickEventForPatternsButton() {
        patternsButton.setOnClickListener {
            val fragment = CravingPatternsFragment.newInstance(tabNumber)
            addFragment(fragment)
        }
    }

    /**
     * Both row taps and the log button end here.
     */
    private fun showCravingFragment(craving: Craving) {
        val fragment = CravingFragment.newInstance(tabNumber, craving)
        addFragment(fragment)
    }

    companion object {
        fun newInstance(tabNumber: Int): CravingsFragment {
            val fragment = CravingsFragment()
            fragment.tabNumber = tabNumber
            return fragment
        }
    }
}
