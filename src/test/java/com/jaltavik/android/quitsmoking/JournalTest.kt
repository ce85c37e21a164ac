/*
 * Exercises the journal screens of the History tab through clicks under Robolectric. Each test
 * seeds entries or a quit date in DataStore, opens the journals page through openJournals, and
 * fills the entry form by row position in its RecyclerView. It then checks both the rows shown and
 * what DataStore holds. The form has 11 rows when the smoked question is answered No and 15 when
 * Yes, and the four extra rows shift the later ones by four: cravings 6 to 10, money 8 to 12,
 * notes 9 to 13 and the save button 10 to 14. So every index used here depends on which answer is
 * active, and each UI action is followed by idle() before its effect is read.
 */
package com.jaltavik.android.quitsmoking

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.TestSupport.texts
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.fragments.HistoryFragment
import com.jaltavik.android.quitsmoking.fragments.JournalFragment
import com.jaltavik.android.quitsmoking.fragments.JournalsFragment
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The journals page of the History tab, its entry screen and what they store. */
@RunWith(RobolectricTestRunner::class)
class JournalTest {

    /**
     * One day in milliseconds, 86,400,000; seeded dates are now minus whole days.
     */
    private val day = 24 * 60 * 60 * 1000L
    /**
     * Read once per test instance, and JUnit builds a new instance for each test, so every test's
     * day offsets count back from its own start time.
     */
    private val now = System.currentTimeMillis()

    @Test
    fun newSmokedEntryIsStoredWithItsAnswersAndListedFirst() {
        val activity = startMain()
        // Seeded with cravingsCount 2 so it can be told apart from the new entry, which gets 6.
        DataStore.updateJournalEntry(JournalEntry(entryDate = Date(now - 3 * day), cravingsCount = 2))
        val journals = openJournals(activity)
        journals.view!!.findViewById<View>(R.id.new_entry_button).performClick()
        idle()

        val list = entryList(activity)
        // A new entry starts in the 11-row No layout.
        assertEquals(11, list.adapter!!.itemCount)
        answerSmoked(list, yes = true)
        // Yes adds four rows, giving 15, and row 5 becomes the cigarettes-smoked field.
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals(listOf("Cigarettes smoked"), texts(row(list, 5)))
        // Progress 73 is stored as desire strength 7.3, as the saved values below show.
        row(list, 9).findViewById<SeekBar>(R.id.seek_bar).progress = 73
        type(list, 5, "4")
        type(list, 10, "6")
        type(list, 12, "7.25")
        type(list, 13, "After lunch")
        // Row 14 is the save button in the 15-row layout; saving returns to the History screen.
        row(list, 14).findViewById<View>(R.id.button).performClick()
        idle()

        assertTrue(shownFragment(activity) is HistoryFragment)
        // The seeded entry has 2 cravings and the new one 6, so this picks out exactly the new
        // entry.
        val saved = DataStore.journalEntries().single { it.cravingsCount != 2 }
        assertEquals(listOf(true, 7.3, 6, 7.25, 4, "After lunch"),
                listOf(saved.smokedSinceLastEntry, saved.desireStrength, saved.cravingsCount, saved.moneySpent, saved.amountSmoked, saved.notes))

        val shown = journalList(openJournals(activity))
        assertEquals(2, shown.adapter!!.itemCount)
        // The list is newest first: the new entry at position 0 and the one seeded three days back
        // at 1. Each row shows month and year, day of month, smoked state and cravings count.
        assertEquals(listOf(monthYear(saved.entryDate), dayOfMonth(saved.entryDate), "Smoked", "6 Cravings"), texts(row(shown, 0)))
        assertEquals(listOf(monthYear(Date(now - 3 * day)), dayOfMonth(Date(now - 3 * day)), "Smoke-free day", "2 Cravings"), texts(row(shown, 1)))
    }

    @Test
    fun swipingAnEntryLeftDeletesItFromListAndStore() {
        val activity = startMain()
        DataStore.updateJournalEntry(JournalEntry(entryDate = Date(now - 2 * day), cravingsCount = 1))
        DataStore.updateJournalEntry(JournalEntry(entryDate = Date(now - day), cravingsCount = 5))
        val list = journalList(openJournals(activity))

        // Row 0 is the newer entry, from one day back, because the list is newest first.
        TestSupport.swipeLeft(list, 0)

        assertEquals(1, list.adapter!!.itemCount)
        // The entry from two days back remains, and its label reads "1 Cravings" with no singular
        // form.
        assertEquals("1 Cravings", row(list, 0).findViewById<TextView>(R.id.cravings_text_view).text.toString())
        assertEquals(listOf(1), DataStore.journalEntries().map { it.cravingsCount })
    }

    @Test
    fun answeringNoAfterYesGivesElevenRowsWhoseInputsFeedCravingsMoneyAndNotes() {
        val activity = startMain()
        openJournals(activity).view!!.findViewById<View>(R.id.new_entry_button).performClick()
        idle()
        val list = entryList(activity)
        answerSmoked(list, yes = true)
        // Answering No after Yes removes the four rows again, so the indices below are those of
        // the 11-row layout.
        answerSmoked(list, yes = false)

        assertEquals(11, list.adapter!!.itemCount)
        assertEquals(listOf("No"), texts(row(list, 3)))
        type(list, 6, "3")
        type(list, 8, "2.5")
        type(list, 9, "Calm day")
        row(list, 10).findViewById<View>(R.id.button).performClick()
        idle()

        val saved = DataStore.journalEntries().single()
        // Inputs left untouched keep their defaults: desire strength 5.0 and amount smoked 0.
        assertEquals(listOf(false, 5.0, 3, 2.5, 0, "Calm day"),
                listOf(saved.smokedSinceLastEntry, saved.desireStrength, saved.cravingsCount, saved.moneySpent, saved.amountSmoked, saved.notes))
    }

