package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.JournalAdapter
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.storage.DataStore

class JournalFragment : TabFragment() {
    companion object {
        /**
         * journalEntry is lateinit and is set here. A fragment the framework recreates reads it
         * back from the store by the id kept in its arguments, or starts a new one if it was
         * unsaved.
         */
        private const val JOURNAL_ENTRY_ID = "journalEntryId"

        fun newInstance(tabNumber: Int, journalEntry: JournalEntry): JournalFragment {
            val frag = JournalFragment()
            frag.tabNumber = tabNumber
            frag.journalEntry = journalEntry
            frag.arguments = Bundle().apply { putLong(JOURNAL_ENTRY_ID, journalEntry.id) }

            return frag
        }
    }

    private lateinit var recyclerView : RecyclerView
    private lateinit var journalEntry : JournalEntry

    // The creation of the main view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_journal, container, false)
        if (!::journalEntry.isInitialized) journalEntry = DataStore.journalEntries().firstOrNull { it.id == arguments!!.getLong(JOURNAL_ENTRY_ID) } ?: JournalEntry()

        this.recyclerView = view.findViewById(R.id.recycler_view)

        this.configureToolbar(R.string.journal, true)

        this.configureRecyclerView()
        return view
    }

    /**
     *  Configure Recycler View
     */
    private fun configureRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // context!! throws if the view is created while the fragment has no context.
        val adapter = JournalAdapter(context!!, journalEntry)
        // Writes the edited entry to DataStore before back() closes this screen.
        adapter.saveJournalEntry = {journalEntry ->
            DataStore.updateJournalEntry(journalEntry)
            back()
        }
        recyclerView.adapter = adapter
    }
}
