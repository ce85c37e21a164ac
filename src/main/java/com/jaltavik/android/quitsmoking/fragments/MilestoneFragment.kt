/*
 * Shows one milestone in a tab and lets the user mark it completed and keep notes on it.
 * newInstance passes the milestone in directly and also stores its id in the arguments;
 * onCreateView falls back to a DataStore lookup by that id when the field is unset. Both the
 * button and the notes field change the same milestone object and pass it straight to
 * DataStore.updateMilestone.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.models.Milestone
import com.jaltavik.android.quitsmoking.storage.DataStore

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MilestoneFragment : TabFragment() {
    /**
     * Set by newInstance. A fragment the framework recreates reads it back from the store by the
     * id that newInstance keeps in its arguments.
     */
    private lateinit var milestone: Milestone

    private lateinit var titleTextView: TextView
    private lateinit var detailTextView: TextView
    private lateinit var notesEditText: TextView
    private lateinit var completedButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_milestone, container, false)
        // Runs only when newInstance did not set the field. arguments!! throws if there are no
        // arguments, and first throws NoSuchElementException if no stored milestone has the saved
        // id.
        if (!::milestone.isInitialized) milestone = DataStore.milestones().first { it.id == arguments!!.getLong(MILESTONE_ID) }

        titleTextView = view.findViewById(R.id.title_text_view)
        detailTextView = view.findViewById(R.id.detail_text_view)
        notesEditText = view.findViewById(R.id.notes_edit_text)
        completedButton = view.findViewById(R.id.completed_button)

        configureToolbar(milestone.title, true)
        titleTextView.text = resources.getString(R.string.todaysMilestone)
        detailTextView.text = milestone.detail
        completedButton.text = resources.getString(R.string.tapWhenCompleted)

        // These calls must come after the findViewById calls, because both helpers read the
        // lateinit views and would throw if the views were unset.
        configureCompletedButton()
        configureNotesEditText()

        return view
    }

    private fun configureNotesEditText() {
        notesEditText.text = milestone.notes
        setNotesEditTextChangeEvent()
    }

    // Notes are saved when the field loses focus
    private fun setNotesEditTextChangeEvent() {
        notesEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    // The whole current text is written back each time focus leaves, even if
                    // nothing was typed.
                    milestone.notes = notesEditText.text.toString()
                    DataStore.updateMilestone(milestone)
                }
            }
        })
    }

    private fun configureCompletedButton() {
        setCompletedButtonText()
        addCompletedButtonOnClickListener()
    }

    private fun setCompletedButtonText() {
        var text = resources.getString(R.string.tapWhenCompleted)

        if (milestone.isCompleted) {
            text = resources.getString(R.string.completedOn)
            // The pattern spells out the month in the default locale, pads the day to two digits
            // and prints a four-digit year, after the completedOn string and a space.
            text += " " + SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(milestone.dateCompleted)
        }

        completedButton.text = text
    }

    // Tapping toggles the completed state
    private fun addCompletedButtonOnClickListener() {
        completedButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When isCompleted is true the date is cleared, otherwise it is set to now. The
                // store is updated before the label is rebuilt from the new state.
                milestone.dateCompleted = if (milestone.isCompleted) null else Date()
                DataStore.updateMilestone(milestone)
                setCompletedButtonText()
            }
        })
    }

    companion object {
        private const val MILESTONE_ID = "milestoneId"

        fun newInstance(tabNumber: Int, milestone: Milestone): MilestoneFragment {
            val fragment = MilestoneFragment()
            fragment.setTabNumber(tabNumber)
            // Setting the field skips the store lookup on first creation. The id in arguments is
            // what remains when the framework recreates the fragment.
            fragment.milestone = milestone
            fragment.arguments = Bundle().apply { putLong(MILESTONE_ID, milestone.id) }
            return fragment
        }
    }
}
