/*
 * Checks the cravings patterns screen, reached from the History tab's cravings page. Its pager
 * holds a map page, a weekly graph page and an advice page at index 2. Tests seed cravings and a
 * quit date in DataStore, open the screen with openPatterns, and fetch a page's fragment by type
 * with page(). They read the map through googleMap and the LineChart's points through values.
 * Dates come from lateOnDay, sundayOf and weekTitle, so expected titles and day indexes follow
 * Sunday-to-Saturday weeks.
 */
package com.jaltavik.android.quitsmoking

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.activities.PremiumActivity
import com.jaltavik.android.quitsmoking.fragments.CravingPatternsFragment
import com.jaltavik.android.quitsmoking.fragments.CravingsAdviceFragment
import com.jaltavik.android.quitsmoking.fragments.CravingsFragment
import com.jaltavik.android.quitsmoking.fragments.CravingsGraphFragment
import com.jaltavik.android.quitsmoking.fragments.CravingsMapFragment
import com.jaltavik.android.quitsmoking.fragments.HistoryFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Cravings page's patterns screen: map, weekly graph, advice, and the cover for free users. */
@RunWith(RobolectricTestRunner::class)
class PatternsTest {

    @Test
    fun mapShowsAMarkerForEachCravingWithCoordinatesAndCentresOnTheDevice() {
        val main = startMain()
        // The permission is granted and a GPS fix set before the screen opens, so the map can
        // centre on the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.40 })
        DataStore.updateCraving(Craving(desireStrength = 7.46, locationLatitude = 51.5, locationLongitude = -0.1))
        // A craving without coordinates gets no marker.
        DataStore.updateCraving(Craving(desireStrength = 9.0))
        DataStore.updateCraving(Craving(desireStrength = 2.0, locationLatitude = 40.4, locationLongitude = -3.7))

        val map = googleMap(page(openPatterns(main)))
        // Markers follow storage order, one per craving that has a location.
        assertEquals(listOf(LatLng(51.5, -0.1), LatLng(40.4, -3.7)), map.markers.map { it.position })
        // Snippets show desire strength to one decimal, so 7.46 appears as 7.5.
        assertEquals(listOf("Desire Strength: 7.5", "Desire Strength: 2.0"), map.markers.map { it.snippet })
        assertEquals(LatLng(52.52, 13.40), map.cameraUpdate!!.target)
        assertTrue(map.isMyLocationEnabled)
    }

    @Test
    fun withoutLocationPermissionTheMapAsksForItAndStillShowsTheMarkers() {
        val main = startMain()
        DataStore.updateCraving(Craving(desireStrength = 5.0, locationLatitude = 48.85, locationLongitude = 2.35))

        val map = googleMap(page(openPatterns(main)))
        assertEquals(listOf(LatLng(48.85, 2.35)), map.markers.map { it.position })
        assertFalse(map.isMyLocationEnabled)
        // Without the permission the activity asks for fine location only, and my-location stays
        // off.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun graphShowsThisWeeksDailyAveragesATapShowsTheDayAndLeftGoesToLastWeek() {
        val main = startMain()
        val today = Calendar.getInstance()
        // Nine days back, so the day seven days back lies after the quit date.
        DataStore.setQuitDate(lateOnDay(-9))
        // The two cravings today average (6 + 8) / 2 = 7.0.
        DataStore.updateCraving(Craving(desireStrength = 6.0, date = today.time))
        DataStore.updateCraving(Craving(desireStrength = 8.0, date = today.time))
        DataStore.updateCraving(Craving(desireStrength = 4.5, date = lateOnDay(-7)))
        // Calendar counts Sunday as 1, so weekday is today's index in a Sunday-first week: 0 on
        // Sunday, 6 on Saturday.
        val weekday = today[Calendar.DAY_OF_WEEK] - 1

        val graph = page<CravingsGraphFragment>(openPatterns(main)).view!!
        val chart = graph.findViewById<LineChart>(R.id.line_chart)
        // This week's chart ends at today, so it has weekday + 1 points, all zero except today's
        // 7.0. On a Wednesday that is [0, 0, 0, 7.0].
        assertEquals(List(weekday + 1) { if (it == weekday) 7.0 else 0.0 }, values(chart))
        assertEquals(weekTitle(main, sundayOf(today.time)), graph.text(R.id.text_view))

        tap(chart, weekday)
        // The marker names the tapped day in English.
        assertEquals(SimpleDateFormat("EEEE", Locale.ENGLISH).format(today.time), chart.marker!!.text(R.id.title_text_view))
        assertEquals(main.getString(R.string.averageDesire) + ": 7.0", chart.marker!!.text(R.id.detail_text_view))

        graph.findViewById<View>(R.id.left_button).performClick()
        assertEquals(weekTitle(main, sundayOf(lateOnDay(-7))), graph.text(R.id.text_view))
        // The previous week has all seven points, with 4.5 at the same weekday index because its
        // craving was exactly seven days back.
        assertEquals(List(7) { if (it == weekday) 4.5 else 0.0 }, values(chart))
    }

