// Stand-in for the expandable RecyclerView library's group row holder. The adapter makes a tap
// on the row expand or collapse the group.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

open class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
