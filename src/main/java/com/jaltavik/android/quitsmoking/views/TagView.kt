/*
 * Shows one tappable tag with a title that flips between selected and unselected on each tap and
 * restyles itself to match. configure sets the title, state and index and applies the matching
 * style right away. A click flips the state, reports the index and the new state through onTap,
 * then restyles. Until configure runs, the index reported on tap is 0.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.jaltavik.android.quitsmoking.R

class TagView : RelativeLayout {

    /**
     * Called on every tap with this tag's index and its new state; the default does nothing.
     */
    var onTap: ((index: Int, isSelected: Boolean) -> Unit) = { index, isSelected ->
    }

    private val titleTextView: TextView
    // Container whose background reflects the selection state.
    private val layout: RelativeLayout
    /**
     * Set by configure and flipped by taps; decides which style configureForState applies.
     */
    private var isCurrentlySelected: Boolean = false
    private var index: Int = 0

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_tag, this, true)

        titleTextView = view.findViewById(R.id.title_text_view)
        layout = view.findViewById(R.id.relative_layout)

        // The state flips before onTap runs, so the callback gets the new value: tapping an
        // unselected tag reports true.
        view.setOnClickListener { v ->
            isCurrentlySelected = !isCurrentlySelected
            onTap(index, isCurrentlySelected)
            configureForState()
        }
    }

    /**
     * Restyles at once, so the view matches isSelected without waiting for a tap.
     */
    fun configure(title: String, isSelected: Boolean, index: Int) {
        titleTextView.text = title
        isCurrentlySelected = isSelected
        this.index = index

        configureForState()
    }

    /**
     * Selected shows primary-colored text on a green rounded background; unselected shows light
     * gray text on a light grey one.
     */
    private fun configureForState() {
        if (isCurrentlySelected) {
            configureForSelectedState()
        } else {
            configureForUnselectedState()
        }
    }

    private fun configureForSelectedState() {
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        layout.background = ContextCompat.getDrawable(context, R.drawable.round_rect_green)
    }

    private fun configureForUnselectedState() {
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.lightGray))
        layout.background = ContextCompat.getDrawable(context, R.drawable.round_rect_light_grey)
    }

}
