package com.jaltavik.android.quitsmoking

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.storage.DataStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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
}
