// Stand-in for MPAndroidChart's chart legend: only the on/off switch.
package com.github.mikephil.charting.components

class Legend : ComponentBase()
