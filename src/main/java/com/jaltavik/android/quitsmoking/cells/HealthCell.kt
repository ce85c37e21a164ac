/*
 * Health row that hosts a vertical nested list backed by a HealthCellAdapter and a "see more"
 * button. The adapter is created and attached when the holder is built. update() forwards to that
 * adapter so the nested rows refresh, and button taps go to the replaceable onButtonClick
 * callback.
 */
package com.jaltavik.android.quitsmoking.cells

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.adapters.HealthCellAdapter

class HealthCell(view: View): RecyclerView.ViewHolder(view) {

    private val seeMoreButton = view.findViewById<Button>(R.id.see_more_button)

    private val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

    private var context: Context = view.context

    /**
     * The listener reads this property at tap time, so assigning it after construction still takes
     * effect.
     */
    var onButtonClick: () -> Unit = {}

    var adapter: HealthCellAdapter

    /**
     * The adapter must be assigned before configure() runs, because configure() attaches it to the
     * nested list.
     */
    init {
        adapter = HealthCellAdapter(context)
        configure()
    }

    fun update() {
        adapter.update()
    }

    private fun configure() {
        //Set up recycler view
        val layoutManager = LinearLayoutManager(context)
        // Stacks the nested health rows top to bottom.
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        seeMoreButton.setOnClickListener { onButtonClick.invoke() }
    }


}
