/*
 * Exercises the cravings page of the history tab on a Robolectric MainActivity: logging through
 * the log button, editing by tapping a row, deleting by swipe, and taking the craving's place from
 * the device. The helpers find views by walking down from the shown fragment, where
 * HistoryFragment's child CravingsFragment holds the list, and each click or tab change is
 * followed by idle so fragment transactions have run before the next lookup. Location tests grant
 * permissions and set a last known GPS fix through Robolectric shadows. Tags count as selected
 * when their title is painted in the primary colour.
 */
package com.jaltavik.android.quitsmoking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.TestSupport.swipeLeft
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.fragments.CravingFragment
import com.jaltavik.android.quitsmoking.fragments.CravingsFragment
import com.jaltavik.android.quitsmoking.fragments.HistoryFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.views.TagView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Date
import java.util.Locale

/** History tab, cravings page: logging, editing and deleting cravings, and where they happened. */
@RunWith(RobolectricTestRunner::class)
class CravingsTest {

    @Test
    fun loggedCravingIsStoredWithDesireTagsAndNotesAndReopensWithThem() {
        val main = startMain()
        var screen = logCraving(main)
        // The feelings group holds eleven tags, matching the length of the stored feel string
        // below.
        assertEquals(11, screen.findViewById<View>(R.id.feelings_tags_view).findViewById<FlexboxLayout>(R.id.flexbox_layout).childCount)
        // Seek bar progress 73 is stored as desire 7.3, a tenth of the progress.
        screen.findViewById<SeekBar>(R.id.seek_bar).progress = 73
        tapTags(screen, R.id.feelings_tags_view, "Sad", "Bored")
        tapTags(screen, R.id.doing_tags_view, "Eating")
        screen.findViewById<EditText>(R.id.notes_edit_text).setText("After lunch")
        click(screen, R.id.save_button)

        val stored = DataStore.cravings().single()
        assertEquals(7.3, stored.desireStrength, 0.0)
        // Each tag group is stored as one character per tag, 1 for selected: Sad and Bored set the
        // second and fifth feel places, Eating the second doing place, and the eight with places
        // stay 0.
        assertEquals(listOf("01001000000", "010000000000", "00000000", "After lunch"), listOf(stored.feel, stored.doing, stored.with, stored.notes))
        // Saving returns to the history tab, whose list now holds the craving.
        assertTrue(shownFragment(main) is HistoryFragment)
        assertEquals(1, cravingsList(main).adapter!!.itemCount)

        // Reopening rebuilds the screen from the store, and saving it unchanged leaves the single
        // stored craving equal to before.
        screen = openRow(main, 0)
        assertTrue(shownFragment(main) is CravingFragment)
        assertEquals("7.3", screen.text(R.id.smoke_desire_text_view))
        assertEquals("After lunch", screen.text(R.id.notes_edit_text))
        assertEquals(listOf("Sad", "Bored"), selectedTags(screen, R.id.feelings_tags_view))
        assertEquals(listOf("Eating"), selectedTags(screen, R.id.doing_tags_view))
        click(screen, R.id.save_button)
        assertEquals(listOf(stored), DataStore.cravings())
    }

    @Test
    fun listIsNewestFirstAndSwipingDeletesFromListStoreAndHomeCount() {
        val main = startMain()
        // Stored directly, a day and an hour old, so Home's count reads 2.0 before the list is
        // opened.
        DataStore.updateCraving(Craving(desireStrength = 3.0, date = Date(Date().time - 86_400_000)))
        DataStore.updateCraving(Craving(desireStrength = 8.0, date = Date(Date().time - 3_600_000)))
        assertEquals("2.0", homeCravingsLogged(main))

        openTab(main, R.id.menu_item_history)
        val list = cravingsList(main)
        // The craving logged an hour ago (8.0) comes before the day-old one.
        assertEquals(listOf("8.0", "3.0"), (0..1).map { row(list, it).text(R.id.desire_text_view) })
        // Each swipe removes the top row from the adapter and the craving from DataStore, and
        // Home's count drops with them to 0.0.
        swipeLeft(list, 0)
        assertEquals(listOf(3.0), DataStore.cravings().map { it.desireStrength })
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("3.0", row(list, 0).text(R.id.desire_text_view))
        swipeLeft(list, 0)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(emptyList<Craving>(), DataStore.cravings())
        assertEquals("0.0", homeCravingsLogged(main))
    }

