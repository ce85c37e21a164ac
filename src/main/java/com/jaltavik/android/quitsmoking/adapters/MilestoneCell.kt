/*
 * Holds one milestone row's views and fills them from a Milestone. The adapter must call bind
 * before anything reads milestone. Completed milestones get a colour icon and others a grey one.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.models.Milestone

class MilestoneCell: RecyclerView.ViewHolder {

    private val imageView: ImageView
    private val titleTextView: TextView
    private val detailTextView: TextView

    /**
     * Assigned only in bind; reading it earlier throws UninitializedPropertyAccessException, and
     * the adapter's row click listener reads it when tapped.
     */
    lateinit var milestone: Milestone

    constructor(view: View): super(view) {

        imageView = view.findViewById<ImageView>(R.id.image_view)
        titleTextView = view.findViewById<TextView>(R.id.title_text_view)
        detailTextView = view.findViewById<TextView>(R.id.detail_text_view)
    }

    fun bind(milestone: Milestone) {

        this.milestone = milestone
        titleTextView.text = milestone.title
        detailTextView.text = milestone.detail
        configureImageView()
    }

    private fun configureImageView() {

        // Chosen on every bind, so a recycled row never keeps the previous milestone's icon.
        val id = if (milestone.isCompleted) {
            R.drawable.milestone
        } else {
            R.drawable.milestone_grey
        }

        imageView.setImageResource(id)
    }
}
