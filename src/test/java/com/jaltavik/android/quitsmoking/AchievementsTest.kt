/*
 * Drives the achievements tab of a Robolectric-started MainActivity against DataStore, with quit
 * dates set relative to the current clock. openAchievements sets the quit date after the activity
 * starts and only then selects the tab, so the tab's lists are built from that date.
 * milestoneCount skips the screen and builds a MilestonesAdapter directly from the stored
 * milestones. Rows are reached through TestSupport's row and shownFragment, and idle runs pending
 * main-thread work after each tap or tab change so fragment transactions have finished before the
 * next lookup.
 */
package com.jaltavik.android.quitsmoking

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.activities.PremiumActivity
import com.jaltavik.android.quitsmoking.adapters.BadgesAdapter
import com.jaltavik.android.quitsmoking.adapters.MilestoneCell
import com.jaltavik.android.quitsmoking.adapters.MilestonesAdapter
import com.jaltavik.android.quitsmoking.fragments.MilestoneFragment
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The achievements tab: badges by time since quitting, milestones and one milestone's screen. */
@RunWith(RobolectricTestRunner::class)
class AchievementsTest {

    /**
     * Milliseconds in an hour; day builds on it so offsets such as 10 * day + hour read as
     * durations.
     */
    private val hour = 3_600_000L
    private val day = 24 * hour

    /**
     * A negative argument puts the quit date in the future.
     */
    private fun quitAgo(millis: Long) = DataStore.setQuitDate(Date(System.currentTimeMillis() - millis))

    private fun openAchievements(quitMillisAgo: Long): MainActivity {
        val main = TestSupport.startMain()
        quitAgo(quitMillisAgo)
        main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = R.id.menu_item_achievements
        idle()
        return main
    }

    private fun MainActivity.list(id: Int): RecyclerView = shownFragment(this).view!!.findViewById(id)

    /**
     * Robolectric records which drawable resource each image came from, so a badge or milestone is
     * judged locked or done by its grey or coloured resource id.
     */
    private fun drawableRes(view: View) = shadowOf(view.findViewById<ImageView>(R.id.image_view).drawable).createdFromResId


    /**
     * Counts the rows a fresh adapter would give for this quit date, without opening any screen.
     */
    private fun milestoneCount(quitMillisAgo: Long): Int {
        quitAgo(quitMillisAgo)
        return MilestonesAdapter(RuntimeEnvironment.getApplication(), DataStore.milestones().toMutableList()).itemCount
    }

