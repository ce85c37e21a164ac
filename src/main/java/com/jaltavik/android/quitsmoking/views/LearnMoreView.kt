/*
 * Card with a title, a detail text and a button, inflated from view_learn_more into this
 * RelativeLayout. Clicking the button runs whatever learnMore holds, and the two configure
 * overloads fill the texts either from strings or from resource IDs.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class LearnMoreView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {
    private var titleTextView: TextView
    private var detailTextView: TextView
    private var learnMoreButton: Button

    /**
     * Defaults to doing nothing and may be reassigned at any time, because the click listener
     * reads this property when the click happens rather than capturing its value at init.
     */
    var learnMore = {}

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.view_learn_more, this, true)

        titleTextView = view.findViewById(R.id.title_text_view)
        detailTextView = view.findViewById(R.id.detail_text_view)
        learnMoreButton = view.findViewById(R.id.learn_more_button)

        learnMoreButton.setOnClickListener { learnMore() }
    }

    fun configure(title: String, detail: String) {
        titleTextView.text = title
        detailTextView.text = detail
    }

    fun configure(titleResourceId: Int, detailResourceId: Int) {
        titleTextView.setText(titleResourceId)
        detailTextView.setText(detailResourceId)
    }
}
