/*
 * Looks up the text view and learn-more button of the upgrade row; the milestones adapter attaches
 * the button's click handler.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R

class MilestoneUpgradeCell: RecyclerView.ViewHolder {

    val textView: TextView
    val learnMoreButton: Button

    constructor(view: View): super(view) {

        textView = view.findViewById<TextView>(R.id.text_view)
        learnMoreButton = view.findViewById<Button>(R.id.learn_more_button)
    }
}
