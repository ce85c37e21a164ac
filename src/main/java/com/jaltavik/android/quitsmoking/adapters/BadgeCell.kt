/*
 * View holder for a badge grid cell that shows a single drawable resource in its image view.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.jaltavik.android.quitsmoking.R

class BadgeCell(view: View) : RecyclerView.ViewHolder(view) {
    private val imageView: ImageView = view.findViewById(R.id.image_view)

    fun bind(imageResourceId: Int) {
        imageView.setImageResource(imageResourceId)
    }
}