    @Test
    fun firstWeekIsPaddedToSundayAndEveryWeekIsTitledByItsSunday() {
        val main = startMain()
        val today = Calendar.getInstance()
        // A Wednesday 7 to 13 days ago, late in the day.
        val quitOffset = -7 - (today[Calendar.DAY_OF_WEEK] - Calendar.WEDNESDAY + 7) % 7
        val quit = lateOnDay(quitOffset)
        DataStore.setQuitDate(quit)
        DataStore.updateCraving(Craving(desireStrength = 5.0, date = quit))

        val graph = page<CravingsGraphFragment>(openPatterns(main)).view!!
        val left = graph.findViewById<View>(R.id.left_button)
        val titles = mutableListOf(graph.text(R.id.text_view))
        // Walks back to the first week; each earlier title goes to the front, so titles ends up
        // oldest first.
        while (left.visibility == View.VISIBLE) {
            left.performClick()
            titles.add(0, graph.text(R.id.text_view))
        }
        val expected = mutableListOf<String>()
        val sunday = Calendar.getInstance().apply { time = sundayOf(quit) }
        // One title per Sunday from the quit week's Sunday up to the end of today. For a quit 9
        // days back, run on a Friday, that is the Sundays 12 and 5 days back: two titles.
        while (sunday.time <= lateOnDay(0)) {
            expected.add(weekTitle(main, sunday.time))
            sunday.add(Calendar.WEEK_OF_YEAR, 1)
        }
        assertEquals(expected, titles)
        // The first week is padded back to Sunday with zeros, and the quit-day craving sits at
        // Wednesday's index 3.
        assertEquals(listOf(0.0, 0.0, 0.0, 5.0, 0.0, 0.0, 0.0), values(graph.findViewById(R.id.line_chart)))
        // From the first week the right button still leads forward.
        assertEquals(View.VISIBLE, graph.findViewById<View>(R.id.right_button).visibility)
    }

    @Test
    fun graphEndsWithTodayWhateverTheQuitTimeOfDay() {
        val main = startMain()
        val today = Calendar.getInstance()
        // Quit at 00:00:59, the start of the day, instead of late in it.
        DataStore.setQuitDate(lateOnDay(-9, hour = 0, minute = 0))

        val graph = page<CravingsGraphFragment>(openPatterns(main)).view!!
        assertEquals(weekTitle(main, sundayOf(today.time)), graph.text(R.id.text_view))
        // Today's DAY_OF_WEEK equals the point count of a week ending today: 3 on a Tuesday, for
        // Sunday to Tuesday.
        assertEquals(today[Calendar.DAY_OF_WEEK], values(graph.findViewById(R.id.line_chart)).size)
    }

    @Test
    fun adviceGroupsExpandAndCollapseOnTap() {
        val main = startMain()
        val patterns = openPatterns(main)
        // Moved to the advice page before page() looks it up, because page() needs exactly one
        // advice fragment among the children.
        patterns.view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        idle()
        val list = page<CravingsAdviceFragment>(patterns).view as RecyclerView
        val titles = main.resources.getStringArray(R.array.advice_titles).toList()
        assertEquals(titles, (0 until list.adapter!!.itemCount).map { rowText(list, it) })

        row(list, 1).performClick()
        idle()
        val lines = main.resources.getStringArray(R.array.do_something).toList()
        // Expanding group 1 lists its do_something lines right after its title, followed by group
        // 2's title. With 3 lines, these are rows 1 to 5.
        assertEquals(listOf(titles[1]) + lines + titles[2], (1..lines.size + 2).map { rowText(list, it) })
        row(list, 1).performClick()
        idle()
        // A second tap collapses the group back to the titles alone.
        assertEquals(titles, (0 until list.adapter!!.itemCount).map { rowText(list, it) })
    }

