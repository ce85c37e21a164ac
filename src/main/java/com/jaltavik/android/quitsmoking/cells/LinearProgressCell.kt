/*
 * Wraps a LinearProgressView in a RecyclerView row, handing it a title and percentage on bind, and
 * lets the owner resize the row.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.views.LinearProgressView

class LinearProgressCell(val view: View): RecyclerView.ViewHolder(view) {

  private val linearProgressView: LinearProgressView = view.findViewById(R.id.linear_progress_view)

  fun bind(title: String, percent: Double) {
    linearProgressView.setTitle(title)
    linearProgressView.setPercentage(percent)
  }

  /**
   * Reassigning layoutParams makes the new height take effect; it takes pixels or a constant such
   * as MATCH_PARENT.
   */
  fun setHeight(height: Int) {
    val layout = view.findViewById<RelativeLayout>(R.id.relative_layout)
    val layoutParams = layout.layoutParams
    layoutParams.height = height
    layout.layoutParams = layoutParams
  }
}
