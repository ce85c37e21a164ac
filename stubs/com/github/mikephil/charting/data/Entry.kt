// Stand-in for MPAndroidChart's chart entry: one point, x and y.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float) {
  override fun toString() = "Entry(x=$x, y=$y)"
}
