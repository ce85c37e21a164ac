/*
 * Shows how long the user has been smoke-free as three consecutive time units in a RecyclerView
 * row, each a number over an upper-case singular or plural unit name. The constructor fills the
 * views once through update, which reads SmokeStats.timeSmokeFree, so the owner must call update
 * again for the numbers to advance.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.utilities.SmokeStats

class TimeCell(view: View) : RecyclerView.ViewHolder(view) {

    private val timeTitleTextViews = arrayOf<TextView>(view.findViewById(R.id.time_title_text_view_1),
            view.findViewById(R.id.time_title_text_view_2),
            view.findViewById(R.id.time_title_text_view_3))

    private val timeValueTextViews = arrayOf<TextView>(view.findViewById(R.id.time_value_text_view_1),
            view.findViewById(R.id.time_value_text_view_2),
            view.findViewById(R.id.time_value_text_view_3))

    init {
        update()
    }

    // UPDATE VIEWS

    fun update() {
        val timeSmokeFree = SmokeStats.timeSmokeFree()
        val units = arrayOf("year", "month", "day", "hour", "minute", "second")
        val plUnits = arrayOf("years", "months", "days", "hours", "minutes", "seconds")

        val timeUnits = arrayOf(
                timeSmokeFree.years,
                timeSmokeFree.months,
                timeSmokeFree.days,
                timeSmokeFree.hours,
                timeSmokeFree.minutes,
                timeSmokeFree.seconds)

        // Picks the first of years, months or days that is above zero; if none is, 3 makes the
        // cell show hours, minutes and seconds. For example, 0 years and 2 months gives 1, so
        // months, days and hours are shown.
        var startIndex = 3
        for (i in 0..2) {
            if (timeUnits[i].toInt() > 0) {
                startIndex = i
                break
            }
        }

        for ((textViewCount, timeUnitIndex) in (startIndex..(startIndex + 2)).withIndex()) {
            val timeUnitValue = timeUnits[timeUnitIndex].toInt()

            timeValueTextViews[textViewCount].text = timeUnitValue.toString()

            if (timeUnitValue == 1) {
                timeTitleTextViews[textViewCount].text = units[timeUnitIndex].toUpperCase()
            } else {
                timeTitleTextViews[textViewCount].text =
                        plUnits[timeUnitIndex].toUpperCase() // pl = plural
            }
        }
    }
}
