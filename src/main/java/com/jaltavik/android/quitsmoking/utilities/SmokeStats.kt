/*
 * Works out quit-smoking statistics from values in DataStore: the quit date, the cost per
 * cigarette, the daily cigarette count and the logged cravings. Every time figure comes from
 * millisecondsSmokeFree (now minus the quit date) divided into larger units. Every money figure
 * comes from spendingPerDay. Nothing is cached, so each call reads the store and the clock again.
 */
package com.jaltavik.android.quitsmoking.utilities

import com.jaltavik.android.quitsmoking.models.TimeInterval
import com.jaltavik.android.quitsmoking.storage.DataStore

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SmokeStats {

    fun cravingsLogged() : Int {

        return DataStore.cravings().size
    }

    /**
     * Averages desireStrength over the cravings that fall on the same calendar day as date, and
     * returns 0.0 when there are none.
     */
    fun averageCravingDesireForDate(date: Date) : Double {

        var valueTotal = 0.0
        var dayCount = 0

        for (craving in DataStore.cravings()) {

            if (areDatesTheSameDay(craving.date, date)) {

                valueTotal += craving.desireStrength
                dayCount++
            }
        }

        return if (dayCount > 0) {

            valueTotal / dayCount
        }
        else {

            0.0
        }
    }

    private fun areDatesTheSameDay(date1: Date, date2: Date): Boolean {

        // Two dates count as the same day when their formatted month, day and year match in the
        // default time zone.
        val dateFormat = SimpleDateFormat("MMM dd yyyy", Locale.getDefault())
        return dateFormat.format(date1).equals(dateFormat.format(date2))
    }

    fun daysUntilAmountIsSaved(amount: Double) : Double {

        // Gives the days still needed to save amount. For example, 100 at 10 a day after 3
        // smoke-free days gives 10 - 3 = 7. The result is negative once the amount has been
        // reached, and follows Double division rules when daily savings are 0.
        return (amount / dailySavings()) - daysSmokeFree()
    }

    fun savingPerSecond() : Double {

        return spendingPerSecond()
    }

    fun dailySavings() : Double {

        return spendingPerDay()
    }

    fun monthlySavings() : Double {

        // Months are taken as 30 days, so yearlySavings covers 360 days.
        return dailySavings() * 30
    }

    fun yearlySavings() : Double {

        return monthlySavings() * 12
    }

    fun moneySaved() : Double {

        return spendingPerSecond() * secondsSmokeFree()
    }

    fun cigarettesNotSmoked() : Double {

        return DataStore.cigarettesSmokedDaily() * daysSmokeFree()
    }

    fun timeSmokeFree(): TimeInterval {

        return TimeInterval(millisecondsSmokeFree())
    }

    fun yearsSmokeFree() : Double {

        // 31536000 seconds is a 365-day year, and 2592000 below is a 30-day month.
        return secondsSmokeFree() / 31536000
    }

    fun monthsSmokeFree() : Double {

        return secondsSmokeFree() / 2592000
    }

    fun daysSmokeFree() : Double {

        return secondsSmokeFree() / secondsInDay()
    }

    fun hoursSmokeFree() : Double {

        return secondsSmokeFree() / 3600
    }

    fun minutesSmokeFree() : Double {

        return secondsSmokeFree() / 60
    }

    fun secondsSmokeFree() : Double {

        return millisecondsSmokeFree() / 1000
    }

    fun millisecondsSmokeFree() : Double {

        // Negative while the quit date is still in the future.
        return Date().time.toDouble() - DataStore.quitDate().time
    }

    fun spendingPerSecond() : Double {

        return spendingPerDay() / secondsInDay()
    }

    fun spendingPerDay() : Double {

        // The product is formed in the store's own types and then widened; for example, 0.5 per
        // cigarette times 20 a day gives 10.0.
        return (DataStore.cigaretteCost() * DataStore.cigarettesSmokedDaily()).toDouble()
    }

    private fun secondsInDay() : Double {

        return 86400.0
    }
}
