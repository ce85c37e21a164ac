// Stand-in for MPAndroidChart's x axis: the shared axis settings only.
package com.github.mikephil.charting.components

class XAxis : AxisBase()
