/*
 * Row with one button whose click runs onButtonClick; the listener reads the property when
 * clicked, so the owner can assign it after construction.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.jaltavik.android.quitsmoking.R

class UpgradeCell(view: View) : RecyclerView.ViewHolder(view){

    private val learnMoreButton: Button = view.findViewById(R.id.learn_more_button)

    var onButtonClick = {}

    init {
        configure()
    }

    // BUTTON CALLBACKS

    private fun configure() {
        learnMoreButton.setOnClickListener { onButtonClick() }
    }
}
