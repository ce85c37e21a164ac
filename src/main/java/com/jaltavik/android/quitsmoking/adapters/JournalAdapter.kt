/*
 * Builds a scrollable form for viewing and editing one JournalEntry in a RecyclerView. Two
 * parallel lists, the row texts and the row types, are rebuilt together by update() and indexed by
 * adapter position. When smokedSinceLastEntry is true, four extra rows go in at positions 4 to 7,
 * moving every later row down by four. Bind methods pick the cell kind by view type and attach
 * listeners that write edits straight into journalEntry, while the dialogs change the entry or
 * quit date and then call updateAndReload() to rebuild both lists and redraw. The save button only
 * hands the entry to the saveJournalEntry callback.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.ButtonCell
import com.jaltavik.android.quitsmoking.cells.EditTextCell
import com.jaltavik.android.quitsmoking.cells.HeaderCell
import com.jaltavik.android.quitsmoking.cells.SmokeDesireCell
import com.jaltavik.android.quitsmoking.cells.TextCell
import com.jaltavik.android.quitsmoking.cells.TextInputCell
import com.jaltavik.android.quitsmoking.models.JournalEntry
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.StringUtility

import java.util.Calendar

/**
 * The [RecyclerView.Adapter] used for displaying a [JournalEntry].
 */
