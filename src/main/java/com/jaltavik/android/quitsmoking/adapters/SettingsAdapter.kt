/*
 * Builds a ten-row settings list for a RecyclerView, in which each row is a section header, the
 * quit-date row or a tappable text row. getItemViewType picks the cell kind by position,
 * onCreateViewHolder inflates it, and onBindViewHolder sets the title from settingNameIds and
 * gives text rows a tap handler taken from the adapter's lambda properties. Tapping the quit-date
 * row opens a date picker and then a time picker, both editing quitDateCalendar. The time picker
 * saves the result through DataStore and rebinds every row so the new date shows.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.HeaderCell
import com.jaltavik.android.quitsmoking.cells.TextCell
import com.jaltavik.android.quitsmoking.cells.TextDetailCell
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.StringUtility
import java.util.Calendar

class SettingsAdapter(val context: Context?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The value is the integer view type passed to RecyclerView, so getItemViewType,
     * onCreateViewHolder and onBindViewHolder must agree on these numbers.
     */
    enum class CellType(val value: Int) {
        HeaderCell(0),
        TextCell(1),
        TextDetailCell(2),
    }

    /**
     * Title resource ids indexed by adapter position; the array's size is the row count, so adding
     * a row here also means updating the position checks in getItemViewType and onBindViewHolder.
     */
    private val settingNameIds = arrayOf(
        R.string.general,
        R.string.yourQuitDate,
        R.string.yourSmokingInfo,
        R.string.notifications,
        R.string.resetApp,
        R.string.helpAndSupport,
        R.string.dealingWithIssuesOfHabit,
        R.string.nicotineReplacementTherapy,
        R.string.review,
        R.string.getInTouch,
    )

    /**
     * Tap handlers the host assigns; each defaults to doing nothing, and onBindViewHolder copies
     * the current value into the cell, so a reassignment only reaches rows bound afterwards.
     */
    var showIssuesOfHabitFragment: () -> Unit = { }
    var showNRTFragment: () -> Unit = { }
    var showResetDialog: () -> Unit = { }
    var showSmokingInfoFragment: () -> Unit = { }
    var showNotificationsFragment: () -> Unit = { }
    var showHelpfulProductsFragment: () -> Unit = { }
    var composeEmail: () -> Unit = { }
    var reviewApp: () -> Unit = { }

    /**
     * Working copy of the stored quit date that both pickers edit in place before anything is
     * saved.
     */
    var quitDateCalendar: Calendar = quitDateCalendar()

    /**
     * Builds a new Calendar from the stored date on every call, so reads here never see unsaved
     * picker edits.
     */
    private fun quitDateCalendar(): Calendar {
        val quitDate = DataStore.quitDate()
        val quitDateCalendar = Calendar.getInstance()
        quitDateCalendar.timeInMillis = quitDate.time
        return quitDateCalendar
    }

    override fun getItemCount(): Int {
        return settingNameIds.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == CellType.HeaderCell.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_header, parent, false)
            return HeaderCell(view)
        } else if (viewType == CellType.TextDetailCell.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_text_detail, parent, false)
            val cell = TextDetailCell(view)
            cell.onTap = {
                this.showDatePicker()
            }
            return cell
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_text, parent, false)
            return TextCell(view)
        }
    }

    private fun showDatePicker() {
        // Reloading from storage drops a date left over from an earlier pick whose time dialog was
        // dismissed, so the picker opens on the saved value.
        quitDateCalendar = quitDateCalendar()
        val year = quitDateCalendar.get(Calendar.YEAR)
        val month = quitDateCalendar.get(Calendar.MONTH)
        val day = quitDateCalendar.get(Calendar.DAY_OF_MONTH)
        // Calendar months are zero-based like the picker's, so m passes straight through, and the
        // time picker opens only once a date is set.
        val dateSetListener: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { _, y, m, d ->
            quitDateCalendar.set(y, m, d)
            showTimePicker()
        }
        DatePickerDialog(context, R.style.DialogTheme, dateSetListener, year, month, day).show()
    }

    private fun showTimePicker() {
        val hour = this.quitDateCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = this.quitDateCalendar.get(Calendar.MINUTE)
        // The quit date is saved only here, so backing out of the time picker leaves the stored
        // date unchanged.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, h, m ->
            quitDateCalendar.set(Calendar.HOUR_OF_DAY, h)
            quitDateCalendar.set(Calendar.MINUTE, m)
            DataStore.setQuitDate(quitDateCalendar.time)
            reloadRecyclerView()
        }
        // The false argument selects a 12-hour clock.
        TimePickerDialog(context, R.style.DialogTheme, timeSetListener, hour, minute, false).show()
    }

    private fun reloadRecyclerView() {
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! makes binding fail if the adapter was created with a null context.
        val title = StringUtility.stringFromResource(context!!, settingNameIds[position])

        if (holder.itemViewType == CellType.HeaderCell.value) {
            (holder as HeaderCell).bind(title)
        } else if (holder.itemViewType == CellType.TextDetailCell.value) {
            (holder as TextDetailCell).bind(title, quitDateString())
        } else if (holder.itemViewType == CellType.TextCell.value) {
            (holder as TextCell).bind(title)

            // Positions follow the order of settingNameIds
            when (position) {
                // Positions 0, 1 and 5 are a header, the date row and a header, so they never
                // reach this branch.
                2 -> {
                    holder.onTap = showSmokingInfoFragment
                }
                3 -> {
                    holder.onTap = showNotificationsFragment
                }
                4 -> {
                    holder.onTap = showResetDialog
                }
                6 -> {
                    holder.onTap = showIssuesOfHabitFragment
                }
                7 -> {
                    holder.onTap = showNRTFragment
                }
                8 -> {
                    holder.onTap = reviewApp
                }
                9 -> {
                    holder.onTap = composeEmail
                }
            }
        }
    }

    /**
     * Reads from storage rather than quitDateCalendar, so the row shows the saved date and not an
     * unfinished edit.
     */
    private fun quitDateString(): String {
        val quitDate = this.quitDateCalendar().time
        return StringUtility.stringFromDate(quitDate)
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 and 5 are section headers and 1 is the quit-date row; every other position
        // is a plain text row.
        if (position == 0 || position == 5) {
            return CellType.HeaderCell.value
        } else if (position == 1) {
            return CellType.TextDetailCell.value
        }
        return CellType.TextCell.value
    }
}
