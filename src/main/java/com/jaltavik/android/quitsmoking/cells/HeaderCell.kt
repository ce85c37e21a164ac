/*
 * Section header row with a title and an optional divider line below it.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R

class HeaderCell(view: View) : RecyclerView.ViewHolder(view) {

    private val textView = view.findViewById<TextView>(R.id.text_view)
    private val horizontalLine = view.findViewById<View>(R.id.horizontal_line)

    fun bind(text: String, showHorizontalLine: Boolean = true) {
        textView.text = text

        // INVISIBLE hides the line but keeps its space, so header heights stay equal with or
        // without the line.
        horizontalLine.visibility = if (showHorizontalLine) View.VISIBLE else View.INVISIBLE
    }


}
