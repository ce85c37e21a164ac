/*
 * Persists the user's quit date, pack cost and size, daily cigarette count, reminder on/off flags,
 * reminder times and onboarding flag in one private SharedPreferences file, one key per value.
 * Each setter opens an editor, writes a single key and calls apply(), so the in-memory value
 * changes at once and the disk write happens later. Each getter supplies its own fallback for a
 * key that was never written. Dates and times are kept as epoch milliseconds and rebuilt as Date
 * objects on read.
 */
package com.jaltavik.android.quitsmoking.storage

import android.content.Context
import android.content.SharedPreferences

import com.jaltavik.android.quitsmoking.App

import java.util.Calendar
import java.util.Date

object SharedPreferencesStore {

    /**
     * Name of the preferences file, not a key; every key below lives inside it.
     */
    private val SmokingInformation = "SmokingInformation"
    private val QuitDateKey = "QuitDate"
    private val CigarettePackCostKey = "CigarettePackCost"
    private val CigarettesInPackKey = "CigarettesInPack"
    private val CigarettesSmokedDailyKey = "CigarettesSmokedDaily"
    private val JournalReminderStateKey = "JournalReminderState"
    private val MilestonesReminderStateKey = "MilestonesReminderState"
    private val JournalReminderTimeKey = "JournalReminderTime"
    private val MilestonesReminderTimeKey = "MilestonesReminderTime"
    private val OnboardingCompleteKey = "OnboardingComplete"

    fun setOnboardingComplete(complete: Boolean) {
        val prefs = sharedPreferences().edit()

        prefs.putBoolean(OnboardingCompleteKey, complete).apply()
    }

    fun wasOnboardingComplete(): Boolean {
        return sharedPreferences().getBoolean(OnboardingCompleteKey, false)
    }

    fun setQuitDate(date: Date) {
        val prefs = sharedPreferences().edit()

        // Only the epoch milliseconds are stored, which is enough for quitDate() to rebuild the
        // same instant.
        prefs.putLong(QuitDateKey, date.time).apply()
    }

    /**
     * With no stored quit date the fallback is the moment of the call, so each call returns a
     * different value until setQuitDate runs.
     */
    fun quitDate(): Date {
        val default = Date()
        val dateMillis = sharedPreferences().getLong(QuitDateKey, default.time)

        return Date(dateMillis)
    }

    fun setCigarettePackCost(packCost: Float) {
        val prefs = sharedPreferences().edit()

        prefs.putFloat(CigarettePackCostKey, packCost).apply()
    }

    fun cigarettePackCost(): Float {
        // This fallback and those of the two Int getters below apply only while the key is absent;
        // a stored value, even zero, wins.
        return sharedPreferences().getFloat(CigarettePackCostKey, 5.5f)
    }

    fun setCigarettesInPack(cigsInPack: Int) {
        val prefs = sharedPreferences().edit()

        prefs.putInt(CigarettesInPackKey, cigsInPack).apply()
    }

    fun cigarettesInPack(): Int {
        return sharedPreferences().getInt(CigarettesInPackKey, 10)
    }

    fun setCigarettesSmokedDaily(cigsSmokedDaily: Int) {
        val prefs = sharedPreferences().edit()

        prefs.putInt(CigarettesSmokedDailyKey, cigsSmokedDaily).apply()
    }

    fun cigarettesSmokedDaily(): Int {
        return sharedPreferences().getInt(CigarettesSmokedDailyKey, 5)
    }

    fun setJournalReminderState(isOn: Boolean) {
        val prefs = sharedPreferences().edit()
        prefs.putBoolean(JournalReminderStateKey, isOn).apply()
    }

    fun isJournalReminderOn(): Boolean {
        // Reminders count as on until a false value is stored; the milestones flag below works the
        // same way.
        return sharedPreferences().getBoolean(JournalReminderStateKey, true)
    }

    fun setMilestonesReminderState(isOn: Boolean) {
        val prefs = sharedPreferences().edit()
        prefs.putBoolean(MilestonesReminderStateKey, isOn).apply()
    }

    fun isMilestonesReminderOn(): Boolean {
        return sharedPreferences().getBoolean(MilestonesReminderStateKey, true)
    }

    fun setJournalReminderTime(time: Date) {
        val prefs = sharedPreferences().edit()
        prefs.putLong(JournalReminderTimeKey, time.time).apply()
    }

    /**
     * The fallback is rebuilt on every call and carries today's date, so an unstored time moves
     * forward each day.
     */
    fun journalReminderTime(): Date {
        val timeMillis = sharedPreferences().getLong(JournalReminderTimeKey, defaultJournalReminderTime().time)

        return Date(timeMillis)
    }

    fun setMilestonesReminderTime(time: Date) {
        val prefs = sharedPreferences().edit()
        prefs.putLong(MilestonesReminderTimeKey, time.time).apply()
    }

    fun milestonesReminderTime(): Date {
        val timeMillis = sharedPreferences().getLong(MilestonesReminderTimeKey, defaultMilestonesReminderTime().time)

        return Date(timeMillis)
    }

    /**
     * The millisecond field is left as it was: called at 08:15:42.357, this returns today at
     * 19:00:00.357.
     */
    private fun defaultJournalReminderTime(): Date {
        val defaultTime = Calendar.getInstance()
        defaultTime.time = Date()
        defaultTime.set(Calendar.HOUR_OF_DAY, 19)
        defaultTime.set(Calendar.MINUTE, 0)
        defaultTime.set(Calendar.SECOND, 0)

        return defaultTime.time
    }

    /**
     * Same steps as the journal default, but at hour 10.
     */
    private fun defaultMilestonesReminderTime(): Date {
        val defaultTime = Calendar.getInstance()
        defaultTime.time = Date()
        defaultTime.set(Calendar.HOUR_OF_DAY, 10)
        defaultTime.set(Calendar.MINUTE, 0)
        defaultTime.set(Calendar.SECOND, 0)

        return defaultTime.time
    }

    /**
     * Storing the defaults fixes them to the date of this call; later reads return that stored
     * instant instead of recomputing for the current day.
     */
    fun setMilestoneAndJournalReminderTimesToDefault() {
        setJournalReminderTime(defaultJournalReminderTime())

        setMilestonesReminderTime(defaultMilestonesReminderTime())
    }

    fun setMilestoneAndJournalReminderStatesToDefault() {
        setJournalReminderState(true)

        setMilestonesReminderState(true)
    }

    /**
     * Fetched through the application instance with MODE_PRIVATE on each access; within the
     * process the platform hands back the same cached object for the same file name.
     */
    private fun sharedPreferences(): SharedPreferences {
        return App.instance.getSharedPreferences(SmokingInformation, Context.MODE_PRIVATE)
    }
}
