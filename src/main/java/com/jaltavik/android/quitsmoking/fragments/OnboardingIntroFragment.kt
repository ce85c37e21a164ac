/*
 * Shows the first onboarding screen. Its continue button builds an OnboardingAboutFragment on the
 * default onboarding tab and passes it to addFragment, with no data collected here.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.utilities.Constants

class OnboardingIntroFragment : TabFragment() {

    companion object {

        fun newInstance(tabNumber: Int = Constants.ONBOARDING_TAB): OnboardingIntroFragment {
            val fragment = OnboardingIntroFragment()

            fragment.tabNumber = tabNumber
            return fragment
        }
    }

    private lateinit var continueButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_intro, container, false)

        continueButton = view.findViewById(R.id.continue_button)
        continueButton.setOnClickListener { showAboutFragment() }

        return view
    }

    private fun showAboutFragment() {
        // Uses the default tab number, so the next screen stays on Constants.ONBOARDING_TAB.
        val fragment = OnboardingAboutFragment.newInstance()
        addFragment(fragment)
    }
}
