/*
 * Checks Home's cells and the Health screens reached from them on a Robolectric MainActivity, with
 * DataStore values set before startMain so the cells are built from them. Home's list rows are
 * taken by position: 0 time, 1 health summary, 2 money, 3 stats strip, 4 tips, 5 upgrade. Health
 * bars paint their title and percent themselves, so drawn and the bar test hand the view recording
 * Canvas subclasses and read back what was painted. The timing tests rely on Home refreshing its
 * cells about once a second on a thread whose name starts with Timer-.
 */
package com.jaltavik.android.quitsmoking

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.TestSupport.texts
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.activities.PremiumActivity
import com.jaltavik.android.quitsmoking.fragments.HealthDetailFragment
import com.jaltavik.android.quitsmoking.fragments.HealthFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/** The Home tab's cells, the Health screens reached from it, and the stats rules they show. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Durations in milliseconds.
     */
    private val minute = 60_000L
    private val hour = 60 * minute
    private val day = 24 * hour

    /** Quit date this long before now; DataStore's reset keeps it, so it is set before startMain. */
    private fun quitAgo(millis: Long) = DataStore.setQuitDate(Date(System.currentTimeMillis() - millis))

    private fun homeList(activity: MainActivity): RecyclerView =
            shownFragment(activity).view!!.findViewById(R.id.recycler_view)

    /** Title and percent of a health row: LinearProgressView paints them, it has no TextViews. */
    private fun drawn(row: View): List<String> {
        val drawn = mutableListOf<String>()
        // Only drawText is overridden, so texts are collected in paint order and shapes are
        // dropped; a canvas without a bitmap is enough for that.
        row.findViewById<View>(R.id.linear_progress_view).draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn.add(text)
            }
        })
        return drawn
    }

    /** The four rows of Home's health cell, as drawn. */
    private fun healthSummary(activity: MainActivity): List<List<String>> {
        // Home's row 1 holds its own RecyclerView of health rows.
        val list = row(homeList(activity), 1).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(4, list.adapter!!.itemCount)
        return (0 until 4).map { drawn(row(list, it)) }
    }

    private fun statTexts(activity: MainActivity): List<List<String>> {
        // Row 3 is the stats strip itself, a RecyclerView, rather than a cell holding one.
        val list = row(homeList(activity), 3) as RecyclerView
        return (0 until list.adapter!!.itemCount).map { texts(row(list, it)) }
    }

    @Test
    fun homeShowsTimeHealthMoneyStatsTipsAndUpgradeThatOpensPremium() {
        // A pack of 20 for 10 at 10 a day is 5 a day: a 360-day year gives 1,800 and three days
        // give 15.
        quitAgo(3 * day)
        DataStore.setCigarettePackCost(10f)
        DataStore.setCigarettesInPack(20)
        DataStore.setCigarettesSmokedDaily(10)
        val main = startMain()
        // Logged after the activity starts, so Home as first built does not count them.
        DataStore.updateCraving(Craving(desireStrength = 4.0))
        DataStore.updateCraving(Craving(desireStrength = 8.0))
        // The cells read the store when they are built: leave the tab and come back.
        val tabs = main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom)
        tabs.selectedItemId = R.id.menu_item_history
        idle()
        tabs.selectedItemId = R.id.menu_item_home
        idle()

        val list = homeList(main)
        assertEquals(6, list.adapter!!.itemCount)
        // Exactly three days since quitting, so hours and minutes read 0.
        assertEquals(listOf("3", "DAYS", "0", "HOURS", "0", "MINUTES"), texts(row(list, 0)))
        assertEquals(listOf(listOf("Energy levels", "42.4%"), listOf("Bad breath", "41.6%"),
                listOf("Stained teeth", "20.8%"), listOf("Breathing", "4.0%")), healthSummary(main))
        assertEquals(listOf("Yearly savings", "$1,800.00", "Money saved", "$15.00", "Wish list"), texts(row(list, 2)))
        // The cravings count is shown as a decimal, 2.0 for two.
        assertEquals(listOf("2.0", "Cravings logged"), statTexts(main)[1])
        assertEquals(listOf(main.getString(R.string.tipsText), "Twitter", "Facebook"), texts(row(list, 4)))

        // The upgrade row's learn more button opens PremiumActivity.
        row(list, 5).findViewById<View>(R.id.learn_more_button).performClick()
        idle()
        assertEquals(PremiumActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun tipsButtonsOpenTheWebPagesOrTheInstalledApps() {
        val main = startMain()
        val tips = row(homeList(main), 4)
        // Clicks a tips button and returns the data URI of the VIEW intent Robolectric recorded.
        fun opened(button: Int): String {
            tips.findViewById<View>(button).performClick()
            idle()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            return intent.dataString!!
        }
        assertEquals("https://twitter.com/exampleapp", opened(R.id.twitter_button))
        assertEquals("https://www.facebook.com/exampleapp", opened(R.id.facebook_button))

        // Once the shadow package manager lists the Twitter and Facebook packages, the buttons
        // switch from web pages to the apps' own URI schemes.
        for (app in listOf("com.twitter.android", "com.facebook.katana")) {
            shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = app })
        }
        assertEquals("twitter://user?user_id=000000000000000000", opened(R.id.twitter_button))
        assertEquals("fb://page/000000000000000", opened(R.id.facebook_button))
    }

    @Test
    fun healthScreenListsFifteenStatsAndATapOpensItsDetail() {
        quitAgo(3 * day)
        val main = startMain()
        // See more in the health cell opens the full Health screen.
        row(homeList(main), 1).findViewById<View>(R.id.see_more_button).performClick()
        idle()

        val health = shownFragment(main) as HealthFragment
        assertEquals("Health", main.findViewById<Toolbar>(R.id.toolbar).title)
        val list = health.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // An info row first, then the fifteen stats.
        assertEquals(16, list.adapter!!.itemCount)
        assertEquals(listOf(main.getString(R.string.healthStatsInfo)), texts(row(list, 0)))
        // Three days against each stat's time to recover; the first five are capped at 100%.
        val percents = listOf("100.0%", "100.0%", "100.0%", "100.0%", "100.0%", "42.4%", "41.6%",
                "20.8%", "4.0%", "3.3%", "2.9%", "1.1%", "0.4%", "0.1%", "0.1%")
        val titles = main.resources.getStringArray(R.array.health_titles).toList()
        // Each title from health_titles is paired with its expected percent.
        assertEquals(titles.zip(percents) { t, p -> listOf(t, p) }, (1..15).map { drawn(row(list, it)) })

        // Row 8 is the eighth stat, index 7 in health_titles and health_details, because row 0 is
        // the info text.
        row(list, 8).performClick()
        idle()
        val detail = shownFragment(main) as HealthDetailFragment
        assertEquals("Stained teeth", main.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(main.resources.getStringArray(R.array.health_details)[7],
                detail.view!!.findViewById<TextView>(R.id.text_view).text.toString())
    }

    @Test
    fun healthBarIsDrawnBarHighAndFilledToItsPercent() {
        quitAgo(3 * day)
        val list = row(homeList(startMain()), 1).findViewById<RecyclerView>(R.id.recycler_view)
        val progress = row(list, 0).findViewById<View>(R.id.linear_progress_view)
        val bars = mutableListOf<RectF>()
        // The canvas draws into a bitmap of the view's laid-out size, and each rect is copied so
        // later changes to the one passed in cannot alter what was recorded.
        progress.draw(object : Canvas(Bitmap.createBitmap(progress.width, progress.height, Bitmap.Config.ARGB_8888)) {
            override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
                bars.add(RectF(rect))
            }
        })
        // The track, then the fill over 42.4% of it, both 34 units high.
        val high = 34 * progress.resources.displayMetrics.scaledDensity
        // Both bars must be 34 scaled pixels high, and the fill within half a pixel of 0.424 times
        // the track's width.
        assertEquals(listOf(high, high), bars.map { it.height() })
        assertEquals(bars[0].width() * 0.424f, bars[1].width(), 0.5f)
    }

    @Test
    fun leavingHomeEndsItsRefreshThread() {
        // Live threads whose names start with Timer-; the earlier set excludes those left by other
        // tests.
        fun timers() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") && it.isAlive }.toSet()
        val earlier = timers()
        val main = startMain()
        val tabs = main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom)
        // Each return to Home builds a new Home and its refresh thread.
        repeat(3) {
            tabs.selectedItemId = R.id.menu_item_settings
            idle()
            tabs.selectedItemId = R.id.menu_item_home
            idle()
        }
        // The pause gives the threads of departed Homes time to end before counting.
        Thread.sleep(200)
        // Only the Home shown now refreshes.
        assertEquals(1, (timers() - earlier).size)
    }

    @Test
    fun healthSummaryStartsAtTheFirstUnfinishedStatButKeepsFourRows() {
        // Five minutes in, the summary starts at the first four stats.
        quitAgo(5 * minute)
        assertEquals(listOf("Heart rate", "Blood pressure", "Blood oxygen levels", "Sense of smell and taste"),
                healthSummary(startMain()).map { it[0] })

        // Everything recovered: the window stops at the last four, all capped at 100%.
        quitAgo(20 * 365 * day)
        assertEquals(listOf(listOf("Chronic cough", "100.0%"), listOf("Heart attack risk", "100.0%"),
                listOf("Lung cancer risk", "100.0%"), listOf("Tooth loss risk", "100.0%")), healthSummary(startMain()))
    }

    @Test
    fun moneyAndStatsComeFromPackCostPackSizeDailyCountAndQuitDate() {
        // 7.50 for 20 cigarettes, 12 a day: 4.50 a day, months of 30 days, years of 12 months.
        DataStore.setCigarettePackCost(7.5f)
        DataStore.setCigarettesInPack(20)
        DataStore.setCigarettesSmokedDaily(12)
        quitAgo(400 * day)
        val main = startMain()

        // Yearly savings is 360 days of 4.50; money saved counts the 400 days actually passed.
        assertEquals(listOf("Yearly savings", "$1,620.00", "Money saved", "$1,800.00", "Wish list"),
                texts(row(homeList(main), 2)))
        // Stats strip: 400 × 12 = 4,800 cigarettes, 30 × 4.50 = 135 a month, 360 × 4.50 = 1,620 a
        // year, 9,600 hours, 400 / 30 = 13.3 months and 400 / 360 = 1.1 years, each to one
        // decimal.
        assertEquals(listOf(
                listOf("4800.0", "Cigarettes not smoked"), listOf("0.0", "Cravings logged"),
                listOf("$4.50", "Daily savings"), listOf("$135.00", "Monthly savings"),
                listOf("$1,620.00", "Yearly savings"), listOf("9600.0", "Hours smoke-free"),
                listOf("400.0", "Days smoke-free"), listOf("13.3", "Months smoke-free"),
                listOf("1.1", "Years smoke-free")), statTexts(main))
    }

    @Test
    @Config(qualifiers = "w1080dp-h3000dp") // all of Home on screen, so the strip is never scrolled away and rebound
    fun statsStripRefreshesOnScreenAsTimePasses() {
        quitAgo(2 * hour)
        val main = startMain()
        // Position 5 of the strip is Hours smoke-free; the view holder's view is read as bound, so
        // it shows in-place refreshes.
        fun hoursShown() = texts((row(homeList(main), 3) as RecyclerView).findViewHolderForAdapterPosition(5)!!.itemView)
        assertEquals(listOf("2.0", "Hours smoke-free"), hoursShown())
        // Moving the quit date an hour earlier without reopening Home, then waiting one refresh,
        // should change the shown hours from 2.0 to 3.0.
        quitAgo(3 * hour)
        Thread.sleep(1100) // the cells refresh once a second
        idle()
        assertEquals(listOf("3.0", "Hours smoke-free"), hoursShown())
    }

    @Test
    fun timeCellShowsThreeUnitsFromTheLargestOfYearsMonthsDaysOrElseFromHours() {
        // Two days, three hours, five minutes and thirty seconds: the seconds are dropped as only
        // three units are shown.
        quitAgo(2 * day + 3 * hour + 5 * minute + 30_000)
        assertEquals(listOf("2", "DAYS", "3", "HOURS", "5", "MINUTES"), texts(row(homeList(startMain()), 0)))

        // 400 days: one 360-day year, one 30-day month and 10 days; singular titles for 1.
        quitAgo(400 * day + hour)
        assertEquals(listOf("1", "YEAR", "1", "MONTH", "10", "DAYS"), texts(row(homeList(startMain()), 0)))

        // Under a day: hours, minutes and seconds, even when the hours are 0.
        quitAgo(minute + 20_000)
        // The value in shown[4] is the seconds count, at least 20 and only range-checked because
        // the clock keeps moving between setting the date and drawing.
        val shown = texts(row(homeList(startMain()), 0))
        assertEquals(listOf("0", "HOURS", "1", "MINUTE", "SECONDS"), shown.take(4) + shown[5])
        assertTrue(shown[4].toInt() in 20..59)
    }
}
