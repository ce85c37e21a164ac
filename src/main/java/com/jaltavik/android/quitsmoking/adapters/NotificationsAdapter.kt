/*
 * Drives a six-row reminder settings list: a header, two switches that turn journal and milestone
 * reminders on or off, a second header, and two rows showing each reminder's daily time. The row
 * position decides both the view type and which label and behaviour a row gets when bound. Switch
 * changes are saved through DataStore and scheduled or cancelled through NotificationScheduler.
 * Tapping a time row opens a time picker; its result is saved, rescheduled if that reminder is on,
 * cached in the adapter's time fields, and shown after a full list refresh.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.app.TimePickerDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.HeaderCell
import com.jaltavik.android.quitsmoking.cells.SwitchCell
import com.jaltavik.android.quitsmoking.cells.TextDetailCell
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.NotificationScheduler
import com.jaltavik.android.quitsmoking.utilities.StringUtility

import java.util.Calendar
import java.util.Date

class NotificationsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_SWITCH = 1
        const val TYPE_TEXT_DETAIL = 2

        /**
         * Positions of the two time rows; they must match the text-detail positions in
         * getItemViewType and the order of cellNameIDs.
         */
        const val JOURNAL_CELL_POSITION = 4
        const val MILESTONE_CELL_POSITION = 5
    }

    /**
     * One string resource per row, indexed by adapter position, so its length of 6 is the item
     * count; journal and milestones each appear twice, once as switch labels and once as time-row
     * labels.
     */
    private var cellNameIDs = arrayOf(R.string.notifications, R.string.journal, R.string.milestones, R.string.notificationTimes, R.string.journal, R.string.milestones)

    /**
     * Times are read from DataStore once, when the adapter is created; showTimePicker updates them
     * so a rebind shows the new time without reading storage again.
     */
    private var journalTime: Date = DataStore.journalReminderTime()
    private var milestoneTime: Date = DataStore.milestonesReminderTime()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than header or switch falls through to the text-detail cell.
        when (viewType) {
            TYPE_HEADER -> {
                val view: View = LayoutInflater.from(context).inflate(R.layout.cell_header, parent, false)
                return HeaderCell(view)
            }
            TYPE_SWITCH -> {
                val view: View = LayoutInflater.from(context).inflate(R.layout.cell_switch, parent, false)
                return SwitchCell(view)
            }
            else -> { // TYPE_TEXT_DETAIL
                val view: View = LayoutInflater.from(context).inflate(R.layout.cell_text_detail, parent, false)
                return TextDetailCell(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The label comes from the row's resource ID, e.g. position 4 gives R.string.journal.
        val name = StringUtility.stringFromResource(context, cellNameIDs[position])
        when (holder.itemViewType) {
            TYPE_HEADER -> {
                val headerCell = holder as HeaderCell
                headerCell.bind(name)
            }

            TYPE_SWITCH -> {
                val switchCell = holder as SwitchCell
                // Positions 1 and 2 are the switch rows. The switch starts from the stored
                // setting, and the callback is set again on each bind, so a recycled cell acts for
                // the row it now shows.
                if (position == 1) {
                    switchCell.bind(name, DataStore.isJournalReminderOn())
                    // Turning the switch on also schedules journal reminders; turning it off cancels
                    // them.
                    switchCell.onSwitchStateChange = { isSelected ->
                        DataStore.setJournalReminderState(isSelected)
                        if (isSelected) {
                            NotificationScheduler.scheduleJournalReminders()
                            Log.d("notification sched", "notification scheduled")
                        } else {
                            NotificationScheduler.cancelReminder(NotificationScheduler.journalReminderID)
                        }
                    }
                }
                else if (position == 2) {
                    switchCell.bind(name, DataStore.isMilestonesReminderOn())
                    switchCell.onSwitchStateChange = { isSelected ->
                        DataStore.setMilestonesReminderState(isSelected)
                        if (isSelected) {
                            NotificationScheduler.scheduleMilestoneReminder()
                        } else {
                            NotificationScheduler.cancelReminder(NotificationScheduler.milestoneReminderID)
                        }
                    }
                }
            }

            else -> { // TYPE_TEXT_DETAIL
                val detailCell = holder as TextDetailCell
                // The detail text is the "everyday at" string, a space, and the formatted time.
                val itemText = StringUtility.stringFromResource(context, R.string.everydayAt) + " "
                if (position == JOURNAL_CELL_POSITION) {
                    detailCell.bind(name, itemText + StringUtility.stringFromTime(journalTime))
                    // The Calendar is built from the cached time so the picker opens at the
                    // current hour and minute; the picker later edits this same instance.
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = journalTime.time
                    detailCell.onTap = {
                        showTimePicker(calendar, true)
                    }
                }
                else if (position == MILESTONE_CELL_POSITION) {
                    detailCell.bind(name, itemText + StringUtility.stringFromTime(milestoneTime))
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = milestoneTime.time
                    detailCell.onTap = {
                        showTimePicker(calendar, false)
                    }
                }
            }
        }
    }

    private fun showTimePicker(calendar: Calendar, forJournal: Boolean) {
        // The hour is read in 24-hour form; the last dialog argument, false, shows the picker in
        // 12-hour mode.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        TimePickerDialog(context, R.style.DialogTheme, object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
                // Only hour and minute are changed; the date and all other calendar fields keep
                // their earlier values.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                if (forJournal) {
                    DataStore.setJournalReminderTime(calendar.time)
                    Log.d("notification sched", "journal reminder time set")
                    journalTime = calendar.time
                    // Rescheduling happens only while the reminder is on, so changing the time of
                    // a disabled reminder just stores the new time.
                    if (DataStore.isJournalReminderOn()) NotificationScheduler.scheduleJournalReminders()
                }
                else {
                    DataStore.setMilestonesReminderTime(calendar.time)
                    milestoneTime = calendar.time
                    if (DataStore.isMilestonesReminderOn()) NotificationScheduler.scheduleMilestoneReminder()
                }
                // Redraws every row so the time row shows the new cached value.
                reloadRecyclerView()
            }
        }, hour, minute, false).show()
    }

    private fun reloadRecyclerView() {
        notifyDataSetChanged()
    }

    private fun switchStateChanged(isSelected: Boolean) {

    }

    override fun getItemCount(): Int {
        return cellNameIDs.size
    }

    /**
     * Positions 0 and 3 are headers, 1 and 2 are switches, and 4 and 5 are time rows, matching
     * cellNameIDs.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0, 3 -> TYPE_HEADER
            1, 2 -> TYPE_SWITCH
            else -> TYPE_TEXT_DETAIL
        }
    }
}
