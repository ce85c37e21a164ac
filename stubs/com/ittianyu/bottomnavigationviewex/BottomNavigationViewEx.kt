// Stand-in for BottomNavigationViewEx: design 28's BottomNavigationView with the three enable…
// switches handed on to what design 28 offers. Shifting mode maps to the label visibility mode
// (off: every label shown; on: only the selected one), item shifting to item horizontal
// translation; design 28 has no switch for the item animation, so enableAnimation does nothing.
package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.util.AttributeSet

class BottomNavigationViewEx : BottomNavigationView {

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  fun enableAnimation(enable: Boolean) {
  }

  fun enableShiftingMode(enable: Boolean) {
    labelVisibilityMode = if (enable) {
      LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
    } else {
      LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }
  }

  fun enableItemShiftingMode(enable: Boolean) {
    isItemHorizontalTranslationEnabled = enable
  }
}
