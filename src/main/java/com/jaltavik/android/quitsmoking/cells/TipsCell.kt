/*
 * Row holding two share buttons whose clicks are forwarded to handler properties that start as
 * no-ops.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.jaltavik.android.quitsmoking.R

class TipsCell(view: View) : RecyclerView.ViewHolder(view){

    private val twitterButton: Button = view.findViewById(R.id.twitter_button)
    private val facebookButton: Button = view.findViewById(R.id.facebook_button)

    var onTwitterButtonClick = {}
    var onFacebookButtonClick = {}

    init {
        configure()
    }

    // BUTTON CALLBACKS

    private fun configure() {
        // Each listener reads the property when clicked, so handlers assigned after construction
        // still take effect.
        twitterButton.setOnClickListener { onTwitterButtonClick() }
        facebookButton.setOnClickListener { onFacebookButtonClick() }
    }
}
