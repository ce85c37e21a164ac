// Stand-in for MPAndroidChart's axis base: keeps the axis settings it is given.
package com.github.mikephil.charting.components

import android.graphics.Color

open class AxisBase : ComponentBase() {
  var isDrawGridLinesEnabled = true
    private set
  var isDrawAxisLineEnabled = true
    private set
  var isDrawLabelsEnabled = true
    private set
  var gridColor = Color.GRAY
  var axisLineColor = Color.GRAY
  var textColor = Color.BLACK
  /**
   * Plain fields at 0; MPAndroidChart derives them from data unless set.
   */
  var axisMinimum = 0f
  var axisMaximum = 0f

  fun setDrawGridLines(enabled: Boolean) {
    isDrawGridLinesEnabled = enabled
  }

  fun setDrawAxisLine(enabled: Boolean) {
    isDrawAxisLineEnabled = enabled
  }

  fun setDrawLabels(enabled: Boolean) {
    isDrawLabelsEnabled = enabled
  }
}
