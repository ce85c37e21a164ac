/*
 * Schedules daily repeating wake-up alarms that broadcast to NotificationReceiver, one alarm per
 * reminder kind. Each kind has an integer ID that serves both as the PendingIntent request code
 * and as an Int extra on the intent. Each scheduler builds a Calendar for the first trigger and
 * passes it to createDailyRepeatingNotification, which gets its PendingIntent from
 * pendingIntentWithID. Cancelling rebuilds a matching PendingIntent from the same ID, so the alarm
 * can be removed without keeping the original object.
 */
package com.jaltavik.android.quitsmoking.utilities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.jaltavik.android.quitsmoking.App
import com.jaltavik.android.quitsmoking.storage.DataStore

import java.util.Calendar

object NotificationScheduler {

    /**
     * Extra key under which the reminder ID is put into the broadcast intent, so the receiver can
     * tell which reminder fired.
     */
    val notificationID = "notificationID"
    val journalReminderID = 101
    val milestoneReminderID = 100
    val achievementReminderID = 102

    fun scheduleJournalReminders() {

        // Only the hour, minute and second of the stored time are used; they are placed on today's
        // date, and the milliseconds keep the current clock's value.
        val calendar = Calendar.getInstance()
        calendar.time = DataStore.journalReminderTime()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)
        val reminderTime = Calendar.getInstance()
        reminderTime.set(Calendar.HOUR_OF_DAY, hour)
        reminderTime.set(Calendar.MINUTE, minutes)
        reminderTime.set(Calendar.SECOND, seconds)

        createDailyRepeatingNotification(journalReminderID, reminderTime)

    }

    fun scheduleMilestoneReminder() {

        val calendar = Calendar.getInstance()
        calendar.time = DataStore.milestonesReminderTime()
        val today = Calendar.getInstance()
        // Keeps the stored time of day, including its seconds and milliseconds, but moves its
        // year, month and day to today.
        calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        createDailyRepeatingNotification(milestoneReminderID, calendar)

    }

    fun scheduleAchievementReminders() {

        // The achievement reminder has no stored time, so its first trigger is the current moment
        // and it then repeats every day from there.
        val calendar = Calendar.getInstance()
        createDailyRepeatingNotification(achievementReminderID, calendar)

    }

    private fun createDailyRepeatingNotification(notificationID:Int, calendar: Calendar) {

        val pendingIntent = pendingIntentWithID(notificationID)
        // RTC_WAKEUP uses wall-clock time and wakes the device, and INTERVAL_DAY repeats the alarm
        // every 24 hours after the first trigger.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent)
    }

    private fun pendingIntentWithID(notificationID:Int) : PendingIntent {

        val intent = Intent(App.instance, NotificationReceiver::class.java)
        intent.putExtra(NotificationScheduler.notificationID, notificationID)

        // Using the reminder ID as the request code gives each kind its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras, so scheduling the same ID again replaces that
        // alarm instead of adding a second one.
        return PendingIntent.getBroadcast(
                App.instance,
                notificationID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun alarmManager() : AlarmManager {
        return App.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    fun cancelReminder(notificationID: Int) {

        // This works because AlarmManager matches the rebuilt PendingIntent to the scheduled one
        // by target and request code.
        alarmManager().cancel(pendingIntentWithID(notificationID))
    }

    fun cancelAllNotifications() {

        alarmManager().cancel(pendingIntentWithID(milestoneReminderID))
        alarmManager().cancel(pendingIntentWithID(journalReminderID))
        alarmManager().cancel(pendingIntentWithID(achievementReminderID))
    }
}
