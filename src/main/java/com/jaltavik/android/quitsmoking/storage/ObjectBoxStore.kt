/*
 * Wraps one ObjectBox box per entity type with list, put, remove and clear calls, and seeds
 * milestones from string resources the first time they are read while none are stored. The boxes
 * are taken from ObjectBox.boxStore when this object is first used.
 */
package com.jaltavik.android.quitsmoking.storage

import com.jaltavik.android.quitsmoking.App
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.models.Milestone
import com.jaltavik.android.quitsmoking.models.WishlistItem

import io.objectbox.Box
import io.objectbox.BoxStore

object ObjectBoxStore {

    /**
     * Read once at initialisation, so ObjectBox.build must already have run or the lateinit access
     * throws.
     */
    private val boxStore: BoxStore = ObjectBox.boxStore

    private val milestoneBox: Box<Milestone> = boxStore.boxFor(Milestone::class.java)
    private val journalEntryBox: Box<JournalEntry> = boxStore.boxFor(JournalEntry::class.java)
    private val wishlistItemBox: Box<WishlistItem> = boxStore.boxFor(WishlistItem::class.java)
    private val cravingsBox: Box<Craving> = boxStore.boxFor(Craving::class.java)

    // Cravings
    fun cravings(): List<Craving> = cravingsBox.all

    fun updateCraving(craving: Craving) {
        // ObjectBox put assigns an id to a new object (id 0) and replaces the stored one
        // otherwise.
        cravingsBox.put(craving)
    }

    fun removeCraving(craving: Craving) {
        cravingsBox.remove(craving)
    }

    fun removeAllCravings() = cravingsBox.removeAll()

    // Wishlist
    fun wishlistItems(): List<WishlistItem> = wishlistItemBox.all

    fun updateWishlistItem(wishlistItem: WishlistItem) {
        wishlistItemBox.put(wishlistItem)
    }

    fun removeWishlistItem(wishlistItem: WishlistItem) {
        wishlistItemBox.remove(wishlistItem)
    }

    fun removeAllWishlistItems() = wishlistItemBox.removeAll()

    // Journal entries
    fun journalEntries(): List<JournalEntry> = journalEntryBox.all

    fun updateJournalEntry(journalEntry: JournalEntry) {
        journalEntryBox.put(journalEntry)
    }

    fun removeJournalEntry(journalEntry: JournalEntry) {
        journalEntryBox.remove(journalEntry)
    }

    fun removeAllJournalEntries() = journalEntryBox.removeAll()

    // Milestones
    fun updateMilestone(milestone: Milestone) {
        milestoneBox.put(milestone)
    }

    fun removeAllMilestones() = milestoneBox.removeAll()

    fun milestones(): List<Milestone> {
        // Lazy seeding: an empty box, whether new or emptied by removeAllMilestones, is refilled
        // with defaults before reading.
        if (milestoneBox.count() <= 0) {
            createInitialMilestones()
        }
        return milestoneBox.all
    }

    private fun createInitialMilestones() {
        // Stores the whole list in one put.
        milestoneBox.put(initialMilestonesList())
    }

    private fun initialMilestonesList(): ArrayList<Milestone> {
        val titlesArray = App.instance.resources.getStringArray(R.array.milestone_titles)
        val detailsArray = App.instance.resources.getStringArray(R.array.milestone_details)
        val list = ArrayList<Milestone>()
        // Titles and details pair by index; titlesArray needs at least as many entries as
        // detailsArray, and extra titles are ignored.
        for (i in detailsArray.indices) {
            val title = titlesArray[i]
            val detail = detailsArray[i]
            val milestone = Milestone(title = title, detail = detail)
            list.add(milestone)
        }
        return list
    }
}
