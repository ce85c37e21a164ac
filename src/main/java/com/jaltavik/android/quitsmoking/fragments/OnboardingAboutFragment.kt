/*
 * Collects the smoker's pack cost, cigarettes per pack, cigarettes smoked daily and a quit date
 * and time, and writes them through DataStore. Each text field stores its parsed value whenever
 * its focus changes. The quit date comes from a date picker that opens a time picker, and both
 * pickers share quitDateCalendar. Continue checks that all three fields parse and a quit time was
 * chosen, then saves all four values. After that, Free users get OnboardingUpgradeFragment, and
 * any other user type has onboarding marked complete and the fragment dismissed; if a value is
 * missing, an alert is shown instead.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.Constants
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.StringUtility
import com.jaltavik.android.quitsmoking.utilities.UserType
import java.util.Calendar
import java.util.Date

class OnboardingAboutFragment : TabFragment() {

    companion object {

        /**
         * Sets tabNumber after construction, so every onboarding screen built without an argument
         * shares Constants.ONBOARDING_TAB.
         */
        fun newInstance(tabNumber: Int = Constants.ONBOARDING_TAB): OnboardingAboutFragment {
            val fragment = OnboardingAboutFragment()

            fragment.tabNumber = tabNumber
            return fragment
        }
    }

    /**
     * Starts at the current moment. Both pickers read their initial values from it and write the
     * user's choice back, so reopening the picker starts at the last selection.
     */
    private var quitDateCalendar = Calendar.getInstance()

    private lateinit var packCostEditText: EditText
    private lateinit var amountInPackEditText: EditText
    private lateinit var smokedDailyEditText: EditText
    private lateinit var quitDateButton: Button
    private lateinit var continueButton: Button

    /**
     * Stays null until the time picker's listener runs. Picking a date and then cancelling the
     * time picker changes quitDateCalendar but leaves this field unchanged.
     */
    private var quitDate: Date? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_about, container, false)

        packCostEditText = view.findViewById(R.id.pack_cost_edit_text)
        amountInPackEditText = view.findViewById(R.id.cigs_in_pack_edit_text)
        smokedDailyEditText = view.findViewById(R.id.cigs_smoked_daily_edit_text)
        quitDateButton = view.findViewById(R.id.quit_date_button)
        continueButton = view.findViewById(R.id.continue_button)

        // Listeners read the lateinit views, so they are attached only after every findViewById
        // above.
        setEditTextsFocusChangedListeners()

        addClickListenersForButtons()

        return view
    }

    private fun addClickListenersForButtons() {
        quitDateButton.setOnClickListener { showDatePicker() }

        continueButton.setOnClickListener {
            if (areFieldsCompleted()) {
                saveInfo()
                showNextFragment()
            } else {
                showCompleteFieldsDialog()
            }
        }
    }

    private fun setEditTextsFocusChangedListeners() {
        // The listener ignores hasFocus, so it runs both when the field gains focus and when it
        // loses it. Text that doesn't parse, such as "" or "abc", gives null and writes nothing;
        // "4.5" stores 4.5f.
        packCostEditText.setOnFocusChangeListener { _, _ ->
            val packCost = packCostEditText.text.toString().toFloatOrNull()
            packCost?.let {
                DataStore.setCigarettePackCost(it)
            }
        }
        amountInPackEditText.setOnFocusChangeListener { _, _ ->
            val cigsInPack = amountInPackEditText.text.toString().toIntOrNull()
            cigsInPack?.let {
                DataStore.setCigarettesInPack(it)
            }
        }
        smokedDailyEditText.setOnFocusChangeListener { _, _ ->
            val cigsSmokedDaily = smokedDailyEditText.text.toString().toIntOrNull()
            cigsSmokedDaily?.let {
                DataStore.setCigarettesSmokedDaily(it)
            }
        }
    }

    private fun showDatePicker() {
        val year = quitDateCalendar.get(Calendar.YEAR)
        val month = quitDateCalendar.get(Calendar.MONTH)
        val day = quitDateCalendar.get(Calendar.DAY_OF_MONTH)

        // Month is zero-based both in Calendar and in DatePickerDialog, so values pass through
        // unchanged. Choosing a date opens the time picker, and quitDate is set only once a time
        // is picked too.
        val dialog = DatePickerDialog(context, R.style.DialogTheme,
            DatePickerDialog.OnDateSetListener { _, y, m, d ->
                quitDateCalendar.set(y, m, d)
                showTimePicker()
            }, year, month, day)

        dialog.show()
    }

    private fun showTimePicker() {
        val calendar = quitDateCalendar
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // The last argument, false, gives a 12-hour clock display. calendar is the same instance
        // as quitDateCalendar, so the hour and minute set here are included in the date read on
        // the next line.
        val dialog = TimePickerDialog(context, R.style.DialogTheme, TimePickerDialog.OnTimeSetListener { _, h, m ->
            calendar.set(Calendar.HOUR_OF_DAY, h)
            calendar.set(Calendar.MINUTE, m)
            quitDate = quitDateCalendar.time
            updateQuitDateButtonText()
        }, hour, minute, false)

        dialog.show()
    }

    private fun updateQuitDateButtonText() {
        // Only the date is shown on the button; the chosen hour and minute are stored but not
        // displayed.
        val dateString = StringUtility.stringFromDateWithoutTime(quitDateCalendar.time)
        quitDateButton.text = dateString
    }

    private fun showNextFragment() {
        // Free users are sent to the upgrade screen, which marks onboarding complete itself when
        // they continue.
        if (PurchaseUtility.userType() == UserType.Free) {
            showUpgradeFragment()
        } else {
            DataStore.setOnboardingComplete(true)
            showHomeFragment()
        }
    }

    private fun showUpgradeFragment() {
        val fragment = OnboardingUpgradeFragment.newInstance()
        addFragment(fragment)
    }

    private fun showHomeFragment() {
        dismiss()
    }

    private fun areFieldsCompleted(): Boolean {
        val packCost = packCost()
        val smokedDailyCount = smokedDaily()
        val cigarettesInPack = amountInPack()
        val date = quitDate

        // Only parsing is checked, so values such as 0 or a negative pack cost pass.
        return packCost != null && smokedDailyCount != null && cigarettesInPack != null && date != null
    }

    private fun packCost(): Float? {
        return packCostEditText.text.toString().toFloatOrNull()
    }

    private fun smokedDaily(): Int? {
        return smokedDailyEditText.text.toString().toIntOrNull()
    }

    private fun amountInPack(): Int? {
        return amountInPackEditText.text.toString().toIntOrNull()
    }

    private fun showCompleteFieldsDialog() {
        // context!! throws if the fragment is no longer attached when the dialog is requested.
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.incompleteFields)
        builder.setMessage(R.string.completeAllFields)
        // The empty handler lets the button simply close the dialog.
        builder.setPositiveButton(R.string.ok, { _, _ -> })

        val dialog = builder.create()

        dialog.show()

        // The dialog's buttons are created only by show(), so the tint has to come after it.
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val color = resources.getColor(R.color.colorPrimary)
        positiveButton.setTextColor(color)
    }

    /**
     * Rereads the fields instead of relying on the focus listeners, because the field that still
     * has focus may not have written its latest text.
     */
    private fun saveInfo() {
        val packCost = packCost()
        val smokedDailyCount = smokedDaily()
        val cigarettesInPack = amountInPack()
        val date = quitDate

        // These are the same checks as areFieldsCompleted, so once that passes, all four values
        // are written.
        if (packCost != null && smokedDailyCount != null && cigarettesInPack != null && date != null) {
            DataStore.setCigarettePackCost(packCost)
            DataStore.setCigarettesSmokedDaily(smokedDailyCount)
            DataStore.setCigarettesInPack(cigarettesInPack)
            DataStore.setQuitDate(date)
        }
    }
}
