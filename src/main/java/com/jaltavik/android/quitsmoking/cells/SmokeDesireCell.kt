/*
 * Hosts a SmokeDesireView in a RecyclerView row, and bind passes the desire value straight to that
 * view, which is also public.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.views.SmokeDesireView

class SmokeDesireCell(view: View): RecyclerView.ViewHolder(view) {

  val smokeDesireView: SmokeDesireView = view.findViewById(R.id.smoke_desire_view)

  fun bind(desire: Double) {
    smokeDesireView.setDesire(desire)
  }
}
