/*
 * Header row of an expandable advice group that displays the group's title.
 */
package com.jaltavik.android.quitsmoking.cells

import android.view.View
import android.widget.TextView
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.utilities.AdviceExpandableGroup

class AdviceHeaderCell(val view: View) : GroupViewHolder(view) {
    private val textView = view.findViewById<TextView>(R.id.text_view)

    /**
     * Sets only the text. Expanding and collapsing are left to the GroupViewHolder base.
     */
    fun bind(expandableGroup: AdviceExpandableGroup) {
        textView.text = expandableGroup.title
    }
}
