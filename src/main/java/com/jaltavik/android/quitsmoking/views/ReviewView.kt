/*
 * Inflates view_review into this LinearLayout and keeps its title, reviewer name and review text
 * views; configure replaces all three texts at once.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class ReviewView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    private var titleTextView: TextView
    private var nameTextView: TextView
    private var reviewTextView: TextView

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's views become children of this view and the lookups
        // below find them.
        val view = layoutInflater.inflate(R.layout.view_review, this, true)

        titleTextView = view.findViewById<TextView>(R.id.title_text_view)
        nameTextView = view.findViewById<TextView>(R.id.name_text_view)
        reviewTextView = view.findViewById<TextView>(R.id.review_text_view)
    }

    fun configure(title: String, name: String, review: String) {
        this.titleTextView.setText(title)
        this.nameTextView.setText(name)
        this.reviewTextView.setText(review)
    }
}
