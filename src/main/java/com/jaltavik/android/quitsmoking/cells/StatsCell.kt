/*
 * A row that holds its own horizontally scrolling RecyclerView backed by a StatsAdapter, so
 * statistics can scroll sideways inside an outer list.
 */
package com.jaltavik.android.quitsmoking.cells

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.adapters.StatsAdapter

class StatsCell(view: View): RecyclerView.ViewHolder(view) {

  private var recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
  private var context: Context = view.context
  /**
   * Property initializers run in order, so context must be declared above this line for the
   * adapter to receive it.
   */
  private val adapter: StatsAdapter = StatsAdapter(context)

  init {
    configure()
  }

  fun update() {
    adapter.update()
  }

  private fun configure() {
    val manager = LinearLayoutManager(context)
    manager.orientation = LinearLayoutManager.HORIZONTAL
    recyclerView.layoutManager = manager
    recyclerView.adapter = adapter
  }
}
