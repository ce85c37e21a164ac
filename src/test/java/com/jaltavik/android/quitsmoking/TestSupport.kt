package com.jaltavik.android.quitsmoking

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Shared steps of the tests. ObjectBoxStore keeps the first test's store for the whole run, so
 * every test starts from the app's own reset.
 */
object TestSupport {

    /** Wipes stored data, marks onboarding done and opens MainActivity on its Home tab. */
    fun startMain(onboarded: Boolean = true): MainActivity {
        DataStore.resetDataToInitialSettings()
        DataStore.setOnboardingComplete(onboarded)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets background work (doAsync) finish, then runs what it posted to the main thread. */
    fun waitForBackground() {
        repeat(50) {
            Thread.sleep(20)
            idle()
        }
    }

    fun shownFragment(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /** The row view at a position, scrolled into view and laid out. */
    fun row(recyclerView: RecyclerView, position: Int): View {
        recyclerView.scrollToPosition(position)
        idle()
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 1920)
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Hands a left swipe of a row to the list's ItemTouchHelper callback, as a finished gesture. */
    fun swipeLeft(recyclerView: RecyclerView, position: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: run { row(recyclerView, position); recyclerView.findViewHolderForAdapterPosition(position)!! }
        val helper = (0 until recyclerView.itemDecorationCount).map { recyclerView.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val field = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        (field.get(helper) as ItemTouchHelper.Callback).onSwiped(holder, ItemTouchHelper.LEFT)
        idle()
    }

    /** Texts of the visible TextViews (buttons included) under a view, in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val texts = mutableListOf<String>()
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { texts.addAll(texts(view.getChildAt(it))) }
        return texts
    }

    /**
     * The billing stand-in's private purchases, which PurchaseUtility.userType() reads. Tests make
     * a paid user here, in test code only, and empty it again.
     */
    @Suppress("UNCHECKED_CAST")
    fun purchases(): MutableList<Purchase> {
        val client = PurchaseUtility::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.get(PurchaseUtility)
        return BillingClient::class.java.getDeclaredField("purchases").apply { isAccessible = true }.get(client) as MutableList<Purchase>
    }

    /** Makes the user own the pro upgrade while [block] runs. */
    fun asPaidUser(block: () -> Unit) {
        val pro = Purchase("com.jaltavik.android.quitsmoking.pro")
        purchases().add(pro)
        try {
            block()
        } finally {
            purchases().remove(pro)
        }
    }

    /** Confirms [date]'s day in the open date picker, then its time (or cancels the time picker). */
    fun pickDateThenTime(date: Calendar, confirmTime: Boolean = true) {
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        timePicker.updateTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE))
        timePicker.getButton(if (confirmTime) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }
}
