/*
 * Child row under an expandable advice group that displays one piece of advice text.
 */
package com.jaltavik.android.quitsmoking.cells

import android.view.View
import android.widget.TextView
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.jaltavik.android.quitsmoking.R

class AdviceTextCell(val view: View) : ChildViewHolder(view) {
    private val textView = view.findViewById<TextView>(R.id.text_view)
    private val horizontalLine = view.findViewById<View>(R.id.horizontal_line)

    /**
     * Only the text is set here. The horizontal line keeps its layout state.
     */
    fun bind(text: String) {
        textView.text = text
    }
}
