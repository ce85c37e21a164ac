/*
 * Lists the saved journal entries and lets the user open one, create a new one, or delete one by
 * swiping it left. The entries are read from DataStore in onCreateView and handed to
 * JournalsAdapter, whose list the rows show. A swipe removes the entry from the adapter first and
 * then from DataStore, so both drop the same object. Opening or creating an entry pushes a
 * JournalFragment in the same tab, which saves through DataStore and then goes back.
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
import com.jaltavik.android.quitsmoking.adapters.JournalsAdapter
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.SwipeToDelete

class JournalsFragment : TabFragment() {
    companion object {
        fun newInstance(tabNumber: Int): JournalsFragment {
            val frag =  JournalsFragment()
            frag.tabNumber = tabNumber

            return frag
        }
    }

    private lateinit var recyclerView : RecyclerView
    private lateinit var newEntryButton: Button

    private lateinit var journalEntries : List<JournalEntry>
    private lateinit var adapter : JournalsAdapter

    // The creation of the main view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_journals, container, false)

        this.recyclerView = view.findViewById(R.id.recycler_view)
        this.newEntryButton = view.findViewById(R.id.new_entry_button)
        // DataStore is read only here, so the rows reflect the store as it was when this view was
        // built.
        this.journalEntries = DataStore.journalEntries()
        this.adapter = JournalsAdapter(context, journalEntries)

        this.configureRecyclerView()
        this.addClickEventForNewEntryButton()
        this.addSwipeToDeleteFunctionality()
        return view
    }

    private fun addSwipeToDeleteFunctionality() {
        val swipeHandler = object : SwipeToDelete(0, ItemTouchHelper.LEFT, context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // removeEntryAtPosition returns the entry it dropped, and that same object is then
                // passed to DataStore, so the store loses exactly the entry whose row was swiped.
                val journalEntry = adapter.removeEntryAtPosition(viewHolder.position)
                DataStore.removeJournalEntry(journalEntry)
                // Redraws the whole list after the removal, which also clears the row that was
                // swiped away.
                adapter.notifyDataSetChanged()
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     *  Configure Recycler View
     */
    private fun configureRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.onJournalSelected = {journalEntry ->
            showJournalFragment(journalEntry)
        }
        recyclerView.adapter = adapter
    }

    private fun addClickEventForNewEntryButton() {
        newEntryButton.setOnClickListener {
            // A fresh JournalEntry is not in DataStore yet; it is stored only when the pushed
            // JournalFragment's save callback calls DataStore.updateJournalEntry.
            showJournalFragment(JournalEntry())
        }
    }

    private fun showJournalFragment(journalEntry: JournalEntry) {
        addFragment(JournalFragment.newInstance(tabNumber, journalEntry))
    }
}
