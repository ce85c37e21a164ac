/*
 * Row holding a single button whose label is set by bind.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.jaltavik.android.quitsmoking.R

class ButtonCell(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Public, so code outside the holder can reach the button.
     */
    val button = view.findViewById<Button>(R.id.button)

    fun bind(text: String) {
        button.text = text
    }

}
