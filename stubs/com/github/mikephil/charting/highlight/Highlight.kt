// Stand-in for MPAndroidChart's highlight: which entry (x, y, data set index) is selected.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int) {
  override fun toString() = "Highlight(x=$x, y=$y, dataSetIndex=$dataSetIndex)"
}
