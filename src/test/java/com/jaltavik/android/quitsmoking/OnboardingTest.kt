/*
 * Runs OnboardingActivity from a fresh install through its intro, about and upgrade steps under
 * Robolectric. It checks what DataStore stores and when onboarding counts as complete.
 * startOnboarding starts MainActivity as not onboarded and builds the onboarding activity from the
 * intent MainActivity started, keeping that MainActivity in main for the final check. The
 * OnboardingActivity extensions act on whichever step fragment is in the container. setPaid fills
 * or empties the billing purchase list that lets a paid user skip the upgrade step.
 */
package com.jaltavik.android.quitsmoking

import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.android.billingclient.api.Purchase
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.TestSupport.texts
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.activities.OnboardingActivity
import com.jaltavik.android.quitsmoking.activities.PremiumActivity
import com.jaltavik.android.quitsmoking.fragments.HomeFragment
import com.jaltavik.android.quitsmoking.fragments.OnboardingAboutFragment
import com.jaltavik.android.quitsmoking.fragments.OnboardingIntroFragment
import com.jaltavik.android.quitsmoking.fragments.OnboardingUpgradeFragment
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Set by startOnboarding; reading it before then throws.
     */
    private lateinit var main: MainActivity

    /** Fresh install: onboarding is built from the intent MainActivity starts. */
    private fun startOnboarding(): ActivityController<OnboardingActivity> {
        main = startMain(onboarded = false)
        // setup() takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        return controller
    }

    /**
     * The current step; !! throws if the container is empty.
     */
    private fun OnboardingActivity.step(): Fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    private fun OnboardingActivity.click(id: Int) {
        step().view!!.findViewById<View>(id).performClick()
        idle()
    }

    private fun OnboardingActivity.type(id: Int, text: String) = step().view!!.findViewById<EditText>(id).setText(text)

    /** Quit date button: confirms [quit]'s day, then its time (or cancels the time picker). */
    private fun OnboardingActivity.pickQuitDate(quit: Calendar, confirmTime: Boolean = true) {
        click(R.id.quit_date_button)
        TestSupport.pickDateThenTime(quit, confirmTime)
    }

    /**
     * Answers all four about questions. The defaults give a pack cost of 7.5, 20 cigarettes per
     * pack and 15 a day.
     */
    private fun OnboardingActivity.fillAbout(quit: Calendar, packCost: String = "7.5", confirmTime: Boolean = true) {
        type(R.id.pack_cost_edit_text, packCost)
        type(R.id.cigs_in_pack_edit_text, "20")
        type(R.id.cigs_smoked_daily_edit_text, "15")
        pickQuitDate(quit, confirmTime)
    }

    /**
     * Three days and five hours before now; for example, 09:00 three days back when run at 14:00.
     */
    private fun quitDate() = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3); add(Calendar.HOUR_OF_DAY, -5) }

    /**
     * Compares only to the minute because the quit date is entered through date and time pickers,
     * which have no seconds.
     */
    private fun minute(date: Date) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)

    /** Whether the billing client owns the pro upgrade (the stand-in's private purchase list). */
    private fun setPaid(paid: Boolean) {
        val purchases = TestSupport.purchases()
        // Cleared first so the list holds at most the one pro purchase.
        purchases.clear()
        if (paid) purchases.add(Purchase("com.jaltavik.android.quitsmoking.pro"))
    }

    @Test
    fun freshInstallOnboardingStoresAnswersAndEndsOnTheMainScreen() {
        val onboarding = startOnboarding().get()
        assertTrue(onboarding.step() is OnboardingIntroFragment)
        onboarding.click(R.id.continue_button)
        assertTrue(onboarding.step() is OnboardingAboutFragment)

        val quit = quitDate()
        onboarding.fillAbout(quit)
        assertEquals(SimpleDateFormat("MMMM dd, yyyy").format(quit.time),
            onboarding.step().view!!.findViewById<Button>(R.id.quit_date_button).text.toString())
        onboarding.click(R.id.continue_button)

        // The pack cost is stored as a Float, hence 7.5f.
        assertEquals(7.5f, DataStore.cigarettePackCost())
        assertEquals(20, DataStore.cigarettesInPack())
        assertEquals(15, DataStore.cigarettesSmokedDaily())
        assertEquals(minute(quit.time), minute(DataStore.quitDate()))
        assertTrue(onboarding.step() is OnboardingUpgradeFragment)
        // Onboarding is not complete until the upgrade step is passed.
        assertFalse(DataStore.wasOnboardingComplete())

        onboarding.click(R.id.find_out_more_button)
        // Find out more opens PremiumActivity while onboarding stays on the upgrade step.
        assertEquals(PremiumActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)

        onboarding.click(R.id.continue_button)
        assertTrue(DataStore.wasOnboardingComplete())
        assertTrue(onboarding.isFinishing)
        // Finishing onboarding leaves the main activity showing Home.
        assertTrue(TestSupport.shownFragment(main) is HomeFragment)
    }

    @Test
    fun aboutStepWithAMissingAnswerShowsTheIncompleteDialogAndStoresNothing() {
        val onboarding = startOnboarding().get()
        onboarding.click(R.id.continue_button)
        val before = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -40) }.time
        // A known earlier quit date, so the check below shows that neither failed continue wrote
        // anything.
        DataStore.setQuitDate(before)
        val quit = quitDate()

        // All fields typed but the time picker cancelled (no quit date yet); then the quit date
        // confirmed but the pack cost emptied.
        for (step in 1..2) {
            if (step == 1) onboarding.fillAbout(quit, confirmTime = false) else onboarding.fillAbout(quit, packCost = "")
            onboarding.click(R.id.continue_button)
            // Each failed continue shows the incomplete-fields dialog, which is dismissed with its
            // positive button.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertTrue(texts(dialog.window!!.decorView).contains(onboarding.getString(R.string.incompleteFields)))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }

        assertTrue(onboarding.step() is OnboardingAboutFragment)
        // Even the quit date confirmed in the second pass is not stored while a field is missing.
        assertEquals(before, DataStore.quitDate())
        assertFalse(DataStore.wasOnboardingComplete())
    }

    @Test
    fun paidUserLeavesOnboardingWithoutTappingThroughTheUpgradeStep() {
        try {
            // Paid before the about step ends, then while on the upgrade step (bought in
            // PremiumActivity, so the step starts again): either way onboarding ends.
            for (paidEarly in listOf(true, false)) {
                // When paidEarly is true, the purchase exists before onboarding starts, so
                // continuing from the about step ends onboarding directly.
                setPaid(paidEarly)
                val controller = startOnboarding()
                val onboarding = controller.get()
                onboarding.click(R.id.continue_button)
                onboarding.fillAbout(quitDate())
                onboarding.click(R.id.continue_button)
                if (!paidEarly) {
                    assertTrue(onboarding.step() is OnboardingUpgradeFragment)
                    // The activity is stopped and started again, as when returning from
                    // PremiumActivity. No resume follows, so completion is expected by the time
                    // the activity is started again.
                    controller.pause().stop()
                    setPaid(true)
                    controller.restart().start()
                    idle()
                }
                assertTrue(DataStore.wasOnboardingComplete())
                assertTrue(onboarding.isFinishing)
            }
        } finally {
            // Runs even if an assertion fails, so later tests start without the purchase.
            setPaid(false)
        }
    }
}