    @Test
    fun tabShowsEarnedBadgesAndAFreeUsersEightMilestonesUnderTheUpgradeRow() {
        // Ten days and an hour, so every count below comes from ten whole days.
        val main = openAchievements(10 * day + hour)

        val badges = main.list(R.id.badges_recycler_view)
        assertEquals(18, badges.adapter!!.itemCount)
        // 6 days and 1 week have passed, 2 weeks have not.
        assertEquals(listOf(R.drawable.badges_6, R.drawable.badges_7, R.drawable.badges_8_grey),
                (5..7).map { drawableRes(row(badges, it)) })

        // 10 days allow 18 milestones, but a free user sees 8, newest first, below the upgrade row.
        val milestones = main.list(R.id.milestones_recycler_view)
        // Eight milestone rows plus the upgrade row at position 0, so stored[7] lands in row 1 and
        // stored[0] at the bottom in row 8.
        assertEquals(9, milestones.adapter!!.itemCount)
        val stored = DataStore.milestones()
        assertEquals(stored[7].title, row(milestones, 1).findViewById<TextView>(R.id.title_text_view).text.toString())
        assertEquals(stored[0].title, row(milestones, 8).findViewById<TextView>(R.id.title_text_view).text.toString())

        // The upgrade row's button is checked through the next intent Robolectric recorded, which
        // must target PremiumActivity.
        row(milestones, 0).findViewById<Button>(R.id.learn_more_button).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Tapping a milestone row pushes its screen, titled with that milestone's title.
        row(milestones, 1).performClick()
        idle()
        assertTrue(shownFragment(main) is MilestoneFragment)
        assertEquals(stored[7].title, main.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun milestoneScreenSavesNotesOnLeavingTheFieldAndTogglesCompleted() {
        // Two days leave at least eight milestones open, so row 1 holds stored[7], the one looked
        // up here.
        val main = openAchievements(2 * day)
        val milestone = DataStore.milestones()[7]
        row(main.list(R.id.milestones_recycler_view), 1).performClick()
        idle()
        val screen = shownFragment(main).view!!
        val notes = screen.findViewById<EditText>(R.id.notes_edit_text)
        val completed = screen.findViewById<Button>(R.id.completed_button)
        fun stored() = DataStore.milestones().single { it.id == milestone.id }

        // Typing alone stores nothing; the note is written only when focus leaves the field.
        notes.requestFocus()
        notes.setText("Drank two litres")
        assertEquals("", stored().notes)
        notes.clearFocus()
        assertEquals("Drank two litres", stored().notes)

        // The completion date must fall between the moments before and after the click, and the
        // button then shows the completedOn label followed by that date in the MMMM dd, yyyy
        // pattern.
        val before = Date()
        completed.performClick()
        val date = stored().dateCompleted!!
        assertTrue(date.time in before.time..System.currentTimeMillis())
        assertEquals(main.getString(R.string.completedOn) + " " + SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(date),
                completed.text.toString())

        // Back on the list the row shows the coloured milestone.
        main.onBackPressed()
        idle()
        val milestones = main.list(R.id.milestones_recycler_view)
        // Only the completed milestone turns coloured; the row below it stays grey.
        assertEquals(R.drawable.milestone, drawableRes(row(milestones, 1)))
        assertEquals(R.drawable.milestone_grey, drawableRes(row(milestones, 2)))

        // A second tap undoes it.
        row(milestones, 1).performClick()
        // The reopened screen reads the stored note back, and a second tap on the completed button
        // clears the date and restores the prompt.
        idle()
        val again = shownFragment(main).view!!
        assertEquals("Drank two litres", again.findViewById<EditText>(R.id.notes_edit_text).text.toString())
        again.findViewById<Button>(R.id.completed_button).performClick()
        assertNull(stored().dateCompleted)
        assertEquals(main.getString(R.string.tapWhenCompleted), again.findViewById<Button>(R.id.completed_button).text.toString())
    }

    @Test
    fun freeUserMilestoneCountGrowsDailyFromEightAndIsCappedAtEightPlusUpgradeRow() {
        // The expected counts follow whole days since quitting, rounded down, plus eight, kept
        // between 0 and 8, plus the upgrade row: 9.5 days ahead gives -10 + 8, kept at 0, so 1
        // row; 3.5 days ahead gives -4 + 8 = 4, so 5; one hour ahead gives 7 + 1 = 8; one hour ago
        // and five days ago reach the cap, 8 + 1 = 9.
        DataStore.resetDataToInitialSettings()
        // Quit dates 9.5 days and 3.5 days ahead, 1 hour ahead, 1 hour ago, 5 days ago.
        assertEquals(listOf(1, 5, 8, 9, 9),
                listOf(-(9 * day + 12 * hour), -(3 * day + 12 * hour), -hour, hour, 5 * day + 2 * hour).map { milestoneCount(it) })
    }

    @Test
    fun paidUserSeesWholeDaysSinceQuittingPlusEightMilestonesUpToAllOfThemWithoutUpgradeRow() {
        // Forty days are expected to open every milestone, so the paid count there equals the list
        // size read here.
        val total = DataStore.milestones().size
        TestSupport.asPaidUser {
            DataStore.resetDataToInitialSettings()
            // The same rule without the cap of eight or the upgrade row: -10 + 8 kept at 0, -1 + 8
            // = 7, 0 + 8 = 8 and 5 + 8 = 13.
            assertEquals(listOf(0, 7, 8, 13, total),
                    listOf(-(9 * day + 12 * hour), -hour, hour, 5 * day + 2 * hour, 40 * day).map { milestoneCount(it) })

            // Five days and two hours give 13 rows, the first a milestone cell holding stored[12].
            val main = openAchievements(5 * day + 2 * hour)
            val milestones = main.list(R.id.milestones_recycler_view)
            assertEquals(13, milestones.adapter!!.itemCount)
            // Newest first, with no upgrade row on top.
            assertTrue(milestones.getChildViewHolder(row(milestones, 0)) is MilestoneCell)
            assertEquals(DataStore.milestones()[12].title, row(milestones, 0).findViewById<TextView>(R.id.title_text_view).text.toString())
        }
    }

    @Test
    fun badgeUnlocksOnlyOnceItsTimeSinceQuittingHasPassed() {
        DataStore.resetDataToInitialSettings()
        val minute = 60_000L
        // Binds one badge position in a freshly built adapter, so its state comes from the quit
        // date set just before.
        fun badge(position: Int): Int {
            val adapter = BadgesAdapter(RuntimeEnvironment.getApplication())
            val holder = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), position)
            adapter.bindViewHolder(holder, position)
            return drawableRes(holder.itemView)
        }

        // 1 week (position 6) and 1 month = 30 days (position 9).
        quitAgo(7 * day - minute)
        // One minute on either side of seven days flips the week badge from grey to coloured, and
        // the same holds at thirty days for position 9.
        assertEquals(R.drawable.badges_7_grey, badge(6))
        quitAgo(7 * day + minute)
        assertEquals(R.drawable.badges_7, badge(6))
        quitAgo(30 * day - minute)
        assertEquals(R.drawable.badges_10_grey, badge(9))
        quitAgo(30 * day + minute)
        assertEquals(R.drawable.badges_10, badge(9))
    }
}
