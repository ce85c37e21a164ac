/*
 * Shows four consecutive health milestones from HealthStats, starting at the first one still below
 * 1, so finished ones drop out of view. update re-reads only the percentages and rebinds every
 * row; titles are read once at construction.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.LinearProgressCell
import com.jaltavik.android.quitsmoking.utilities.HealthStats

class HealthCellAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val statsCount = 4
  private var titles = HealthStats.names()
  private var percentages = HealthStats.percentages()

  override fun getItemCount() = statsCount

  fun update() {
    percentages = HealthStats.percentages()
    notifyDataSetChanged()
  }

  // Lowest index whose stat is still incomplete, capped so that statsCount entries remain.
  private fun startIndex(): Int {
    var last = percentages.size - statsCount
    // For example, with ten stats where indices 0–2 are at 1, start is 3 and rows show 3–6; if all
    // are at 1, start stays at 6.
    for (i in last downTo 0) {
      if (percentages[i] < 1) {
        last = i
      }
    }
    return last
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.cell_linear_progress, parent, false)
    return LinearProgressCell(view)
  }

  /**
   * One view type per position keeps a holder from being reused at another row.
   */
  override fun getItemViewType(position: Int): Int {
    return position
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val index = startIndex() + position
    val title = titles[index]
    val percentage =  percentages[index]
    (holder as LinearProgressCell).bind(title, percentage)
  }

}
