/*
 * Checks launch: without completed onboarding, MainActivity at once starts OnboardingActivity,
 * which is built from that intent and shows its intro fragment. With onboarding complete, Home
 * shows with its title and four bottom tabs and no other activity is started. Both tests print the
 * visible screen texts.
 */
package com.jaltavik.android.quitsmoking

import android.support.v7.widget.Toolbar
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.TestSupport.texts
import com.jaltavik.android.quitsmoking.activities.OnboardingActivity
import com.jaltavik.android.quitsmoking.fragments.HomeFragment
import com.jaltavik.android.quitsmoking.fragments.OnboardingIntroFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a launcher would and prints what each screen shows (the README's start
 * command runs this class).
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun freshInstallOpensOnboardingOverMainActivity() {
        // onboarded = false stores onboarding as not done after the reset, which leads
        // MainActivity to request OnboardingActivity.
        val main = startMain(onboarded = false)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)

        // Robolectric records started activities instead of launching them, so the onboarding
        // screen is built from the recorded intent.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        TestSupport.idle()
        println("Onboarding screen: " + texts(onboarding.window.decorView))
        assertTrue(onboarding.supportFragmentManager.findFragmentById(R.id.fragment_container) is OnboardingIntroFragment)
    }

    @Test
    fun withOnboardingCompleteHomeShowsWithFourTabs() {
        val main = startMain()
        println("Main screen: " + texts(main.window.decorView))
        // No start request here means onboarding was not shown.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertEquals(main.getString(R.string.home), main.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(TestSupport.shownFragment(main) is HomeFragment)
        assertEquals(4, main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).menu.size())
    }
}
