/*
 * Shows yearly and to-date savings from SmokeStats as currency text, and forwards wish-list button
 * taps to onButtonClick.
 */
package com.jaltavik.android.quitsmoking.cells

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.utilities.SmokeStats
import com.jaltavik.android.quitsmoking.utilities.StringUtility

class MoneyCell(view: View, context: Context): RecyclerView.ViewHolder(view) {

  private val yearlySavingsTextView: TextView = view.findViewById(R.id.yearly_savings_text_view)
  private val currentSavingsTextView: TextView = view.findViewById(R.id.current_savings_text_view)
  private val seeMoreButton: Button = view.findViewById(R.id.wish_list_button)
  var onButtonClick: () -> Unit = {}

  /**
   * Fills the text once when the cell is created, so callers must call update() again to show
   * newer totals.
   */
  init {
    update()
  }

  fun update() {
    val yearlySavings = StringUtility.numberWithCurrency(SmokeStats.yearlySavings())
    yearlySavingsTextView.text = yearlySavings

    val moneySaved = StringUtility.numberWithCurrency(SmokeStats.moneySaved())
    currentSavingsTextView.text = moneySaved

    // The listener reads onButtonClick at tap time, so replacing the lambda after update still
    // takes effect.
    seeMoreButton.setOnClickListener { onButtonClick() }
  }
}
