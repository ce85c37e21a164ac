/*
 * Shows one journal entry as a list row: the entry date split into a month-year label and a day
 * number, a smoked or smoke-free label, and a cravings count.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.models.JournalEntry

import java.text.SimpleDateFormat
import java.util.Locale

class JournalCell(view: View): RecyclerView.ViewHolder(view) {

  private val monthYearTextView: TextView = view.findViewById(R.id.month_year_text_view)
  private val dayTextView: TextView = view.findViewById(R.id.day_text_view)
  private val smokedTextView: TextView = view.findViewById(R.id.smoked_text_view)
  private val cravingsTextView: TextView = view.findViewById(R.id.cravings_text_view)

  fun bind(journalEntry: JournalEntry) {
    // A new formatter is built on every bind, using the device's default locale for the month
    // name.
    val monthYear = SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(journalEntry.entryDate)
    monthYearTextView.text = monthYear

    // Pattern "d" gives the day of the month without padding, so the 5th shows as "5", not "05".
    val day = SimpleDateFormat("d", Locale.getDefault()).format(journalEntry.entryDate)
    dayTextView.text = day

    // Chooses a string resource id rather than text; setText(Int) resolves it.
    val smoked = if (journalEntry.smokedSinceLastEntry) R.string.smoked else R.string.smokeFreeDay
    smokedTextView.setText(smoked)

    val cravings = "${journalEntry.cravingsCount} Cravings"
    cravingsTextView.text = cravings
  }
}