    @Test
    fun withPermissionTheDeviceLocationIsStoredAndShownAsEmptyAddressWithoutGeocoderResult() {
        val main = startMain()
        // With permission granted beforehand, a new craving screen starts with the location switch
        // on and takes the last known fix.
        grantLocation()
        setDeviceLocation(48.2082, 16.3738)
        var screen = logCraving(main)
        assertTrue(screen.findViewById<Switch>(R.id.location_switch).isChecked)
        click(screen, R.id.save_button)
        assertEquals(listOf(48.2082, 16.3738), storedPlace())

        // No geocoder result is available, so the address text is empty in the list row and on the
        // reopened screen.
        assertEquals("", row(cravingsList(main), 0).text(R.id.location_text_view))
        screen = openRow(main, 0)
        assertTrue(shownFragment(main) is CravingFragment)
        assertEquals("", screen.text(R.id.location_text_view))
    }

    @Test
    fun tagBitStringsArePaddedCutToTheTagsAndWrittenBackInFull() {
        val main = startMain()
        // Strings of the wrong length: feel "1" is padded with zeros to eleven places, doing "" to
        // twelve, and with's twelve characters are cut to its eight tags, leaving only the eighth,
        // Colleagues, set.
        DataStore.updateCraving(Craving(feel = "1", doing = "", with = "000000011111"))
        openTab(main, R.id.menu_item_history)
        val screen = openRow(main, 0)
        assertEquals(listOf("Happy"), selectedTags(screen, R.id.feelings_tags_view))
        assertEquals(emptyList<String>(), selectedTags(screen, R.id.doing_tags_view))
        assertEquals(listOf("Colleagues"), selectedTags(screen, R.id.with_tags_view))
        // Tapping Happy clears it and tapping Alone sets the first with tag, so saving writes
        // full-length strings, all zeros for feel and doing and 10000001 for with.
        tapTags(screen, R.id.feelings_tags_view, "Happy")
        tapTags(screen, R.id.with_tags_view, "Alone")
        assertEquals(listOf("Alone", "Colleagues"), selectedTags(screen, R.id.with_tags_view))
        click(screen, R.id.save_button)
        val stored = DataStore.cravings().single()
        assertEquals(listOf("00000000000", "000000000000", "10000001"), listOf(stored.feel, stored.doing, stored.with))
    }

    @Test
    fun editedCravingKeepsItsStoredPlaceAndSwitchingLocationOffKeepsIt() {
        val main = startMain()
        grantLocation()
        // The device sits elsewhere than the stored craving, so the two pairs of coordinates can
        // be told apart.
        setDeviceLocation(40.0, -3.0)
        DataStore.updateCraving(Craving(locationLatitude = 51.5, locationLongitude = -0.1))
        openTab(main, R.id.menu_item_history)
        // Saving an existing craving keeps its stored place instead of taking the device's.
        click(openRow(main, 0), R.id.save_button)
        assertEquals(listOf(51.5, -0.1), storedPlace())

        val screen = openRow(main, 0)
        // Tapping the location row turns the switch off and shows the enable prompt, yet the saved
        // craving still has its old coordinates.
        click(screen, R.id.location_view)
        assertFalse(screen.findViewById<Switch>(R.id.location_switch).isChecked)
        assertEquals(main.getString(R.string.tapToEnableLocation), screen.text(R.id.location_text_view))
        click(screen, R.id.save_button)
        assertEquals(listOf(51.5, -0.1), storedPlace())
    }

