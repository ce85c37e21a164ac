/*
 * Exercises the Settings tab: quit-date editing through a date picker and then a time picker,
 * smoking-info fields that save when focus moves, the confirmed reset, the two info rows, and the
 * review and email rows. Each test first calls openSettings, which starts MainActivity from reset
 * data and keeps it in main, so main can be used only after that call. Rows are addressed by
 * adapter position (1 quit date, 2 smoking info, 4 reset, 6 and 7 info, 8 review, 9 email), and
 * TestSupport.row makes each one concrete. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each one is read right after the tap that opens it.
 */
package com.jaltavik.android.quitsmoking

import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.TextView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.activities.OnboardingActivity
import com.jaltavik.android.quitsmoking.fragments.HomeFragment
import com.jaltavik.android.quitsmoking.fragments.SettingsFragment
import com.jaltavik.android.quitsmoking.fragments.SmokingInfoFragment
import com.jaltavik.android.quitsmoking.fragments.TitleDetailFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Assigned by openSettings; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /** Opens the Settings tab from the bottom bar; returns its list. */
    private fun openSettings(): RecyclerView {
        main = startMain()
        main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = R.id.menu_item_settings
        idle()
        return (shownFragment(main) as SettingsFragment).view!!.findViewById(R.id.recycler_view)
    }

    private fun tap(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        idle()
    }

    /**
     * The detail text is where a row shows its stored value, such as the quit date.
     */
    private fun detail(list: RecyclerView, position: Int) =
        row(list, position).findViewById<TextView>(R.id.detail_text_view).text.toString()

    private fun shown(format: String, date: Date) = SimpleDateFormat(format).format(date)


    @Test
    fun quitDatePickedInSettingsIsStoredAndShownInItsRow() {
        // Ten days back, so it differs from both the abandoned pick and the final pick.
        val stored = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -10) }.time
        val list = openSettings()
        // Stored after the list exists, so the adapter is told to rebind in order to show it.
        DataStore.setQuitDate(stored)
        list.adapter!!.notifyDataSetChanged()
        assertEquals(shown("MMMM dd, yyyy 'at' h:mm a", stored), detail(list, 1))

        // A date confirmed but the time cancelled saves nothing...
        tap(list, 1)
        // A day long past is confirmed in the date picker, but the time picker is cancelled.
        TestSupport.pickDateThenTime(Calendar.getInstance().apply { set(2001, 0, 2) }, confirmTime = false)
        assertEquals(stored, DataStore.quitDate())
        // ...and the picker opens again at the stored day, not the abandoned one.
        tap(list, 1)
        with((ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker) {
            // DatePicker months are zero-based, hence the +1 to match the stored date's yyyy-MM-dd
            // text.
            assertEquals(shown("yyyy-MM-dd", stored), "%04d-%02d-%02d".format(year, month + 1, dayOfMonth))
        }
        // Three days and five hours back, so both a day change and a time change must be stored.
        val quit = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3); add(Calendar.HOUR_OF_DAY, -5) }
        TestSupport.pickDateThenTime(quit)

        // Compared to the minute, because the pickers set no seconds.
        assertEquals(shown("yyyy-MM-dd HH:mm", quit.time), shown("yyyy-MM-dd HH:mm", DataStore.quitDate()))
        assertEquals(shown("MMMM dd, yyyy 'at' h:mm a", quit.time), detail(list, 1))
    }

    @Test
    fun smokingInfoFieldsAreStoredWhenFocusMovesAndANonNumberIsIgnored() {
        val list = openSettings()
        // Stored after openSettings's reset and before the fragment opens, so its fields load
        // these values.
        DataStore.setCigarettePackCost(6.5f)
        DataStore.setCigarettesInPack(20)
        DataStore.setCigarettesSmokedDaily(12)
        tap(list, 2)
        val view = (shownFragment(main) as SmokingInfoFragment).view!!
        val cost = view.findViewById<EditText>(R.id.pack_cost_edit_text)
        val inPack = view.findViewById<EditText>(R.id.cigs_in_pack_edit_text)
        val daily = view.findViewById<EditText>(R.id.cigs_smoked_daily_edit_text)
        // The float 6.5f shows as "6.5".
        assertEquals(listOf("6.5", "20", "12"), listOf(cost, inPack, daily).map { it.text.toString() })

        // Must succeed, so that moving focus away later counts as leaving this field.
        assertTrue(cost.requestFocus())
        cost.setText("8.25")
        // Typing alone stores nothing; the value is saved only when focus leaves the field.
        assertEquals(6.5f, DataStore.cigarettePackCost())
        inPack.requestFocus()
        assertEquals(8.25f, DataStore.cigarettePackCost())
        // A non-number in the pack count is ignored when focus moves on, so the stored 20 stays.
        inPack.setText("abc")
        daily.requestFocus()
        daily.setText("9")
        // Clearing focus is the leave event that saves the daily count of 9.
        daily.clearFocus()

        assertEquals(20, DataStore.cigarettesInPack())
        assertEquals(9, DataStore.cigarettesSmokedDaily())
    }

    @Test
    fun confirmedResetWipesDataReseedsMilestonesAndShowsOnboarding() {
        val list = openSettings()
        // One entry in each store, milestone 2 completed and the journal reminder off, so the
        // reset's effect can be seen on each of them.
        DataStore.updateCraving(Craving(notes = "after lunch"))
        DataStore.updateJournalEntry(JournalEntry(notes = "day one"))
        DataStore.updateWishlistItem(WishlistItem(name = "bike", price = 120.0))
        val done = DataStore.milestones()[2].apply { dateCompleted = Date() }
        DataStore.updateMilestone(done)
        DataStore.setJournalReminderState(false)
        val titles = main.resources.getStringArray(R.array.milestone_titles).toList()
        // Stored milestones are kept, not seeded again.
        assertEquals(titles, DataStore.milestones().map { it.title })
        assertEquals(listOf(titles[2]), DataStore.milestones().filter { it.isCompleted }.map { it.title })

        // Negative first, then positive: the cancel pass shows nothing is wiped, and the confirm
        // pass performs the reset.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            tap(list, 4)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The dialog's visible texts, gathered from its decor view, must include the reset
            // warning.
            assertTrue(TestSupport.texts(dialog.window!!.decorView).contains(main.getString(R.string.resetAppText)))
            dialog.getButton(button).performClick()
            idle()
            // Cancel keeps everything.
            if (button == DialogInterface.BUTTON_NEGATIVE) assertEquals(1, DataStore.cravings().size)
        }

        // The sum is 0 only if all three lists are empty.
        assertEquals(0, DataStore.cravings().size + DataStore.journalEntries().size + DataStore.wishlistItems().size)
        assertEquals(titles, DataStore.milestones().map { it.title })
        assertEquals(main.resources.getStringArray(R.array.milestone_details).toList(), DataStore.milestones().map { it.detail })
        // The reseeded milestones have their titles and details from resources and none is
        // completed.
        assertTrue(DataStore.milestones().none { it.isCompleted })
        assertTrue(DataStore.isJournalReminderOn())
        assertFalse(DataStore.wasOnboardingComplete())
        // The reset also clears onboarding, starts OnboardingActivity and leaves Home showing.
        assertEquals(OnboardingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(shownFragment(main) is HomeFragment)
    }

    @Test
    fun infoRowsOpenTheirTitleAndText() {
        val list = openSettings()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // Each pair gives a row position and its toolbar title, info title and info text.
        for ((position, strings) in listOf(
            6 to listOf(R.string.issuesOfHabits, R.string.issuesOfHabitsInfoTitle, R.string.issuesOfHabitsDetail),
            7 to listOf(R.string.nicotineReplacementTherapy, R.string.nrtInfoTitle, R.string.nrtDetail))) {
            tap(list, position)
            val view = (shownFragment(main) as TitleDetailFragment).view!!
            assertEquals(main.getString(strings[0]), toolbar.title)
            assertEquals(main.getString(strings[1]), view.findViewById<TextView>(R.id.title_text_view).text.toString())
            assertEquals(main.getString(strings[2]), view.findViewById<TextView>(R.id.detail_text_view).text.toString())
            // Back returns to Settings, so the next row can be tapped.
            main.onBackPressed()
            idle()
            assertTrue(shownFragment(main) is SettingsFragment)
        }
    }

    @Test
    fun reviewAndEmailRowsStartTheirIntentsOnlyWhenAnAppHandlesThem() {
        val list = openSettings()
        // With no app able to handle the intents, tapping rows 8 and 9 starts nothing.
        tap(list, 8)
        tap(list, 9)
        assertNull(shadowOf(main).nextStartedActivity)

        // A store app and a mail app that handle them.
        val packageManager = shadowOf(main.packageManager)
        for ((component, filter) in listOf(
            ComponentName("store.example", "store.example.Details") to IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market") },
            ComponentName("mail.example", "mail.example.Compose") to IntentFilter(Intent.ACTION_SEND, "*/*"))) {
            packageManager.addActivityIfNotPresent(component)
            // CATEGORY_DEFAULT is required for an implicit intent passed to startActivity to match
            // the filter.
            packageManager.addIntentFilterForActivity(component, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }

        tap(list, 8)
        val review = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, review.action)
        // The review row opens a market: URI for the app's package.
        assertEquals("market://details?id=com.jaltavik.android.quitsmoking", review.dataString)

        tap(list, 9)
        val email = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals(listOf("feedback@mail.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The subject embeds Build.VERSION.SDK_INT, so it follows the SDK level Robolectric runs.
        assertEquals("Help & Feedback Android ${Build.VERSION.SDK_INT} v7", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
