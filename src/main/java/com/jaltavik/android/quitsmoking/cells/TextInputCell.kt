/*
 * A row that pairs a label with an EditText, both public so the owner can read or watch the
 * entered value.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class TextInputCell(view: View): RecyclerView.ViewHolder(view) {

  val textView: TextView = view.findViewById(R.id.text_view)
  val editText: EditText = view.findViewById(R.id.edit_text)
  
  fun bind(text: String, value: String, inputType: Int) {
    textView.text = text
    editText.setText(value)
    // Takes InputType flags, for example TYPE_CLASS_NUMBER, and sets them after the value has been
    // written.
    editText.inputType = inputType
  }
}
