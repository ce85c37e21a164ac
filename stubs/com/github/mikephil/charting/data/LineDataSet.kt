// Stand-in for MPAndroidChart's line data set: the entries plus the style settings it is given.
package com.github.mikephil.charting.data

import android.graphics.Color

class LineDataSet(values: List<Entry>, val label: String) {

  /**
   * Lacks the library's STEPPED and HORIZONTAL_BEZIER modes.
   */
  enum class Mode { LINEAR, CUBIC_BEZIER }

  /**
   * Copied, unlike the library, which keeps the given list.
   */
  val values: List<Entry> = values.toList()
  var mode = Mode.LINEAR
  var color = Color.BLACK
  var fillColor = Color.BLACK
  var fillAlpha = 255
  var lineWidth = 1f
  var circleRadius = 4f
  var circleColor = Color.BLACK
  var circleColorHole = Color.WHITE
  var isDrawFilledEnabled = false
    private set
  var isVerticalHighlightIndicatorEnabled = true
    private set
  var isHorizontalHighlightIndicatorEnabled = true
    private set
  var isDrawValuesEnabled = true
    private set

  fun setDrawFilled(enabled: Boolean) {
    isDrawFilledEnabled = enabled
  }

  fun setDrawVerticalHighlightIndicator(enabled: Boolean) {
    isVerticalHighlightIndicatorEnabled = enabled
  }

  fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {
    isHorizontalHighlightIndicatorEnabled = enabled
  }

  fun setDrawValues(enabled: Boolean) {
    isDrawValuesEnabled = enabled
  }
}
