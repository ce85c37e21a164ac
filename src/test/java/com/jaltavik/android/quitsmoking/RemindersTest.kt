/*
 * Checks both daily reminders end to end. The Notifications settings screen turns each reminder on
 * or off and sets its time, and the app schedules or cancels a repeating AlarmManager alarm in
 * response. The alarm's saved broadcast is then handed to NotificationReceiver, which posts a
 * notification that opens MainActivity. openNotifications stores both reminders as off, with times
 * five days back, so each test starts with no alarms and can show that the first trigger lands
 * today. Robolectric's shadow AlarmManager and NotificationManager expose the scheduled alarms and
 * posted notifications for these checks.
 */
package com.jaltavik.android.quitsmoking

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.Switch
import android.widget.TextView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.fragments.NotificationsFragment
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.NotificationReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    /**
     * Getters, so each read sees the current application and the alarms scheduled at that moment
     * rather than a snapshot.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Settings tab, then its Notifications row, with both reminders stored as off at times set five days ago. */
    private fun openNotifications(): RecyclerView {
        val main: MainActivity = startMain()
        // Set after startMain, whose reset would otherwise replace them; with both switches off,
        // no alarm exists when the list opens.
        DataStore.setJournalReminderState(false)
        DataStore.setMilestonesReminderState(false)
        // Five days back, so a trigger dated today proves that only the hour and minute of the
        // stored time are used.
        val fiveDaysAgo = Date(System.currentTimeMillis() - 5 * AlarmManager.INTERVAL_DAY)
        DataStore.setJournalReminderTime(Date(at(fiveDaysAgo, 19, 0)))
        DataStore.setMilestonesReminderTime(Date(at(fiveDaysAgo, 9, 0)))
        // Selecting the bottom-bar item shows the Settings fragment; its row 3 opens
        // Notifications.
        main.findViewById<BottomNavigationViewEx>(R.id.tab_bar_bottom).selectedItemId = R.id.menu_item_settings
        idle()
        row(shownFragment(main).view!!.findViewById(R.id.recycler_view), 3).performClick()
        idle()
        return (shownFragment(main) as NotificationsFragment).view!!.findViewById(R.id.recycler_view)
    }

    private fun tap(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        idle()
    }

    /**
     * The notificationID extra of the alarm's PendingIntent identifies the reminder (100
     * milestones, 101 journal, as asserted below); -1 if it is missing.
     */
    private fun id(alarm: ScheduledAlarm) = shadowOf(alarm.operation).savedIntent.getIntExtra("notificationID", -1)

    /**
     * Tapping the time row opens a TimePickerDialog, and its positive button confirms the new hour
     * and minute.
     */
    private fun pickTime(list: RecyclerView, position: Int, hour: Int, minute: Int) {
        tap(list, position)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Same day as date with the hour and minute replaced; seconds and milliseconds are kept from
     * date. E.g. stored 09:00 five days ago, at(stored, 8, 30) gives 08:30 that same day.
     */
    private fun at(date: Date, hour: Int, minute: Int) =
        Calendar.getInstance().apply { time = date; set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }.timeInMillis

    /** Repeats daily at [time]'s hour and minute, first today whatever day [time] was stored on. */
    private fun assertDailyAt(time: Long, alarm: ScheduledAlarm) {
        // Compared to the minute: today's date plus the stored HH:mm against the trigger. For
        // 19:00 stored five days ago, the trigger must read today at 19:00.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()) + SimpleDateFormat(" HH:mm").format(Date(time)),
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(alarm.triggerAtTime)))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
    }

    /** Hands the alarm's broadcast to the receiver; the notification it posts has these texts and opens Main. */
    private fun assertPosts(alarm: ScheduledAlarm, title: Int, text: Int) {
        // Calls the receiver directly with the saved intent instead of waiting for the alarm to
        // fire.
        NotificationReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        // The notification is looked up by the same id the alarm carried.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id(alarm))
        assertEquals(app.getString(title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(text), notification.extras.getString(Notification.EXTRA_TEXT))
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Masked so that only CLEAR_TOP is checked; other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun milestoneSwitchAndTimeSetMoveAndRemoveTheDailyAlarmThatPostsTheMilestoneReminder() {
        val list = openNotifications()
        val stored = DataStore.milestonesReminderTime()
        // Row 2 holds the milestones switch, stored as off in openNotifications.
        assertFalse(row(list, 2).findViewById<Switch>(R.id.setting_switch).isChecked)
        assertTrue(alarms.isEmpty())

        // Turning the switch on stores the state and schedules exactly one alarm.
        tap(list, 2)
        assertTrue(DataStore.isMilestonesReminderOn())
        val alarm = alarms.single()
        assertEquals(100, id(alarm))
        assertDailyAt(stored.time, alarm)

        // Row 5 is the milestone time. The new time replaces the old alarm (still a single one)
        // and keeps the stored date's day.
        pickTime(list, 5, 8, 30)
        assertDailyAt(at(stored, 8, 30), alarms.single())
        assertEquals(at(stored, 8, 30), DataStore.milestonesReminderTime().time)
        // The detail text uses a 12-hour clock with AM/PM.
        assertEquals(app.getString(R.string.everydayAt) + " 8:30 AM", row(list, 5).findViewById<TextView>(R.id.detail_text_view).text.toString())

        assertPosts(alarms.single(), R.string.milestones, R.string.milestoneNotification)

        // Turning the switch off cancels the alarm.
        tap(list, 2)
        assertFalse(DataStore.isMilestonesReminderOn())
        assertTrue(alarms.isEmpty())
        // A new time while off is kept but schedules nothing.
        pickTime(list, 5, 21, 5)
        assertEquals(at(stored, 21, 5), DataStore.milestonesReminderTime().time)
        assertTrue(alarms.isEmpty())
    }

    @Test
    fun journalSwitchSetsAndRemovesTheDailyAlarmThatPostsTheJournalReminder() {
        val list = openNotifications()
        // Row 1 is the journal switch; tapping it from off schedules the alarm with id 101.
        tap(list, 1)
        val alarm = alarms.single()
        assertEquals(101, id(alarm))
        assertDailyAt(DataStore.journalReminderTime().time, alarm)

        assertPosts(alarm, R.string.journal, R.string.journalEntryNotification)

        // A second tap turns the journal reminder off and leaves no alarm.
        tap(list, 1)
        assertFalse(DataStore.isJournalReminderOn())
        assertTrue(alarms.isEmpty())
    }
}
