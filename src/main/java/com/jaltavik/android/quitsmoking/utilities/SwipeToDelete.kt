package com.jaltavik.android.quitsmoking.utilities

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Swipe callback for lists whose rows are deleted by a swipe. Rows cannot be moved, so
 * subclasses implement only onSwiped.
 */
abstract class SwipeToDelete(dragDirs: Int, swipeDirs: Int, context: Context) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

  override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
    return false
  }
}
