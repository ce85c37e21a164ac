/*
 * Adapter listing cravings, newest first, and reporting taps through the onCravingSelected
 * callback. The list handed in is sorted in place when the adapter is built.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.CravingCell
import com.jaltavik.android.quitsmoking.models.Craving

import java.util.Collections
import java.util.Comparator

class CravingsAdapter(val context: Context?, var cravings: List<Craving>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The default does nothing, so taps are ignored until a caller assigns a handler.
     */
    var onCravingSelected: (Craving) -> Unit = {}

    init {
        sortCravings()
    }

    override fun getItemCount() = cravings.size

    /**
     * Compares craving2 to craving1, which orders dates from newest to oldest.
     */
    private fun sortCravings() {
        Collections.sort(cravings, Comparator { craving1, craving2 ->
            craving2.date.compareTo(craving1.date)
        })
    }

    /**
     * The cast throws unless the list handed in is an ArrayList. Only the data is changed, and the
     * adapter is not notified.
     */
    fun removeCravingAtPosition(position: Int): Craving {
        return (cravings as ArrayList).removeAt(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_craving, parent, false)
        return CravingCell(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cravingCell = holder as CravingCell
        val craving = cravings[position]
        cravingCell.bind(craving)
        // The listener captures this craving, so a tap reports the item bound here even after
        // positions shift.
        cravingCell.itemView.setOnClickListener { onCravingSelected(craving) }
    }
}
