// Stand-in for MPAndroidChart's chart description: keeps its text.
package com.github.mikephil.charting.components

class Description : ComponentBase() {
  var text = ""
}
