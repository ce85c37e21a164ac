/*
 * Offers an upgrade as the last onboarding step for users whose type was Free when they left the
 * about screen. "Find out more" starts PremiumActivity, and continue marks onboarding complete and
 * dismisses the fragment. onStart checks the purchase state again each time the fragment starts,
 * so a user who is Premium then finishes onboarding without pressing continue.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.activities.PremiumActivity
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.Constants
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.UserType

class OnboardingUpgradeFragment : TabFragment() {

    companion object {

        fun newInstance(tabNumber: Int = Constants.ONBOARDING_TAB): OnboardingUpgradeFragment {
            val fragment = OnboardingUpgradeFragment()

            fragment.tabNumber = tabNumber
            return fragment
        }
    }

    private lateinit var findOutMoreButton: Button
    private lateinit var continueButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_upgrade, container, false)

        findOutMoreButton = view.findViewById(R.id.find_out_more_button)
        continueButton = view.findViewById(R.id.continue_button)

        findOutMoreButton.setOnClickListener { showPremiumActivity() }
        continueButton.setOnClickListener {
            // The flag is set before dismiss(), so it is already stored when the fragment is
            // dismissed.
            DataStore.setOnboardingComplete(true)
            showHomeFragment()
        }

        return view
    }

    /**
     * This also runs when the user comes back from PremiumActivity, so a purchase made there leads
     * straight to completion and dismissal.
     */
    override fun onStart() {
        super.onStart()

        if (PurchaseUtility.userType() == UserType.Premium) {
            DataStore.setOnboardingComplete(true)
            showHomeFragment()
        }
    }

    private fun showPremiumActivity() {
        // activity!! throws if the fragment is detached; the intent is built from the activity's
        // base context.
        val intent = Intent(activity!!.baseContext, PremiumActivity::class.java)
        startActivity(intent)
    }

    private fun showHomeFragment() {
        dismiss()
    }
}
