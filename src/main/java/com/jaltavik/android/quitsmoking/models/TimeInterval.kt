/*
 * Breaks a millisecond span into fractional totals per unit, then wraps each below its next unit
 * (30-day months); years keep the whole total.
 */
package com.jaltavik.android.quitsmoking.models

class TimeInterval(milliseconds: Double) {
    var years = 0.0
    var months = 0.0
    var days = 0.0
    var hours = 0.0
    var minutes = 0.0
    var seconds = 0.0

    init {
        seconds = milliseconds / 1000
        minutes = seconds / 60
        hours = minutes / 60
        days = hours / 24
        months = days / 30
        years = months / 12

        seconds %= 60
        minutes %= 60
        hours %= 24
        days %= 30
        months %= 12
    }
}
