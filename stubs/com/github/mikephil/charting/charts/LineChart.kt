// Stand-in for the MPAndroidChart line chart: a plain View that keeps the data, description,
// legend, axis settings, marker and selection listener it is given. A tap selects the entry
// nearest in x (entries spread evenly by x across the view width), tells the listener and
// refreshes the marker. It draws no more than a plain polyline of each data set.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  var data: LineData? = null
    set(value) {
      field = value
      highlighted = null
      invalidate()
    }
  var description = Description()
  val legend = Legend()
  val xAxis = XAxis()
  val axisLeft = YAxis()
  val axisRight = YAxis()
  var marker: MarkerView? = null
  var onChartValueSelectedListener: OnChartValueSelectedListener? = null

  /** The last selection, by a tap or by highlightValue; null after new data or clear(). */
  var highlighted: Highlight? = null
    private set

  private var scaleEnabled = true
  val isScaleEnabled: Boolean get() = scaleEnabled

  private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

  fun setScaleEnabled(enabled: Boolean) {
    scaleEnabled = enabled
  }

  /** Drops the data (and the selection). */
  fun clear() {
    data = null
  }

  /** Marks the selection without calling the listener. */
  fun highlightValue(highlight: Highlight?) {
    highlighted = highlight
    invalidate()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (data == null) {
      return super.onTouchEvent(event)
    }
    if (event.actionMasked == MotionEvent.ACTION_UP) {
      selectNearest(event.x)
      performClick()
    }
    return true
  }

  override fun performClick(): Boolean = super.performClick()

  private fun selectNearest(touchX: Float) {
    val dataSets = data?.dataSets ?: return
    var best: Entry? = null
    var bestSet = -1
    var bestDistance = Float.MAX_VALUE
    for ((setIndex, set) in dataSets.withIndex()) {
      for (entry in set.values) {
        val distance = Math.abs(pixelX(entry.x) - touchX)
        if (distance < bestDistance) {
          best = entry
          bestSet = setIndex
          bestDistance = distance
        }
      }
    }
    val entry = best ?: return
    val highlight = Highlight(entry.x, entry.y, bestSet)
    highlighted = highlight
    onChartValueSelectedListener?.onValueSelected(entry, highlight)
    marker?.refreshContent(entry, highlight)
    invalidate()
  }

  private fun allEntries(): List<Entry> = data?.dataSets?.flatMap { it.values } ?: emptyList()

  private fun pixelX(x: Float): Float {
    val entries = allEntries()
    val min = entries.minOfOrNull { it.x } ?: 0f
    val max = entries.maxOfOrNull { it.x } ?: 0f
    val contentWidth = (width - paddingLeft - paddingRight).toFloat()
    return if (max > min) {
      paddingLeft + (x - min) / (max - min) * contentWidth
    } else {
      paddingLeft + contentWidth / 2f
    }
  }

  private fun pixelY(y: Float): Float {
    val entries = allEntries()
    val min = minOf(axisLeft.axisMinimum, entries.minOfOrNull { it.y } ?: 0f)
    val max = maxOf(axisLeft.axisMaximum, entries.maxOfOrNull { it.y } ?: 0f)
    val contentHeight = (height - paddingTop - paddingBottom).toFloat()
    return if (max > min) {
      paddingTop + (max - y) / (max - min) * contentHeight
    } else {
      paddingTop + contentHeight / 2f
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val dataSets = data?.dataSets ?: return
    for (set in dataSets) {
      if (set.values.size < 2) {
        continue
      }
      val path = Path()
      for ((index, entry) in set.values.withIndex()) {
        if (index == 0) {
          path.moveTo(pixelX(entry.x), pixelY(entry.y))
        } else {
          path.lineTo(pixelX(entry.x), pixelY(entry.y))
        }
      }
      linePaint.color = set.color
      linePaint.strokeWidth = set.lineWidth * resources.displayMetrics.density
      canvas.drawPath(path, linePaint)
    }
  }
}
