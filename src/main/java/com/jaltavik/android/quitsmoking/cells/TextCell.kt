/*
 * A tappable row showing one line of text, where a tap anywhere on it calls onTap, which the owner
 * can replace at any time.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class TextCell(view: View): RecyclerView.ViewHolder(view) {

  private val textView: TextView = view.findViewById(R.id.text_view)
  var onTap: () -> Unit = {}

  init {
    itemView.setOnClickListener { onTap() }
  }

  fun bind(text: String) {
    textView.text = text
  }
}
