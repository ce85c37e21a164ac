/*
 * Turns each scheduled broadcast into a posted notification that opens MainActivity. onReceive
 * reads the notification id from the intent and stores the context and a PendingIntent in lateinit
 * fields, and only then builds the notification, whose builder reads those fields. The id serves
 * as both the PendingIntent request code and the notification id, so a later broadcast with the
 * same id replaces the earlier notification.
 */
package com.jaltavik.android.quitsmoking.utilities

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.activities.MainActivity

/**
 * Each broadcast posts the milestone or the journal reminder, by the id it carries. The achievement
 * builder is not called here.
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context fails this assertion before anything is posted.
        this.context = context!!

        Log.d("notification sched","journal reminder")

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val mainActivityIntent = Intent(context, MainActivity::class.java)
        // CLEAR_TOP closes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A missing extra yields -1; any id other than milestoneReminderID gets the journal
        // notification.
        val notificationId = intent!!.getIntExtra(NotificationScheduler.notificationID, -1)


        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent for this request code but refreshes
        // its extras.
        pendingIntent = PendingIntent.getActivity(context, notificationId, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = if (notificationId == NotificationScheduler.milestoneReminderID) notificationForMilestone() else notificationForJournal()
        notificationManager.notify(notificationId, notification)
    }

    private fun notificationForJournal(): Notification {
        return notification(R.string.journal, R.string.journalEntryNotification)
    }

    private fun notificationForAchievements(): Notification {
        return notification(R.string.achievement, R.string.achievementNotification)
    }

    private fun notificationForMilestone(): Notification {
        return notification(R.string.milestones, R.string.milestoneNotification)
    }

    /**
     * Auto-cancel removes the notification when it is tapped; the content intent is the
     * PendingIntent set in onReceive.
     */
    private fun notification(titleId: Int, textId: Int): Notification {
        val builder = NotificationCompat.Builder(context)
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(StringUtility.stringFromResource(titleId))
                .setContentText(StringUtility.stringFromResource(textId))
                .setAutoCancel(true)
        return builder.build()
    }

    /**
     * Both fields are set on each broadcast in onReceive; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pendingIntent: PendingIntent
    private lateinit var context: Context
}
