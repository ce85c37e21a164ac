/*
 * A tappable row with a title and a detail string. The click listener is set once at creation and
 * calls whatever onTap holds at tap time.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class TextDetailCell(view: View): RecyclerView.ViewHolder(view) {

  private val titleTextView: TextView = view.findViewById(R.id.title_text_view)
  private val detailTextView: TextView = view.findViewById(R.id.detail_text_view)
  var onTap: () -> Unit = {}

  init {
    itemView.setOnClickListener { onTap() }
  }

  fun bind(title: String, detail: String) {
    titleTextView.text = title
    detailTextView.text = detail
  }
}