class JournalAdapter(val context: Context,
                     var journalEntry: JournalEntry): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the dates shown in the form and gives the date picker its start values; onDateSet
     * changes only year, month and day on these objects, so their time of day is kept.
     */
    private var journalCalendar = Calendar.getInstance()
    private var quitDateCalendar = Calendar.getInstance()
    /**
     * Must stay the same length and order as cellTexts, since position n reads its type here and
     * its text there; getItemCount uses this list's size.
     */
    private var cellTypeForPosition = ArrayList<CellType>()
    private var cellTexts = ArrayList<String>()

    /**
     * Defaults to a no-op, so the save button does nothing until the owner assigns a handler.
     */
    var saveJournalEntry: (JournalEntry) -> Unit = { }

    /**
     * Fills both lists before the RecyclerView first asks for the item count.
     */
    init {
        update()
    }

    /**
     * Both builders read smokedSinceLastEntry at call time, so any change to that flag must be
     * followed by this call or the two lists will not match the entry.
     */
    private fun update() {
        updateCellTexts()
        updateCellTypeForPosition()
    }

    private fun updateCellTexts() {
        journalCalendar.time = journalEntry.entryDate
        // The quit date is read again from DataStore on every update, so a date just saved by the
        // picker shows after the reload.
        quitDateCalendar.time = DataStore.quitDate()

        // Base layout of 11 rows: date header and date, smoked header and answer, cravings header,
        // an empty text for the desire slider, cravings amount, NRT header, money spent, notes and
        // save.
        cellTexts = arrayListOf(
                // 0-10
                string(R.string.journalEntryDate),
                StringUtility.stringFromDateWithoutTime(journalCalendar.time),
                string(R.string.smokedSinceLastEntry),
                string(R.string.no),
                string(R.string.cravings),
                "",
                string(R.string.cravingsAmount),
                string(R.string.nrtAndECigs),
                string(R.string.moneySpent),
                string(R.string.notes),
                string(R.string.save)
        )

        // Worked layout: when smoked, row 4 gets an empty text, 5 the amount smoked, 6 the quit
        // date question and 7 the quit date, so cravings amount moves from 6 to 10, money spent
        // from 8 to 12 and save from 10 to 14, giving 15 rows.
        if (journalEntry.smokedSinceLastEntry) {
            cellTexts[3] = string(R.string.yes)
            cellTexts.add(4, "")
            cellTexts.add(5, string(R.string.amountSmoked))
            cellTexts.add(6, string(R.string.changeQuitDateQuestion))
            cellTexts.add(7, StringUtility.stringFromDateWithoutTime(quitDateCalendar.time))
        }
    }

    private fun updateCellTypeForPosition() {
        cellTypeForPosition = arrayListOf(CellType.Header,
                                          CellType.Text,
                                          CellType.Header,
                                          CellType.Text,
                                          CellType.Header,
                                          CellType.SmokeDesire,
                                          CellType.TextInput,
                                          CellType.Header,
                                          CellType.TextInput,
                                          CellType.EditText,
                                          CellType.Button)

        // These inserts use the same indices as those in updateCellTexts; the types at 4 to 7 are
        // Header, TextInput, Header and Text, matching the empty header, amount smoked, question
        // and quit date texts.
        if (journalEntry.smokedSinceLastEntry) {
            cellTypeForPosition.add(4, CellType.Header)
            cellTypeForPosition.add(5, CellType.TextInput)
            cellTypeForPosition.add(6, CellType.Header)
            cellTypeForPosition.add(7, CellType.Text)
        }
    }

    private fun string(id: Int): String {
        return StringUtility.stringFromResource(context, id)
    }

    override fun getItemCount(): Int {
        return cellTypeForPosition.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the enum's int, which onCreateViewHolder and onBindViewHolder compare against
        // CellType values.
        return cellTypeForPosition[position].value
    }

    /**
     * Any view type not matched by the earlier branches, in practice Button, falls through to the
     * button layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CellType.Header.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_header, parent, false)
            return HeaderCell(view)
        } else if (viewType == CellType.Text.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_text, parent, false)
            return TextCell(view)
        } else if (viewType == CellType.EditText.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_edit_text, parent, false)
            return EditTextCell(view)
        } else if (viewType == CellType.TextInput.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_text_input, parent, false)
            return TextInputCell(view)
        } else if (viewType == CellType.SmokeDesire.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_smoke_desire, parent, false)
            return SmokeDesireCell(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_button, parent, false)
            return ButtonCell(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's view type, so each bind method can safely cast the holder to
        // its own cell class.
        when (holder.itemViewType) {
            CellType.Header.value -> bindHeaderCell(holder, position)
            CellType.Text.value -> bindTextCell(holder, position)
            CellType.EditText.value -> bindEditTextCell(holder, position)
            CellType.SmokeDesire.value -> bindSmokeDesireCell(holder, position)
            CellType.TextInput.value -> bindTextInputCell(holder, position)
            CellType.Button.value -> bindButtonCell(holder, position)
        }
    }

    private fun bindButtonCell(holder: RecyclerView.ViewHolder?, position: Int) {
        val cell = holder as ButtonCell
        val text = cellTexts[position]

        cell.bind(text)
        // Passes the current entry object, which the text watchers and slider listener have
        // already been updating in place.
        cell.button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                saveJournalEntry(journalEntry)
            }
        })
    }

    private fun bindHeaderCell(holder: RecyclerView.ViewHolder?, position: Int) {
        val headerCell = holder as HeaderCell
        val text = cellTexts[position]

        headerCell.bind(text)
    }

    private fun bindTextCell(holder: RecyclerView.ViewHolder?, position: Int) {
        val textCell = holder as TextCell
        val text = cellTexts[position]

        textCell.bind(text)

        // Text rows that open dialogs: 1 is the entry date and 3 the smoked answer; 7 is the quit
        // date only in the smoked layout, since in the base layout row 7 is a Header and never
        // reaches here.
        when (position) {
            1 -> textCell.onTap = { showDatePicker(true) }
            3 -> textCell.onTap = { showSmokeDialog() }
            7 -> {
                if (journalEntry.smokedSinceLastEntry) {
                    textCell.onTap = { showDatePicker(false) }
                }
            }
        }
    }

    private fun showDatePicker(forEntryDate: Boolean) {
        // Start the picker on the date that is being changed
        val calendar = if (forEntryDate) journalCalendar else quitDateCalendar
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month passes through
        // without adjustment; the same holds in onDateSet.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerListener = object: DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                if (forEntryDate) {
                    journalCalendar.set(year, month, dayOfMonth)
                    journalEntry.entryDate = journalCalendar.time
                } else {
                    quitDateCalendar.set(year, month, dayOfMonth)
                    // The quit date is stored in DataStore right away rather than when the entry
                    // is saved.
                    DataStore.setQuitDate(quitDateCalendar.time)
                }

                // Rebuilds the texts so the date row shows the newly picked date.
                updateAndReload()
            }
        }

        val datePickerDialog = DatePickerDialog(context, R.style.DialogTheme, datePickerListener, year, month, day)

        datePickerDialog.show()
    }

    private fun showSmokeDialog() {
        val smokeBuilder = AlertDialog.Builder(context)
        // Both answers rebuild the layout, because the row count switches between 11 and 15
        // depending on the flag.
        smokeBuilder.setMessage(R.string.smokedSinceLastEntry)
        smokeBuilder.setPositiveButton(R.string.yes, object: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                journalEntry.smokedSinceLastEntry = true
                updateAndReload()
            }
        })
        smokeBuilder.setNegativeButton(R.string.no, object: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                journalEntry.smokedSinceLastEntry = false
                updateAndReload()
            }
        })
        smokeBuilder.show()
    }

    private fun updateAndReload() {
        update()
        // A full data change notification is used because rows may have been inserted or removed,
        // so all visible rows are rebound against the new position map.
        notifyDataSetChanged()
    }

    private fun bindEditTextCell(holder: RecyclerView.ViewHolder?, position: Int) {
        val text = cellTexts[position]
        val editTextCell = holder as EditTextCell

        editTextCell.bind(text, journalEntry.notes)

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun afterTextChanged(p0: Editable?) {
                // Copies the whole field text into notes after each edit, so the entry always
                // holds what is on screen.
                journalEntry.notes = editTextCell.editText.text.toString()
            }
        }

        editTextCell.editText.addTextChangedListener(textWatcher)
    }

    private fun bindSmokeDesireCell(holder: RecyclerView.ViewHolder?, position: Int) {
        val smokeDesireCell = holder as SmokeDesireCell
        // The slider starts at the stored strength, and each progress change is written back to
        // the entry.
        smokeDesireCell.bind(journalEntry.desireStrength)
        smokeDesireCell.smokeDesireView.progressChanged = { progress ->
            journalEntry.desireStrength = progress
        }
    }

    private fun bindTextInputCell(holder: RecyclerView.ViewHolder?, position: Int) {
        val textInputCell = holder as TextInputCell
        val text = cellTexts[position]

        // Chooses the field by layout: cravings amount sits at 6 without smoking or 10 with it,
        // money spent at 8 or 12, and amount smoked exists only at 5 in the smoked layout.
        if ((position == 6 && !journalEntry.smokedSinceLastEntry)
                || (position == 10 && journalEntry.smokedSinceLastEntry)) {
            configureTextInputCellForCravings(textInputCell, text)
        }

        if ((position == 8 && !journalEntry.smokedSinceLastEntry)
                || (position == 12 && journalEntry.smokedSinceLastEntry)) {
            configureTextInputCellForMoneySpent(textInputCell, text)
        }

        if (position == 5 && journalEntry.smokedSinceLastEntry) {
            configureTextInputCellForAmountSmoked(textInputCell, text)
        }
    }

    private fun configureTextInputCellForCravings(textInputCell: TextInputCell, text: String) {
        val value = journalEntry.cravingsCount
        // Shows the stored value as a hint only when it is positive; for example a count of 3
        // gives the hint "3", while 0 gives an empty hint.
        val hint = if (value > 0) "" + value else ""

        val textWatcher = object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(p0: Editable?) {
                // Empty or non-numeric text parses to null and leaves the previous count in place,
                // so clearing the field does not reset it to zero.
                val cravingsCount = textInputCell.editText.text.toString().toIntOrNull()
                if (cravingsCount != null) {
                    journalEntry.cravingsCount = cravingsCount
                }
            }
        }

        replaceWatcher(textInputCell.editText, textWatcher)
        textInputCell.bind(text, hint, InputType.TYPE_CLASS_NUMBER)
    }

    private fun configureTextInputCellForMoneySpent(textInputCell: TextInputCell, text: String) {
        val value = journalEntry.moneySpent
        val hint = if (value > 0) "" + value else ""

        val textWatcher = object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(p0: Editable?) {
                // Parses decimals such as "2.5"; unparsable text keeps the old amount.
                val moneySpent = textInputCell.editText.text.toString().toDoubleOrNull()
                if (moneySpent != null) {
                    journalEntry.moneySpent = moneySpent
                }
            }
        }

        replaceWatcher(textInputCell.editText, textWatcher)
        // The decimal flag lets the keyboard enter a point, which plain TYPE_CLASS_NUMBER would
        // not allow.
        textInputCell.bind(text, hint, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    private fun configureTextInputCellForAmountSmoked(textInputCell: TextInputCell, text: String) {
        val value = journalEntry.amountSmoked
        val hint = if (value > 0) "" + value else ""

        val textWatcher = object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(p0: Editable?) {
                // As with cravings, only text that parses as an integer replaces the stored amount
                // smoked.
                val amountSmoked = textInputCell.editText.text.toString().toIntOrNull()
                if (amountSmoked != null) {
                    journalEntry.amountSmoked = amountSmoked
                }
            }
        }

        replaceWatcher(textInputCell.editText, textWatcher)
        textInputCell.bind(text, hint, InputType.TYPE_CLASS_NUMBER)
    }

    /**
     * A recycled input row keeps the watcher of the field it showed before, which would write into
     * that field. The watcher is kept in the tag, so each row has only its current field's one.
     */
    private fun replaceWatcher(editText: EditText, watcher: TextWatcher) {
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The tag keeps the active watcher so the next call on this field can find and remove it.
        editText.tag = watcher
        editText.addTextChangedListener(watcher)
    }

    /**
     * Each value is the RecyclerView view type for one cell kind; the values are distinct so
     * onCreateViewHolder can map each one to its layout.
     */
    enum class CellType(val value: Int) {
        Header(0),
        Text(1),
        SmokeDesire(2),
        EditText(3),
        TextInput(4),
        Button(5),
    }
}