    /** A geocoder that finds one address, named after the coordinates asked for. */
    @Implements(Geocoder::class)
    class OneAddressGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) =
                listOf(Address(Locale.US).apply { setAddressLine(0, "Near $latitude, $longitude") })
    }

    @Test
    @Config(shadows = [OneAddressGeocoder::class])
    fun withoutPermissionTheSwitchAsksForItAndAGrantTakesTheDeviceLocationAndShowsItsAddress() {
        val main = startMain()
        // A device fix exists but no permission is granted, so the switch starts off.
        setDeviceLocation(35.68, 139.69)
        val screen = logCraving(main)
        assertFalse(screen.findViewById<Switch>(R.id.location_switch).isChecked)
        click(screen, R.id.location_view)
        // Robolectric records the permission request instead of showing a dialog, so the result is
        // delivered by hand below after granting.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())

        grantLocation()
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // After the grant the screen reads the device fix and shows the shadow geocoder's address
        // for it.
        assertEquals("Near 35.68, 139.69", screen.text(R.id.location_text_view))
        click(screen, R.id.save_button)
        assertEquals(listOf(35.68, 139.69), storedPlace())
    }

    // --- helpers ---

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idles after the click so work the click posted, such as fragment transactions, has run.
     */
    private fun click(screen: View, id: Int) {
        screen.findViewById<View>(id).performClick()
        idle()
    }

    private fun openTab(main: MainActivity, itemId: Int) {
        main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = itemId
        idle()
    }

    /**
     * single fails unless exactly one CravingsFragment is among HistoryFragment's child fragments.
     */
    private fun cravingsList(main: MainActivity): RecyclerView = (shownFragment(main) as HistoryFragment).childFragmentManager
            .fragments.filterIsInstance<CravingsFragment>().single().view!!.findViewById(R.id.recycler_view)

    /** Taps the log button of the history tab's cravings page; returns the craving screen. */
    private fun logCraving(main: MainActivity): View {
        openTab(main, R.id.menu_item_history)
        // The log button lives in the list's parent view; after the click the craving screen is
        // the shown fragment.
        click(cravingsList(main).parent as View, R.id.log_cravings_button)
        return shownFragment(main).view!!
    }

    private fun openRow(main: MainActivity, position: Int): View {
        row(cravingsList(main), position).performClick()
        idle()
        return shownFragment(main).view!!
    }

    private fun tags(screen: View, tagsViewId: Int): List<TagView> {
        val flexbox = screen.findViewById<View>(tagsViewId).findViewById<FlexboxLayout>(R.id.flexbox_layout)
        return (0 until flexbox.childCount).map { flexbox.getChildAt(it) as TagView }
    }

    /**
     * Taps every tag whose title is listed; tapping a selected tag deselects it, as the tag string
     * test shows.
     */
    private fun tapTags(screen: View, tagsViewId: Int, vararg titles: String) =
            tags(screen, tagsViewId).filter { it.text(R.id.title_text_view) in titles }.forEach { it.performClick() }

    /** Titles of the tags painted as selected. */
    private fun selectedTags(screen: View, tagsViewId: Int): List<String> {
        // The title colour is the only mark of selection read here.
        val selected = ContextCompat.getColor(screen.context, R.color.colorPrimary)
        return tags(screen, tagsViewId).map { it.findViewById<TextView>(R.id.title_text_view) }
                .filter { it.currentTextColor == selected }.map { it.text.toString() }
    }

    /** The value of Home's "cravings logged" stat. */
    private fun homeCravingsLogged(main: MainActivity): String {
        openTab(main, R.id.menu_item_home)
        // Row 3 of Home holds the stats strip; the title check makes a reordered strip fail here
        // rather than return another stat's value.
        val stats = row(shownFragment(main).view!!.findViewById(R.id.recycler_view), 3).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(main.getString(R.string.cravingsLogged), row(stats, 1).text(R.id.title_text_view))
        return row(stats, 1).text(R.id.value_text_view)
    }

    /**
     * Expects exactly one stored craving and returns its latitude and longitude.
     */
    private fun storedPlace() = DataStore.cravings().single().let { listOf(it.locationLatitude, it.locationLongitude) }

    private fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun setDeviceLocation(latitude: Double, longitude: Double) {
        // Robolectric's LocationManager shadow hands this fix back as the GPS provider's last
        // known location.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }
}
