/*
 * Row with a label and a switch that reports the switch's state through onSwitchStateChange
 * whenever the user changes it, whether by tapping the switch itself or anywhere else on the row.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class LocationView(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
  var onSwitchStateChange = { on: Boolean -> Unit }

  private var locationTextView: TextView
  private var locationSwitch: Switch

  init {
    val layoutInflater =context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = layoutInflater.inflate(R.layout.view_location, this, true)

    locationSwitch = view.findViewById(R.id.location_switch)
    locationTextView = view.findViewById(R.id.location_text_view)

    // A tap on the row toggles the switch before reporting, so the whole row acts as the switch.
    this.setOnClickListener {
      locationSwitch.toggle()
      onSwitchStateChange(locationSwitch.isChecked)
    }
    locationSwitch.setOnClickListener {
      onSwitchStateChange(locationSwitch.isChecked)
    }

  }

  /**
   * Sets the checked state without calling onSwitchStateChange, because the callback is only wired
   * to click listeners.
   */
  fun configure(locationText: String, isOn: Boolean) {
    locationTextView.text = locationText
    locationSwitch.isChecked = isOn
  }

  fun setTextWithID(textID: Int) {
      locationTextView.setText(textID)
  }

  fun setText(text: String) {
    locationTextView.setText(text)
  }

  fun isLocationOn() = locationSwitch.isChecked
}
