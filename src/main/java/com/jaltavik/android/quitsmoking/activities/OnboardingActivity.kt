/*
 * Runs onboarding in one fragment container: onCreate calls PurchaseUtility.setup and shows
 * OnboardingIntroFragment, and later screens arrive through showTabFragment. It keeps no back
 * stack, so each replace discards the previous screen, and back presses are ignored.
 */
package com.jaltavik.android.quitsmoking.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.fragments.OnboardingIntroFragment
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility

class OnboardingActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_onboarding)
    PurchaseUtility.setup()
    showFirstFragment()
  }

  private fun showFirstFragment() {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    val fragment = OnboardingIntroFragment.newInstance()
    fragmentTransaction.replace(R.id.fragment_container, fragment)
    fragmentTransaction.commit()
  }

  /**
   * Picks animations the same way as MainActivity.showTabFragment, but the fragment is only
   * swapped in and never recorded, so nothing can navigate back to it.
   */
  fun showTabFragment(fragment: TabFragment, isGoingForward: Boolean) {
    val enterAnimationResourceId: Int = if (isGoingForward) R.anim.enter_from_right else R.anim.enter_from_left
    val exitAnimationResourceId: Int = if (isGoingForward) R.anim.exit_to_left else R.anim.exit_to_right

    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.setCustomAnimations(enterAnimationResourceId, exitAnimationResourceId)
    fragmentTransaction.replace(R.id.fragment_container, fragment).commit()
  }

  override fun onBackPressed() {
    // swallow back button press
  }
}
