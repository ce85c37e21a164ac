// Stand-in for MPAndroidChart's y axis: the shared axis settings plus the zero line switch.
package com.github.mikephil.charting.components

class YAxis : AxisBase() {
  var isDrawZeroLineEnabled = false
    private set

  fun setDrawZeroLine(enabled: Boolean) {
    isDrawZeroLineEnabled = enabled
  }
}