    @Test
    fun openingAStoredEntryShowsItsValuesAndSavingUpdatesIt() {
        val activity = startMain()
        DataStore.updateJournalEntry(JournalEntry(entryDate = Date(now - day), smokedSinceLastEntry = true,
                moneySpent = 4.5, desireStrength = 2.0, cravingsCount = 3, notes = "Party", amountSmoked = 2))
        // Kept to check that saving updates this entry rather than adding a second one.
        val id = DataStore.journalEntries().single().id
        row(journalList(openJournals(activity)), 0).performClick()
        idle()

        val list = entryList(activity)
        assertEquals(15, list.adapter!!.itemCount)
        // Stored values appear in the rows that take them: amount smoked at 5, cravings at 10,
        // money at 12 and notes at 13.
        assertEquals(listOf("2", "3", "4.5", "Party"), listOf(5, 10, 12, 13).map { editText(list, it) })
        assertEquals("2.0", row(list, 9).findViewById<TextView>(R.id.smoke_desire_text_view).text.toString())
        type(list, 10, "8")
        // Text that does not parse as a number leaves the stored money at 4.5, as the assertion
        // below shows.
        type(list, 12, "abc")
        row(list, 14).findViewById<View>(R.id.button).performClick()
        idle()

        val saved = DataStore.journalEntries().single()
        // The same id and still a single entry, so the entry was updated in place.
        assertEquals(listOf(id, 8, 4.5, 2), listOf(saved.id, saved.cravingsCount, saved.moneySpent, saved.amountSmoked))
    }

    @Test
    fun entryDateRowSetsTheEntryDateAndQuitDateRowStoresTheQuitDate() {
        val activity = startMain()
        val quit = Calendar.getInstance().apply { timeInMillis = now - 10 * day }
        // Stored before the form opens so the quit-date row has a value to show.
        DataStore.setQuitDate(quit.time)
        openJournals(activity).view!!.findViewById<View>(R.id.new_entry_button).performClick()
        idle()
        val list = entryList(activity)

        val entryDay = Calendar.getInstance().apply { timeInMillis = now - 4 * day }
        pickDate(row(list, 1), entryDay)
        assertEquals(listOf(longDate(entryDay.time)), texts(row(list, 1)))

        answerSmoked(list, yes = true)
        // The quit-date row exists only in the Yes layout and shows the stored quit date.
        assertEquals(listOf(longDate(quit.time)), texts(row(list, 7)))
        val newQuit = Calendar.getInstance().apply { timeInMillis = now - 20 * day }
        pickDate(row(list, 7), newQuit)
        // Only the day changes; the time of day of the old quit date is kept.
        val expectedQuit = (quit.clone() as Calendar).apply { set(newQuit.get(Calendar.YEAR), newQuit.get(Calendar.MONTH), newQuit.get(Calendar.DAY_OF_MONTH)) }
        // The quit date is written to DataStore as soon as it is picked, before the entry is
        // saved.
        assertEquals(expectedQuit.time, DataStore.quitDate())
        assertEquals(listOf(longDate(newQuit.time)), texts(row(list, 7)))

        row(list, 14).findViewById<View>(R.id.button).performClick()
        idle()
        // Compared by formatted day only, since the picker sets only year, month and day.
        assertEquals(longDate(entryDay.time), longDate(DataStore.journalEntries().single().entryDate))
    }

    /**
     * Selects the History tab, then its tab at index 1, and returns the journals page. single()
     * throws unless exactly one JournalsFragment is among the History fragment's children.
     */
    private fun openJournals(activity: MainActivity): JournalsFragment {
        activity.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = R.id.menu_item_history
        idle()
        val history = shownFragment(activity) as HistoryFragment
        history.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idle()
        return history.childFragmentManager.fragments.filterIsInstance<JournalsFragment>().single()
    }

    private fun journalList(journals: JournalsFragment): RecyclerView = journals.view!!.findViewById(R.id.recycler_view)

    /**
     * Valid only while the entry screen is shown; the cast throws otherwise.
     */
    private fun entryList(activity: MainActivity): RecyclerView =
            (shownFragment(activity) as JournalFragment).view!!.findViewById(R.id.recycler_view)

    /**
     * Row 3 holds the smoked-since-last-entry question; its dialog's positive button answers Yes
     * and the negative button No.
     */
    private fun answerSmoked(list: RecyclerView, yes: Boolean) {
        row(list, 3).performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    /**
     * Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the fields pass
     * straight through.
     */
    private fun pickDate(row: View, date: Calendar) {
        row.performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Both helpers throw if the row at the given position has no edit_text view.
     */
    private fun type(list: RecyclerView, position: Int, text: String) =
            row(list, position).findViewById<EditText>(R.id.edit_text).setText(text)

    private fun editText(list: RecyclerView, position: Int) =
            row(list, position).findViewById<EditText>(R.id.edit_text).text.toString()

    /**
     * Expected strings are formatted in the default locale for comparison with the screen text:
     * month and year, day of month without padding, and the long date shown in date rows.
     */
    private fun monthYear(date: Date) = SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(date)
    private fun dayOfMonth(date: Date) = SimpleDateFormat("d", Locale.getDefault()).format(date)
    private fun longDate(date: Date) = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(date)
}
