/*
 * List of health recovery stats with an info header at position 0, followed by one progress row
 * per stat from HealthStats. Titles, percentages and details are read once, when the adapter is
 * built, and are indexed together. Tapping a row passes its title and detail to
 * showHealthDetailFragment.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.HealthHeaderCell
import com.jaltavik.android.quitsmoking.cells.LinearProgressCell
import com.jaltavik.android.quitsmoking.utilities.HealthStats

class HealthAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Values must match what getItemViewType returns, because onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    private var VIEW_TYPE_HEADER_CELL = 0
    private val VIEW_TYPE_PROGRESS_CELL = 1

    private var titles = HealthStats.names()
    private var percentages = HealthStats.percentages()
    private var details = HealthStats.details()
    /**
     * Does nothing until a caller assigns a handler.
     */
    var showHealthDetailFragment: (String, String) -> Unit = { _, _ -> }

    override fun getItemCount(): Int {
        // The extra item is the header row.
        return titles.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER_CELL) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_header_health, parent, false)
            return HealthHeaderCell(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_linear_progress, parent, false)
            return LinearProgressCell(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_HEADER_CELL) {
            val headerCell = holder as HealthHeaderCell
            val text = context.resources.getString(R.string.healthStatsInfo)
            headerCell.bind(text)
        } else if (holder.itemViewType == VIEW_TYPE_PROGRESS_CELL) {
            val progressCell = holder as LinearProgressCell
            // Moves past the header, so position 3 reads the stat at index 2.
            val index = position - 1
            val title = titles[index]
            val percentage = percentages[index]
            val detail = details[index]

            progressCell.itemView.setOnClickListener { showHealthDetailFragment(title, detail) }
            progressCell.setHeight(120)
            progressCell.bind(title, percentage)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_HEADER_CELL
        }

        return VIEW_TYPE_PROGRESS_CELL
    }

    /**
     * Converts dp to pixels using screen density, rounding to the nearest pixel. For example, 10
     * dp at density 2.0 gives 20 px.
     */
    fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return Math.round(dp.toFloat() * density)
    }
}
