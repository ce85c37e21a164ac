/*
 * Turns the current smoke-free time into fifteen recovery progress fractions, each capped at 1.0,
 * and returns title and detail strings from string-array resources. Every property is recomputed
 * on each read by dividing SmokeStats.secondsSmokeFree() by a fixed duration in seconds, so values
 * grow as time passes and nothing is stored. percentages() gathers the fifteen properties into one
 * array in a fixed order.
 */
package com.jaltavik.android.quitsmoking.utilities

import com.jaltavik.android.quitsmoking.App
import com.jaltavik.android.quitsmoking.R

object HealthStats {

    fun names(): Array<String> {
        return App.instance.resources.getStringArray(R.array.health_titles)
    }

    /**
     * Builds a fresh array on each call, so it reflects the smoke-free time at the moment of
     * calling.
     */
    fun percentages(): Array<Double> {
        return arrayOf(heartRate, bloodPressure, bloodOxygenLevels, senseOfSmellAndTaste, nicotineLevels, energyLevels,  badBreath, stainedTeeth, breathing, bloodCirculation, gumTexture, chronicCough, heartAttackRisk, lungCancerRisk, toothLossRisk)
    }

    fun details(): Array<String> {
        return App.instance.resources.getStringArray(R.array.health_details)
    }

    val heartRate: Double
        get() {
            // 1,200 seconds; after 10 minutes smoke-free the fraction is 600 / 1200 = 0.5.
            val secondsToHeartRateNormalize = 60.0 * 20.0 // 20 minutes

            return percent(secondsToHeartRateNormalize)
        }

    val bloodPressure: Double
        get() {
            val secondsToBloodPressureNormalize = 60.0 * 60.0 * 2.0 // 2 hours

            return percent(secondsToBloodPressureNormalize)
        }

    val bloodOxygenLevels: Double
        get() {
            val secondsToBloodOxygenLevelsNormalize = 60.0 * 60.0 * 12.0 // 12 hours

            return percent(secondsToBloodOxygenLevelsNormalize)
        }

    val senseOfSmellAndTaste: Double
        get() {
            val secondsToSenseOfSmellAndTasteImprove = 60.0 * 60.0 * 48.0 // 2 days

            return percent(secondsToSenseOfSmellAndTasteImprove)
        }

    val nicotineLevels: Double
        get() {
            val secondsToNicotineLevelsDecreaseInBlood = 60.0 * 60.0 * 72.0 // 3 days

            return percent(secondsToNicotineLevelsDecreaseInBlood)
        }

    val energyLevels: Double
        get() {
            val secondsToEnergyLevelsImprove = 60.0 * 60.0 * 170.0 // a week

            return percent(secondsToEnergyLevelsImprove)
        }

    val badBreath: Double
        get() {
            val secondsToBadBreathStop = 60.0 * 60.0 * 173.0 // a week

            return percent(secondsToBadBreathStop)
        }

    val stainedTeeth: Double
        get() {
            val secondsToStainedTeethGoAway = 60.0 * 60.0 * 346.0 // two weeks

            return percent(secondsToStainedTeethGoAway)
        }

    val breathing: Double
        get() {
            // Months count as 30 days here: 86,400 × 30 × 2.5 = 6,480,000 seconds.
            val secondsToBreathingImproves = 60.0 * 60.0 * 24.0 * 30.0 * 2.5 // 2.5 months

            return percent(secondsToBreathingImproves)
        }

    val bloodCirculation: Double
        get() {
            val secondsToBloodCirculationImproves = 60.0 * 60.0 * 24.0 * 30.0 * 3.0 // 3 months

            return percent(secondsToBloodCirculationImproves)
        }

    val gumTexture: Double
        get() {
            val secondsToGumTextureImproves = 60.0 * 60.0 * 24.0 * 30.0 * 3.5 // 3.5 months

            return percent(secondsToGumTextureImproves)
        }

    val chronicCough: Double
        get() {
            val secondsToChronicCoughDisappear = 60.0 * 60.0 * 24.0 * 30.0 * 9.0 // 9 months

            return percent(secondsToChronicCoughDisappear)
        }

    val heartAttackRisk: Double
        get() {
            // Years count as 365 days here: 86,400 × 365 × 2 = 63,072,000 seconds, so one year
            // smoke-free gives 0.5.
            val secondsToHeartAttackRiskHalves = 60.0 * 60.0 * 24.0 * 365.0 * 2.0 // 2 years

            return percent(secondsToHeartAttackRiskHalves)
        }

    val lungCancerRisk: Double
        get() {
            val secondsToLungCancerRiskHalves = 60.0 * 60.0 * 24.0 * 365.0 * 10.0 // 10 years

            return percent(secondsToLungCancerRiskHalves)
        }

    val toothLossRisk: Double
        get() {
            val secondsToToothLossRiskHalves = 60.0 * 60.0 * 24.0 * 365.0 * 13.0 // 13 years

            return percent(secondsToToothLossRiskHalves)
        }

    /**
     * Caps the ratio at 1.0 once the needed time has passed: 3 days smoke-free against a 2-day
     * span gives 1.5, returned as 1.0. Only the top is clamped; the lower end follows whatever
     * secondsSmokeFree returns. None of the properties above passes a zero duration.
     */
    private fun percent(secondsNeeded: Double): Double {
        return Math.min(SmokeStats.secondsSmokeFree() / secondsNeeded, 1.0)
    }
}
