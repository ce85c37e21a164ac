/*
 * Expandable list of advice, built on the expandable RecyclerView library. Each
 * AdviceExpandableGroup becomes a header row that expands into one text row per item in the group.
 * The library decides which rows are headers and which are children, and calls the group or child
 * hooks here to match.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.AdviceHeaderCell
import com.jaltavik.android.quitsmoking.cells.AdviceTextCell
import com.jaltavik.android.quitsmoking.utilities.AdviceExpandableGroup

class CravingsAdviceAdapter(val context: Context, groups: List<AdviceExpandableGroup>) :
        ExpandableRecyclerViewAdapter<AdviceHeaderCell, AdviceTextCell>(groups) {

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): AdviceHeaderCell {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_header_advice, parent, false)
        return AdviceHeaderCell(view)
    }

    /**
     * Child rows use a separate layout from headers, and those rows show only the advice text.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): AdviceTextCell {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_text_advice, parent, false)
        return AdviceTextCell(view)
    }

    override fun onBindChildViewHolder(holder: AdviceTextCell?, flatPosition: Int,
                                       group: ExpandableGroup<*>?, childIndex: Int) {
        // The library passes the child's index within its own group, not its position in the flat
        // list. The cast assumes every group passed in is an AdviceExpandableGroup.
        val advice = (group as AdviceExpandableGroup).items[childIndex]
        // A null holder throws here instead of being skipped.
        holder!!.bind(advice.text)
    }

    override fun onBindGroupViewHolder(holder: AdviceHeaderCell?, flatPosition: Int,
                                       group: ExpandableGroup<*>?) {
        val adviceGroup = group as AdviceExpandableGroup
        // The header cell receives the whole group, not just a title.
        holder!!.bind(adviceGroup)
    }
}
