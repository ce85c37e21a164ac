/*
 * Shared click listener whose onClick ignores every tap.
 */
package com.jaltavik.android.quitsmoking.activities

import android.view.View

object PremiumEmptyClickListener: View.OnClickListener {
  override fun onClick(v: View?) { }
}
