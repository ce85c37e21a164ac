/*
 * Shows journal entries in a RecyclerView, newest first, sorting the supplied list in place once
 * when the adapter is built. Each row inflates cell_journal into a JournalCell, is bound to the
 * entry at its position, and calls onJournalSelected with that entry when tapped.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.JournalCell
import com.jaltavik.android.quitsmoking.models.JournalEntry
import java.util.Collections

class JournalsAdapter(val context: Context?, var journalEntries: List<JournalEntry>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Runs only at construction, so a list assigned to journalEntries later is shown in the order
     * it arrives.
     */
    init {
        sortJournalEntries()
    }

    var onJournalSelected: (JournalEntry) -> Unit = {}

    // Newest entries first
    private fun sortJournalEntries() {
        Collections.sort(journalEntries, object : Comparator<JournalEntry> {
            override fun compare(o1: JournalEntry, o2: JournalEntry): Int {
                // Swapped arguments reverse ascending date order, so an entry dated later sorts
                // before an earlier one; sorting happens in place, so the list passed in must be
                // mutable.
                return o2.entryDate.compareTo(o1.entryDate)
            }
        })
    }

    override fun getItemCount(): Int {
        return journalEntries.size
    }

    fun removeEntryAtPosition(position: Int): JournalEntry {
        // The cast requires journalEntries to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        return (journalEntries as ArrayList).removeAt(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.cell_journal, parent, false)

        return JournalCell(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val cell = holder as JournalCell
        val journalEntry = journalEntries[position]

        cell.bind(journalEntry)

        // The listener captures the entry bound here, so a recycled row reports whichever entry it
        // was last bound to.
        holder.itemView.setOnClickListener { onJournalSelected(journalEntry) }
    }
}
