/*
 * Custom-drawn labelled progress bar: a title line on top, a rounded track with a coloured fill
 * below it, and the percentage right-aligned beside the track. The init block reads the title and
 * colours from XML and builds the paints and the bar's top edge. onDraw paints track, fill, title
 * and percentage in that order, so the fill covers the track. setTitle and setPercentage change
 * state and call invalidate to redraw.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout

import com.jaltavik.android.quitsmoking.R

class LinearProgressView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var progressPaint = Paint()
    private var progressBackgroundPaint = Paint()
    private var titlePaint = Paint()
    private var percentPaint = Paint()
    /**
     * Every size is multiplied by scaledDensity, so it grows with both screen density and the
     * user's font scale; the right margin leaves room for the percentage text.
     */
    private val progressRightMargin = 54 * screenDensity()
    private var progressHeight = 34 * screenDensity()
    private var percentage: Double = 0.6
    private var title: String = "Heart Rate"
    private var titleTextSize = 16 * screenDensity()
    private var percentTextSize = 14 * screenDensity()
    private var progressBackgroundColor: Int = 0
    private var progressColor: Int = 0
    private var progressY: Float = 0f
    private var progressX: Float = 0f

    init {
        // Paints, colours and progressY are only set up when XML attributes are present; LTGRAY
        // and GREEN apply when a colour attribute is left out.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearProgressView, 0, 0)
            title = typedArray.getString(R.styleable.LinearProgressView_title)
            progressBackgroundColor = typedArray.getColor(R.styleable.LinearProgressView_progressBackgroundColor, Color.LTGRAY)
            progressColor = typedArray.getColor(R.styleable.LinearProgressView_progressColor, Color.GREEN)

            titlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            titlePaint.textSize = titleTextSize
            titlePaint.color = Color.BLACK
            titlePaint.textAlign = Paint.Align.LEFT
            titlePaint.typeface = Typeface.DEFAULT
            progressBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            progressBackgroundPaint.color = progressBackgroundColor
            progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            progressPaint.color = progressColor

            // Text will draw from the baseline
            percentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            percentPaint.color = Color.parseColor("#C5C5C5")
            percentPaint.textSize = percentTextSize
            percentPaint.textAlign = Paint.Align.RIGHT
            percentPaint.typeface = Typeface.DEFAULT

            // Set y based on title
            val fontMetrics = titlePaint.fontMetrics
            // The bar's top sits one title line height below the view's top, plus a 10 scaled
            // pixel gap.
            progressY = fontMetrics.descent - fontMetrics.ascent + 10 * screenDensity()

            // LinearLayout skips onDraw by default; clearing this flag makes the custom drawing
            // run.
            setWillNotDraw(false)
            typedArray.recycle()
        }
    }

    private fun screenDensity(): Float {
        return context.resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawBackground(canvas)
        drawProgress(canvas)
        drawTitleText(canvas)
        drawPercentText(canvas)
    }

    private fun drawTitleText(canvas: Canvas) {
        val bounds = Rect()
        titlePaint.getTextBounds(title, 0, title.length, bounds)
        // The title's baseline is placed at y = titleTextSize, above the bar that starts at
        // progressY.
        canvas.drawText(title, 0f, titleTextSize, titlePaint)
    }

    private fun drawPercentText(canvas: Canvas) {
        val bounds = Rect()
        val percentText = percentString()
        percentPaint.getTextBounds(percentText, 0, percentText.length, bounds)

        // With right-aligned paint, x is the text's right edge, so the percentage ends at the
        // view's right edge, inside the margin the bar leaves free.
        val x = canvas.width.toFloat()
        val fontMetrics = titlePaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        // The baseline sits so the line's middle meets the bar's middle.
        val y = progressY + progressHeight / 2 + textHeight / 2 - fontMetrics.descent
        canvas.drawText(percentText, x, y, percentPaint)
    }

    private fun percentString(): String {
        // For example 0.6 becomes "60.0%"; the doubled %% yields a literal percent sign.
        return String.format("%.1f%%", (percentage * 100))
    }

    private fun drawBackground(canvas: Canvas) {
        val rect = RectF(
                progressX,
                progressY,
                (canvas.width - progressRightMargin),
                progressY + progressHeight
        )
        val cornerRadius = (height / 2).toFloat()
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, progressBackgroundPaint)
    }

    private fun drawProgress(canvas: Canvas) {
        // Fill width scales the track width: with a 1000 px canvas, a 108 px margin and 0.5, the
        // fill ends at 446 px. The value serves as the right coordinate, which matches its width
        // while progressX is zero.
        val progressWidth = (canvas.width - progressRightMargin) * percentage.toFloat()
        val rect = RectF(
                progressX,
                progressY,
                progressWidth,
                progressY + progressHeight
        )
        val cornerRadius = (height / 2).toFloat()
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint)
    }

    fun setTitle(title: String) {
        this.title = title
        invalidate()
    }

    /**
     * Clamps to 0.0..1.0, so 1.3 draws a full bar and -0.2 an empty one, then requests a redraw.
     */
    fun setPercentage(newPercentage: Double) {
        percentage = Math.max(newPercentage, 0.0)
        percentage = Math.min(percentage, 1.0)
        invalidate()
    }
}
