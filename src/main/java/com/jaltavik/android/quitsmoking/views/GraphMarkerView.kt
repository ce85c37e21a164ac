/*
 * Chart marker showing a title and detail line set by setTitleAndDetail; refreshContent leaves the
 * text as it is, so callers set it before the marker is drawn.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.widget.TextView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.jaltavik.android.quitsmoking.R

class GraphMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    private val titleTextView: TextView = findViewById<TextView>(R.id.title_text_view)
    private val detailTextView: TextView = findViewById<TextView>(R.id.detail_text_view)

    fun setTitleAndDetail(title: String, detail: String) {
        titleTextView.text = title
        detailTextView.text = detail
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        super.refreshContent(e, highlight)
    }

    /**
     * Shifts the marker up by its height and left by half its width: a 200 by 80 marker gets
     * (-100, -80), which puts its bottom centre on the highlighted point.
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }
}
