/*
 * Fills and styles an MPAndroidChart line chart from a list of craving strengths, one point per
 * list index, and shows a marker with a weekday and value when a point is tapped. All setup runs
 * once from the constructor in a set order: data first, then description, legend and axes, then
 * the marker, and last the listener registration. An empty list skips every step, which leaves the
 * chart without data, marker or listener. The list is read only at construction, so later changes
 * to it are not drawn.
 */
package com.jaltavik.android.quitsmoking.utilities

import android.graphics.Color

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.jaltavik.android.quitsmoking.App
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.views.GraphMarkerView

import java.util.ArrayList

class CravingsGraphUtility(val lineChart: LineChart, val cravingStrengths: List<Double>) : OnChartValueSelectedListener {

    init {
        configureLineChart()
    }

    private fun configureLineChart() {
        if (cravingStrengths.isEmpty()) {
            return
        }

        // Zoom is off on both axes, so the fixed 0 to 10 y range always stays in view.
        lineChart.setScaleEnabled(false)
        setLineChartData()
        removeLineChartDescription()
        removeLineChartLegend()
        configureLineChartAxes()
        addMarkerViewToChart()
        // Registered after the marker exists, because onValueSelected casts lineChart.marker to
        // GraphMarkerView.
        lineChart.onChartValueSelectedListener = this
    }

    override fun onNothingSelected() {

    }

    /**
     * The entry's x value is its list index, used as a weekday index with Sunday at 0, so an x of
     * 3 gives Wednesday and the list is expected to hold at most seven values. The detail appends
     * the raw y value, so a y of 6.5 adds ": 6.5" after the label.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        val markerView = lineChart.marker as GraphMarkerView
        val detail = StringUtility.stringFromResource(R.string.averageDesire) + ": " + e.y
        val day = StringUtility.stringFromResource(intArrayOf(R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday)[e.x.toInt()])
        markerView.setTitleAndDetail(day, detail)
        // Highlighting the passed Highlight keeps the chosen point marked and the marker drawn at
        // it.
        lineChart.highlightValue(h)
    }

    private fun addMarkerViewToChart() {
        val markerView = GraphMarkerView(App.instance, R.layout.view_graph_marker)
        markerView.setChartView(lineChart)
        lineChart.marker = markerView
    }

    private fun setLineChartData() {
        val lineChartEntries = ArrayList<Entry>()
        // Each strength becomes an Entry at x equal to its index, converted from Double to Float;
        // [2.0, 4.5] gives points (0, 2) and (1, 4.5).
        for (i in 0 until cravingStrengths.size) {
            lineChartEntries.add(Entry(i.toFloat(), cravingStrengths[i].toFloat()))
        }

        // Empty label, since the legend is hidden anyway.
        val lineDataSet = LineDataSet(lineChartEntries, "")
        lineDataSet.fillColor = Color.parseColor("#5bc0de")
        lineDataSet.color = Color.parseColor("#5A98C4")
        lineDataSet.fillAlpha = 100
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.circleRadius = 4f
        lineDataSet.circleColor = Color.parseColor("#5A98C4")
        lineDataSet.circleColorHole = Color.parseColor("#5A98C4")
        lineDataSet.setDrawFilled(true)
        // No crosshair lines on selection; the marker alone shows the chosen point.
        lineDataSet.setDrawVerticalHighlightIndicator(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.lineWidth = 2.5f
        lineDataSet.setDrawValues(false)

        val lineData = LineData(lineDataSet)

        lineChart.data = lineData
    }

    private fun removeLineChartDescription() {
        val description = Description()
        // Empty description text hides the chart's default corner label.
        description.text = ""
        lineChart.description = description
    }

    private fun removeLineChartLegend() {
        val legend = lineChart.legend
        legend.isEnabled = false
    }

    private fun configureLineChartAxes() {
        val xAxis = lineChart.xAxis
        xAxis.setDrawGridLines(false)

        val leftAxis = lineChart.axisLeft
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawLabels(true)
        leftAxis.gridColor = App.instance.getResources().getColor(R.color.dark_gray)
        leftAxis.textColor = App.instance.getResources().getColor(R.color.dark_gray)
        // Fixed 0 to 10 range, so the axis does not rescale to fit the data.
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 10f
        leftAxis.setDrawZeroLine(true)
        leftAxis.axisLineColor = Color.parseColor("#F4F4F4")

        // Same object as xAxis above; disabling it hides the x axis entirely.
        val xAxisBottom = lineChart.xAxis
        xAxisBottom.isEnabled = false

        // Right y axis hidden so that only the left axis shows labels and grid.
        val yAxis = lineChart.axisRight
        yAxis.isEnabled = false
    }
}
