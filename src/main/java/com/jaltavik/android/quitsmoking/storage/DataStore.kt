/*
 * Gives screens one facade over two backends: entity lists and edits go to ObjectBoxStore, while
 * onboarding, quit date, cigarette figures and reminder settings go to SharedPreferencesStore.
 * Most members only forward the call; cigaretteCost derives a value, and
 * resetDataToInitialSettings combines several stores with the notification scheduler.
 */
package com.jaltavik.android.quitsmoking.storage

import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.models.Milestone
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.utilities.NotificationScheduler

import java.util.Date

object DataStore {

    fun setOnboardingComplete(complete: Boolean) =
            SharedPreferencesStore.setOnboardingComplete(complete)

    fun wasOnboardingComplete(): Boolean =
            SharedPreferencesStore.wasOnboardingComplete()

    fun cravings(): List<Craving> = ObjectBoxStore.cravings()

    /**
     * Insert and update are one call here, as the underlying box put handles both.
     */
    fun updateCraving(craving: Craving) = ObjectBoxStore.updateCraving(craving)

    /**
     * Removal matches the stored object by its id.
     */
    fun removeCraving(craving: Craving) = ObjectBoxStore.removeCraving(craving)

    fun removeAllCravings() = ObjectBoxStore.removeAllCravings()

    fun wishlistItems(): List<WishlistItem> = ObjectBoxStore.wishlistItems()

    fun updateWishlistItem(wishlistItem: WishlistItem) {
        ObjectBoxStore.updateWishlistItem(wishlistItem)
    }

    fun removeWishlistItem(wishlistItem: WishlistItem) {
        ObjectBoxStore.removeWishlistItem(wishlistItem)
    }

    fun removeAllWishlistItems() = ObjectBoxStore.removeAllWishlistItems()

    fun journalEntries(): List<JournalEntry> = ObjectBoxStore.journalEntries()

    fun updateJournalEntry(journalEntry: JournalEntry) {
        ObjectBoxStore.updateJournalEntry(journalEntry)
    }

    fun removeJournalEntry(journalEntry: JournalEntry) {
        ObjectBoxStore.removeJournalEntry(journalEntry)
    }

    fun removeAllJournalEntries() = ObjectBoxStore.removeAllJournalEntries()

    /**
     * Never empty after this call: ObjectBoxStore seeds default milestones from resources when the
     * box holds none.
     */
    fun milestones(): List<Milestone> = ObjectBoxStore.milestones()

    fun updateMilestone(milestone: Milestone) = ObjectBoxStore.updateMilestone(milestone)

    fun removeAllMilestones() = ObjectBoxStore.removeAllMilestones()

    fun setQuitDate(date: Date) = SharedPreferencesStore.setQuitDate(date)

    fun quitDate(): Date = SharedPreferencesStore.quitDate()

    /**
     * Per-cigarette price by Float division, e.g. 10.0 / 20 gives 0.5; a pack size of 0 yields
     * Infinity or NaN rather than an exception.
     */
    fun cigaretteCost(): Float = cigarettePackCost() / cigarettesInPack()

    fun setCigarettePackCost(cost: Float) =
            SharedPreferencesStore.setCigarettePackCost(cost)

    fun cigarettePackCost(): Float = SharedPreferencesStore.cigarettePackCost()

    fun setCigarettesInPack(cigs: Int) =
            SharedPreferencesStore.setCigarettesInPack(cigs)

    fun cigarettesInPack(): Int = SharedPreferencesStore.cigarettesInPack()

    fun setCigarettesSmokedDaily(cigs: Int) =
            SharedPreferencesStore.setCigarettesSmokedDaily(cigs)

    fun cigarettesSmokedDaily(): Int = SharedPreferencesStore.cigarettesSmokedDaily()

    fun setJournalReminderState(isOn: Boolean) {
        SharedPreferencesStore.setJournalReminderState(isOn)
    }

    fun isJournalReminderOn(): Boolean = SharedPreferencesStore.isJournalReminderOn()

    fun setJournalReminderTime(time: Date) {
        SharedPreferencesStore.setJournalReminderTime(time)
    }

    fun journalReminderTime(): Date = SharedPreferencesStore.journalReminderTime()

    fun setMilestonesReminderState(isOn: Boolean) {
        SharedPreferencesStore.setMilestonesReminderState(isOn)
    }

    fun isMilestonesReminderOn(): Boolean = SharedPreferencesStore.isMilestonesReminderOn()

    fun setMilestonesReminderTime(time: Date) {
        SharedPreferencesStore.setMilestonesReminderTime(time)
    }

    fun milestonesReminderTime(): Date = SharedPreferencesStore.milestonesReminderTime()

    // Reset
    fun resetDataToInitialSettings() {
        // Clears every stored entity type; milestones are rebuilt with defaults on the next
        // milestones() call. Quit date and cigarette figures are left as they are.
        removeAllCravings()
        removeAllJournalEntries()
        removeAllWishlistItems()
        removeAllMilestones()
        // Reminder switches and times return to defaults, and onboarding is marked incomplete so
        // it runs again.
        SharedPreferencesStore.setMilestoneAndJournalReminderStatesToDefault()
        SharedPreferencesStore.setMilestoneAndJournalReminderTimesToDefault()
        SharedPreferencesStore.setOnboardingComplete(false)
        // Cancels scheduled notifications so reminders from the cleared settings stop firing.
        NotificationScheduler.cancelAllNotifications()
    }
}