    @Test
    fun coverHidesMapAndGraphForFreeUsersOnly() {
        var main = startMain()
        var patterns = openPatterns(main)
        val mapCover = page<CravingsMapFragment>(patterns).view!!.findViewById<View>(R.id.cover_view)
        // A free user's covers are attached to the page views.
        assertTrue(mapCover.parent != null)
        assertTrue(page<CravingsGraphFragment>(patterns).view!!.findViewById<View>(R.id.cover_view).parent != null)
        mapCover.findViewById<Button>(R.id.learn_more_button).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val purchases = TestSupport.purchases()
        // With the pro purchase, a fresh MainActivity builds the pages without covers, and the
        // cover views are absent from the hierarchy rather than hidden.
        purchases.add(Purchase("com.jaltavik.android.quitsmoking.pro"))
        try {
            main = startMain()
            patterns = openPatterns(main)
            assertNull(page<CravingsMapFragment>(patterns).view!!.findViewById<View>(R.id.cover_view))
            assertNull(page<CravingsGraphFragment>(patterns).view!!.findViewById<View>(R.id.cover_view))
        } finally {
            // Emptied even on failure so later tests see a free user.
            purchases.clear()
        }
    }

    // --- helpers ---

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Opens the patterns screen from the History tab's cravings page; single() needs exactly one
     * CravingsFragment among History's children.
     */
    private fun openPatterns(main: MainActivity): CravingPatternsFragment {
        main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = R.id.menu_item_history
        idle()
        val cravings = (shownFragment(main) as HistoryFragment).childFragmentManager.fragments.filterIsInstance<CravingsFragment>().single()
        cravings.view!!.findViewById<Button>(R.id.patterns_button).performClick()
        idle()
        return shownFragment(main) as CravingPatternsFragment
    }

    /**
     * Finds a pager page by type and throws unless exactly one such child fragment exists.
     */
    private inline fun <reified T : Fragment> page(patterns: CravingPatternsFragment): T =
            patterns.childFragmentManager.fragments.filterIsInstance<T>().single()

    /** The map the map page was given: the map fragment hands the same one to every caller. */
    private fun googleMap(page: CravingsMapFragment): GoogleMap {
        var map: GoogleMap? = null
        (page.childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** A day relative to today, at 23:59:59 unless told otherwise. */
    private fun lateOnDay(offset: Int, hour: Int = 23, minute: Int = 59): Date = Calendar.getInstance().apply {
        // Seconds are always 59 and milliseconds 0, so lateOnDay(-9, 0, 0) is 00:00:59 nine days
        // back.
        add(Calendar.DAY_OF_YEAR, offset)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 0)
    }.time

    private fun sundayOf(date: Date): Date = Calendar.getInstance().apply {
        time = date
        // Goes back DAY_OF_WEEK - 1 days and keeps the time of day, so a Thursday (5) moves back 4
        // days. Weeks start on Sunday whatever the locale.
        add(Calendar.DAY_OF_YEAR, -(get(Calendar.DAY_OF_WEEK) - 1))
    }.time

    /**
     * The graph title for the week that starts on the given Sunday.
     */
    private fun weekTitle(main: MainActivity, sunday: Date) =
            main.getString(R.string.weekOf) + " " + SimpleDateFormat("MMMM dd yyyy", Locale.getDefault()).format(sunday)

    /**
     * The y values of the chart's single data set; throws if the chart has no data or more than
     * one set.
     */
    private fun values(chart: LineChart) = chart.data!!.dataSets.single().values.map { it.y.toDouble() }

    /** A finger down and up over the chart at the point of the given index. */
    private fun tap(chart: LineChart, index: Int) {
        val count = values(chart).size
        val width = chart.width - chart.paddingLeft - chart.paddingRight
        // Spreads the points evenly across the width inside the padding. With 7 points, index 3
        // falls halfway, and a single point sits in the middle.
        val x = chart.paddingLeft + if (count > 1) width * index / (count - 1f) else width / 2f
        // Down and up share one timestamp and one position, at mid height.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, chart.height / 2f, 0))
        }
    }

    private fun rowText(list: RecyclerView, position: Int) = row(list, position).text(R.id.text_view)

}
