// Stand-in for the expandable RecyclerView library's adapter: the groups are flattened into rows
// (each group row followed by its items when expanded; all groups start collapsed), and a tap on
// a group row expands or collapses that group.
package com.thoughtbot.expandablerecyclerview

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

abstract class ExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
    groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val groups = groups.toList()

  private companion object {
    const val GROUP_VIEW_TYPE = 2
    const val CHILD_VIEW_TYPE = 1
  }

  private val expanded = BooleanArray(groups.size)

  abstract fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): GVH

  abstract fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): CVH

  abstract fun onBindChildViewHolder(holder: CVH?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int)

  abstract fun onBindGroupViewHolder(holder: GVH?, flatPosition: Int, group: ExpandableGroup<*>?)

  override fun getItemCount(): Int =
      groups.indices.sumOf { 1 + if (expanded[it]) groups[it].items.size else 0 }

  override fun getItemViewType(position: Int): Int =
      if (unflatten(position).second == -1) GROUP_VIEW_TYPE else CHILD_VIEW_TYPE

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType == GROUP_VIEW_TYPE) {
      val holder = onCreateGroupViewHolder(parent, viewType)
      holder.itemView.setOnClickListener {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
          toggleGroup(position)
        }
      }
      return holder
    }
    return onCreateChildViewHolder(parent, viewType)
  }

  @Suppress("UNCHECKED_CAST")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val (groupIndex, childIndex) = unflatten(position)
    if (childIndex == -1) {
      // Binds without then calling the holder's expand() or collapse(), which the library does for
      // each group row it binds.
      onBindGroupViewHolder(holder as GVH, position, groups[groupIndex])
    } else {
      onBindChildViewHolder(holder as CVH, position, groups[groupIndex], childIndex)
    }
  }

  /** Expands or collapses the group whose row is at flatPosition. */
  private fun toggleGroup(flatPosition: Int) {
    val (groupIndex, childIndex) = unflatten(flatPosition)
    if (childIndex != -1) {
      return
    }
    val count = groups[groupIndex].items.size
    expanded[groupIndex] = !expanded[groupIndex]
    // Only the child rows are announced; the library also notifies a change at the group row
    // itself, so here that row is not rebound.
    if (count > 0) {
      if (expanded[groupIndex]) {
        notifyItemRangeInserted(flatPosition + 1, count)
      } else {
        notifyItemRangeRemoved(flatPosition + 1, count)
      }
    }
  }

  /** Group index and child index (-1 for the group row itself) of a flat row position. */
  private fun unflatten(flatPosition: Int): Pair<Int, Int> {
    var row = 0
    for (groupIndex in groups.indices) {
      if (row == flatPosition) {
        return Pair(groupIndex, -1)
      }
      row++
      if (expanded[groupIndex]) {
        val count = groups[groupIndex].items.size
        if (flatPosition < row + count) {
          return Pair(groupIndex, flatPosition - row)
        }
        row += count
      }
    }
    throw IndexOutOfBoundsException("No row at $flatPosition (row count $row)")
  }
}
