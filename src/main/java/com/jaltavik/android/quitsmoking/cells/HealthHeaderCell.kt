/*
 * Holds one header row in a RecyclerView, finding its text view once and setting that label on
 * each bind.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class HealthHeaderCell(view: View): RecyclerView.ViewHolder(view) {

  private val textView: TextView = view.findViewById(R.id.text_view)

  fun bind(text: String) {
    textView.text = text
  }
}
