/*
 * Row for one logged craving that shows its date, its location as an address string and its desire
 * strength.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.utilities.StringUtility

class CravingCell(view: View) : RecyclerView.ViewHolder(view) {
    private val locationTextView = view.findViewById<TextView>(R.id.location_text_view)
    private val dateTextView = view.findViewById<TextView>(R.id.date_text_view)
    private val desireTextView = view.findViewById<TextView>(R.id.desire_text_view)


    fun bind(craving: Craving) {
        // Date text comes from StringUtility, so its format is set there.
        val date = StringUtility.stringFromDate(craving.date)
        dateTextView.text = date

        // Latitude and longitude are turned into text by StringUtility rather than shown as raw
        // numbers.
        val address = StringUtility.addressString(craving.locationLatitude, craving.locationLongitude)
        locationTextView.text = address

        // Rounded to one decimal, so 6.0 shows as "6.0".
        val desireString = "%.1f".format(craving.desireStrength)
        desireTextView.text = desireString

    }
}
