/*
 * Shows one statistic as a title and a value, both as ready-made strings, so any number formatting
 * happens in the caller.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class StatCell(view: View): RecyclerView.ViewHolder(view) {

  private val titleTextView: TextView = view.findViewById(R.id.title_text_view)
  private val valueTextView: TextView = view.findViewById(R.id.value_text_view)

  fun bind(title: String, value: String) {
    titleTextView.text = title
    valueTextView.text = value
  }
}
