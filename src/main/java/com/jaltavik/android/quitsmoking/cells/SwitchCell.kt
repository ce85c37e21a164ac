package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

/**
 * A settings row with a label and a switch, which reports each toggle the user makes through
 * onSwitchStateChange.
 */
class SwitchCell(view: View): RecyclerView.ViewHolder(view) {

  private val textView: TextView = view.findViewById(R.id.text_view)
  private val settingSwitch: Switch = view.findViewById(R.id.setting_switch)
  var onSwitchStateChange: (Boolean) -> Unit = {}

  init {
    // A tap on the row outside the switch flips it by hand and then reports the new state.
    itemView.setOnClickListener {
      settingSwitch.isChecked = !settingSwitch.isChecked
      onSwitchStateChange(settingSwitch.isChecked)
    }

    // A direct tap has already toggled the switch. The isChecked change in bind does not fire this
    // listener.
    settingSwitch.setOnClickListener { onSwitchStateChange(settingSwitch.isChecked) }
  }

  fun bind(text: String, selected: Boolean) {
    textView.text = text
    settingSwitch.isChecked = selected
  }
}
