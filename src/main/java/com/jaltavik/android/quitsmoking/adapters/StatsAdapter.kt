/*
 * Shows a fixed list of quit-smoking statistics, one row per stat, each pairing a localized title
 * with a number read from SmokeStats. The numbers are read once at construction and again only
 * when update() is called, which then rebinds every row. Rows bind through StatCell, with savings
 * shown as currency and all other stats rounded to one decimal place.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.StatCell
import com.jaltavik.android.quitsmoking.utilities.SmokeStats
import java.text.NumberFormat

class StatsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index-aligned with titles: entry i is the number shown under title i, so both arrays must
     * keep the same order and length.
     */
    private var values = arrayOf(
            SmokeStats.cigarettesNotSmoked(), SmokeStats.cravingsLogged().toDouble(),
            SmokeStats.dailySavings(), SmokeStats.monthlySavings(), SmokeStats.yearlySavings(),
            SmokeStats.hoursSmokeFree(), SmokeStats.daysSmokeFree(), SmokeStats.monthsSmokeFree(),
            SmokeStats.yearsSmokeFree())

    private val titles = arrayOf(
            context.resources.getString(R.string.cigsNotSmoked),
            context.resources.getString(R.string.cravingsLogged),
            context.resources.getString(R.string.dailySavings),
            context.resources.getString(R.string.monthlySavings),
            context.resources.getString(R.string.yearlySavings),
            context.resources.getString(R.string.hoursSmokeFree),
            context.resources.getString(R.string.daysSmokeFree),
            context.resources.getString(R.string.monthsSmokeFree),
            context.resources.getString(R.string.yearsSmokeFree))

    /**
     * Re-reads every stat and rebinds the rows, so they show the new numbers.
     */
    fun update() {
        // Rebuilt in the same order as the initial array, so positions still line up with titles.
        values = arrayOf(
                SmokeStats.cigarettesNotSmoked(), SmokeStats.cravingsLogged().toDouble(),
                SmokeStats.dailySavings(), SmokeStats.monthlySavings(), SmokeStats.yearlySavings(),
                SmokeStats.hoursSmokeFree(), SmokeStats.daysSmokeFree(), SmokeStats.monthsSmokeFree(),
                SmokeStats.yearsSmokeFree())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count comes from titles, so values must have at least this many entries.
        return titles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_stat, parent, false)
        return StatCell(view)
    }

    private fun roundTo1Decimal(number: Double): String {
        // Formats with the default locale, so 12.34 becomes "12.3" or "12,3" depending on the
        // device.
        return "%.1f".format(number)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val title = titles[position]
        var value = roundTo1Decimal(values[position])

        // Savings rows are shown as currency
        if (position == 2 || position == 3 || position == 4) {
            // Indices 2 to 4 hold the daily, monthly and yearly savings, and their currency text
            // replaces the one-decimal text.
            val currencyFormat = NumberFormat.getCurrencyInstance()
            value = currencyFormat.format(values[position])
        }

        (holder as StatCell).bind(title, value)
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position
    }
}
