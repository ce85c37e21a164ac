/*
 * Lets the user edit three smoking figures kept in DataStore: pack cost, cigarettes per pack and
 * cigarettes smoked daily. onCreateView binds the three text fields, fills each one from its
 * stored value, then attaches focus listeners that write the text back. There is no save button,
 * so a change reaches DataStore only through a focus change on its field. Text that does not parse
 * as a number leaves the stored value as it was.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.storage.DataStore

class SmokingInfoFragment : TabFragment() {
    companion object {
        fun newInstance(tabNumber: Int): SmokingInfoFragment {
            var fragment = SmokingInfoFragment()
            fragment.tabNumber = tabNumber
            return fragment
        }
    }
    /**
     * These fields are bound in onCreateView before configureEditTexts reads them.
     */
    private lateinit var packCostEditText: EditText
    private lateinit var amountInPackEditText: EditText
    private lateinit var smokedDailyEditText: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view : View = inflater.inflate(R.layout.fragment_smoking_info, container, false)
        packCostEditText = view.findViewById(R.id.pack_cost_edit_text)
        amountInPackEditText = view.findViewById(R.id.cigs_in_pack_edit_text)
        smokedDailyEditText = view.findViewById(R.id.cigs_smoked_daily_edit_text)
        configureToolbar(R.string.yourSmokingInfo, true)
        configureEditTexts()
        return view
    }

    private fun configureEditTexts() {
        // The fields are filled from DataStore first, so a field that is left unedited writes back
        // the value it already held.
        setTextsForEditTexts()
        setFocusChangedListeners()
    }

    private fun setFocusChangedListeners() {
        // The listener ignores hasFocus, so it saves on both gaining and losing focus. For
        // example, "4.50" is stored as 4.5f, while "" or "abc" parses to null and nothing is
        // stored.
        packCostEditText.setOnFocusChangeListener { view, hasFocus ->
            val amount = packCostEditText.text.toString().toFloatOrNull()
            if (amount != null) {
                DataStore.setCigarettePackCost(amount)
            }
        }
        // toIntOrNull rejects decimals, so "20" saves 20 but "20.5" saves nothing.
        amountInPackEditText.setOnFocusChangeListener { view, hasFocus ->
            val amount = amountInPackEditText.text.toString().toIntOrNull()
            if (amount != null) {
                DataStore.setCigarettesInPack(amount)
            }
        }
        smokedDailyEditText.setOnFocusChangeListener { view, hasFocus ->
            val amount = smokedDailyEditText.text.toString().toIntOrNull()
            if (amount != null) {
                DataStore.setCigarettesSmokedDaily(amount)
            }
        }
    }

    private fun setTextsForEditTexts() {
        setTextForPackCost()
        setTextForAmountInPack()
        setTextForSmokedDaily()
    }

    private fun setTextForPackCost() {
        // Float.toString shows a whole cost with a trailing ".0", so 5f appears as "5.0".
        val cost = DataStore.cigarettePackCost()
        packCostEditText.setText(cost.toString())
    }

    private fun setTextForAmountInPack() {
        val amount = DataStore.cigarettesInPack()
        amountInPackEditText.setText(amount.toString())
    }

    private fun setTextForSmokedDaily() {
        val amount = DataStore.cigarettesSmokedDaily()
        smokedDailyEditText.setText(amount.toString())
    }
}
