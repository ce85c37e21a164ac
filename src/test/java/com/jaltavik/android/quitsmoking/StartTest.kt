package com.jaltavik.android.quitsmoking

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.Toolbar
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.activities.OnboardingActivity
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Starts the app as a launcher would and prints what each screen shows (the README's start
 * command runs this class).
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun freshInstallOpensOnboardingOverMainActivity() {
        DataStore.resetDataToInitialSettings()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = visibleTexts(onboarding.window.decorView)
        println("Onboarding screen: $texts")
        assertTrue(texts.contains(onboarding.getString(R.string.app_name)) || texts.isNotEmpty())
    }

    @Test
    fun withOnboardingCompleteHomeShows() {
        DataStore.resetDataToInitialSettings()
        DataStore.setOnboardingComplete(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = visibleTexts(main.window.decorView)
        println("Main screen: $texts")
        assertEquals(main.getString(R.string.home), main.findViewById<Toolbar>(R.id.toolbar).title)
    }

    private fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val texts = mutableListOf<String>()
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { texts.addAll(visibleTexts(view.getChildAt(it))) }
        return texts
    }
}
