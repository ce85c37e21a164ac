// Stand-in for MPAndroidChart's line chart data: the data sets, in order.
package com.github.mikephil.charting.data

class LineData(vararg dataSets: LineDataSet) {
  val dataSets: List<LineDataSet> = dataSets.toList()
}
