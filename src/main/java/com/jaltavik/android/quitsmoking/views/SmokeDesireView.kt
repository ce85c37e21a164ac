/*
 * Slider for smoke desire that maps the SeekBar's integer progress to a decimal value in tenths,
 * shows that value as text and passes it to progressChanged on every change.
 */
package com.jaltavik.android.quitsmoking.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R

class SmokeDesireView(context: Context, attrs: AttributeSet) :
        LinearLayout(context, attrs), SeekBar.OnSeekBarChangeListener {
    var progressChanged = { value: Double -> Unit }

    private var seekBar: SeekBar
    private var desireTextView: TextView

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.view_smoke_desire, this, true)

        seekBar = view.findViewById(R.id.seek_bar)
        seekBar.setOnSeekBarChangeListener(this)
        desireTextView = view.findViewById(R.id.smoke_desire_text_view)
    }

    /**
     * Truncates to tenths: 0.75 becomes progress 7, shown as "0.7". Setting progress fires
     * onProgressChanged when the value changes, so progressChanged also runs here.
     */
    fun setDesire(desire: Double) {
        seekBar.progress = (desire * 10).toInt()
        setTextForDesire((desire * 10).toInt())
    }

    fun desireValue(): Double {
        return (seekBar.progress / 10.0)
    }

    /**
     * fromUser is ignored, so programmatic and user changes reach the callback alike.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged(progress / 10.0)
        setTextForDesire(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    private fun setTextForDesire(desire: Int) {
        // Progress 7 becomes "0.7" and 10 becomes "1.0".
        val desireString = "${desire / 10.0}"
        desireTextView.setText(desireString)
    }
}
