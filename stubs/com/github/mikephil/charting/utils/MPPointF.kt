// Stand-in for MPAndroidChart's float point (used for marker offsets).
package com.github.mikephil.charting.utils

class MPPointF(var x: Float, var y: Float)
