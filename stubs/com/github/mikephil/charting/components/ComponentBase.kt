// Stand-in for MPAndroidChart's chart component base: the on/off switch shared by the legend and
// the axes.
package com.github.mikephil.charting.components

open class ComponentBase {
  var isEnabled = true
}
