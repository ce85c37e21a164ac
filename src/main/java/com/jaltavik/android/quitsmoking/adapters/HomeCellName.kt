/*
 * Names the six home rows; HomeAdapter lists them in display order.
 */
package com.jaltavik.android.quitsmoking.adapters

enum class HomeCellName {
  Time, Health, Money, Stats, Tips, Upgrade
}
