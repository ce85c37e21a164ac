// Stand-in for the expandable RecyclerView library's group model: a title and its child items.
// A null item list is kept as an empty one.
package com.thoughtbot.expandablerecyclerview.models

open class ExpandableGroup<T>(val title: String?, items: List<T>?) {
  val items: List<T> = items ?: emptyList()
}
