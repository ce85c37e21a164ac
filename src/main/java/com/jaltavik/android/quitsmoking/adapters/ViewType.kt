/*
 * Holds integer codes 0 through 5 that name distinct kinds of list rows.
 */
package com.jaltavik.android.quitsmoking.adapters

object ViewType {
    const val TIME = 0
    const val HEALTH = 1
    const val MONEY = 2
    const val STATS = 3
    const val TIPS = 4
    const val UPGRADE = 5
}
