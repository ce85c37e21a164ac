// Stand-in for the expandable RecyclerView library's child row holder.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

open class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
