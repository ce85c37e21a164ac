/*
 * Checks MainActivity's navigation under Robolectric. Each bottom tab keeps its own back stack,
 * and the toolbar title and up button follow the shown screen. Device back pops the selected tab's
 * stack and finishes the activity at its root. Tests switch tabs with selectTab, open screens by
 * clicking or through showTabFragment, and read the result through shownFragment and the toolbar.
 */
package com.jaltavik.android.quitsmoking

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.fragments.CravingFragment
import com.jaltavik.android.quitsmoking.fragments.HealthDetailFragment
import com.jaltavik.android.quitsmoking.fragments.HealthFragment
import com.jaltavik.android.quitsmoking.fragments.HelpfulProductsFragment
import com.jaltavik.android.quitsmoking.fragments.HistoryFragment
import com.jaltavik.android.quitsmoking.fragments.HomeFragment
import com.jaltavik.android.quitsmoking.fragments.JournalFragment
import com.jaltavik.android.quitsmoking.fragments.MilestoneFragment
import com.jaltavik.android.quitsmoking.fragments.SettingsFragment
import com.jaltavik.android.quitsmoking.fragments.TitleDetailFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity's per-tab stacks, toolbar and device back. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private fun toolbar(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar)

    private fun selectTab(activity: MainActivity, item: Int) {
        // Switches tabs the same way a selection on the bottom bar does.
        activity.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = item
        idle()
    }

    /** Home's health cell "See more", then the row of a health stat. */
    private fun openHealth(activity: MainActivity): HealthFragment {
        val home = shownFragment(activity).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        row(home, 1).findViewById<View>(R.id.see_more_button).performClick()
        idle()
        return shownFragment(activity) as HealthFragment
    }

    private fun clickToolbarBack(activity: MainActivity) {
        val toolbar = toolbar(activity)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idle()
    }

    @Test
    fun eachTabKeepsItsOwnStackAndBackActsOnTheSelectedTabOnly() {
        val main = startMain()
        val health = openHealth(main)

        selectTab(main, R.id.menu_item_history)
        assertTrue(shownFragment(main) is HistoryFragment)
        assertEquals("History", toolbar(main).title)

        selectTab(main, R.id.menu_item_home)
        // assertSame shows the tab kept the same Health instance rather than building a new one.
        assertSame(health, shownFragment(main))
        assertEquals("Health", toolbar(main).title)

        // History is at its root although Home has a screen on top: back there ends the app.
        selectTab(main, R.id.menu_item_history)
        main.onBackPressed()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun toolbarAndDeviceBackReturnToThePreviousScreenThenFinishAtTheRoot() {
        val main = startMain()
        val health = openHealth(main)
        // Row 1 of the health list opens the heart-rate detail.
        row(health.view!!.findViewById(R.id.recycler_view), 1).performClick()
        idle()
        assertTrue(shownFragment(main) is HealthDetailFragment)
        assertEquals("Heart rate", toolbar(main).title)

        clickToolbarBack(main)
        assertSame(health, shownFragment(main))
        assertEquals("Health", toolbar(main).title)

        main.onBackPressed()
        idle()
        assertTrue(shownFragment(main) is HomeFragment)
        assertEquals("Home", toolbar(main).title)
        // At a tab's root the toolbar has no navigation icon, so clickToolbarBack would throw
        // here.
        assertNull(toolbar(main).navigationIcon)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun screensOpenedWithTheirDataSurviveTheActivityBeingRecreated() {
        // These are factories rather than fragments, so DataStore calls such as milestones() and
        // updateCraving() run only after startMain in each pass.
        val screens = listOf<() -> TabFragment>(
                { MilestoneFragment.newInstance(0, DataStore.milestones().first()) },
                { HealthDetailFragment.newInstance(0, "Heart rate", "Detail") },
                { TitleDetailFragment.newInstance(0, "Settings", "Title", "Detail") },
                { CravingFragment.newInstance(0, Craving(desireStrength = 3.0).also { DataStore.updateCraving(it) }) },
                { JournalFragment.newInstance(0, JournalEntry()) })
        // There are no assertions: each pass succeeds if showing the screen and recreating the
        // activity throw nothing.
        for (screen in screens) {
            val main = startMain()
            main.showTabFragment(screen(), true)
            idle()
            // As on a rotation: the framework rebuilds the shown screen before the tabs start over.
            main.recreate()
            idle()
        }
    }

    @Test
    fun helpfulProductsShowsItsTitleAndTextInTheSettingsTab() {
        val main = startMain()
        selectTab(main, R.id.menu_item_settings)
        main.showTabFragment(HelpfulProductsFragment.newInstance(3), true)
        idle()

        val products = shownFragment(main) as HelpfulProductsFragment
        assertEquals("Helpful products", toolbar(main).title)
        // Pushed onto the Settings tab, the screen gets an up icon.
        assertNotNull(toolbar(main).navigationIcon)
        assertEquals(main.getString(R.string.helpfulProductsText),
                products.view!!.findViewById<TextView>(R.id.text_view).text.toString())

        clickToolbarBack(main)
        // Toolbar back returns to the Settings tab's root.
        assertTrue(shownFragment(main) is SettingsFragment)
    }
}
