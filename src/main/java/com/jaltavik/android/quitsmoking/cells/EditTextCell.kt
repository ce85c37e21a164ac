/*
 * Row pairing a title label with an editable field prefilled by bind.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R

class EditTextCell(view: View) : RecyclerView.ViewHolder(view) {

    val textView = view.findViewById<TextView>(R.id.text_view)
    val editText = view.findViewById<EditText>(R.id.edit_text)


    fun bind(title: String, value: String) {
        textView.text = title
        // Replaces any text already in the field, including edits the user has not saved.
        editText.setText(value)
    }

}
