// Stand-in for the MPAndroidChart marker view: a RelativeLayout holding the inflated layout it is
// given. refreshContent measures and lays it out again, so width and height follow its content.
package com.github.mikephil.charting.components

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {

  private var chart: LineChart? = null
  val chartView: LineChart? get() = chart

  init {
    LayoutInflater.from(context).inflate(layoutResource, this, true)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    measureAndLayout()
  }

  fun setChartView(chart: LineChart?) {
    this.chart = chart
  }

  open fun refreshContent(e: Entry?, highlight: Highlight?) {
    measureAndLayout()
  }

  open fun getOffset(): MPPointF = MPPointF(0f, 0f)

  private fun measureAndLayout() {
    val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    measure(unspecified, unspecified)
    layout(0, 0, measuredWidth, measuredHeight)
  }
}
