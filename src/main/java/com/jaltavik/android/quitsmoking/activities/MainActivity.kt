/*
 * Hosts the main screen: a toolbar, a four-item bottom tab bar and one fragment container, with
 * each tab keeping its own back stack of TabFragment instances. onCreate binds the views, calls
 * PurchaseUtility.setup, starts onboarding if DataStore reports it incomplete, then builds the
 * stacks and shows the home tab. Selecting a tab shows the top of that tab's stack.
 * showTabFragment pushes a fragment and shows it, and goBack pops it, finishing the activity once
 * a stack is down to its root.
 */
package com.jaltavik.android.quitsmoking.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.fragments.AchievementsFragment
import com.jaltavik.android.quitsmoking.fragments.HistoryFragment
import com.jaltavik.android.quitsmoking.fragments.HomeFragment
import com.jaltavik.android.quitsmoking.fragments.SettingsFragment
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility

import java.util.ArrayList
import java.util.Stack

class MainActivity : AppCompatActivity() {

  private lateinit var mToolbar: Toolbar
  private lateinit var mBottomTabBar: BottomNavigationViewEx
  /**
   * One stack per tab, indexed 0 home, 1 achievements, 2 history, 3 settings; the top of each
   * stack is what that tab shows.
   */
  private lateinit var tabStacks: ArrayList<Stack<TabFragment>>
  private val tabCount = 4
  /**
   * Index into tabStacks of the visible tab; goBack reads it, so it must follow the bottom bar
   * selection.
   */
  private var currentSelectedTab: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)

    mBottomTabBar = findViewById(R.id.tab_bar_bottom) as BottomNavigationViewEx
    mToolbar = findViewById(R.id.toolbar) as Toolbar

    PurchaseUtility.setup()
    showOnboardingActivityIfNecessary()
    // Onboarding is only started on top of this activity, so the stacks are still built here,
    // before showFragmentForFirstMenuItem peeks at them.
    createTabFragments()
    setupBottomTabBar()
    showFragmentForFirstMenuItem()
  }

  /**
   * Replaces every tab stack with fresh root fragments, dropping any pushed screens, and shows
   * home; the bar listener set in onCreate stays in place.
   */
  fun showOnboardingForReset() {
    showOnboardingActivityIfNecessary()
    createTabFragments()
    showFragmentForFirstMenuItem()
  }

  private fun showOnboardingActivityIfNecessary() {
    if (!wasOnboardingComplete()) {
      showOnboardingActivity()
    }
  }

  private fun wasOnboardingComplete() = DataStore.wasOnboardingComplete()

  private fun showOnboardingActivity() {
    val intent = Intent(baseContext, OnboardingActivity::class.java)
    startActivity(intent)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Passes the result on to every fragment the manager holds, so the fragment that started the
    // request receives it.
    val fragments = supportFragmentManager.fragments
    for (f: Fragment in fragments) {
      f.onActivityResult(requestCode, resultCode, data);
    }
  }

  fun configureToolbar(titleId: Int, showBackButton: Boolean) {
    val title: String = resources.getString(titleId)
    configureToolbar(title, showBackButton)
  }

  fun configureToolbar(title: String, showBackButton: Boolean) {
    mToolbar.setTitle(title)

    if (showBackButton) {
      mToolbar.setNavigationIcon(R.drawable.ic_back)
    } else {
      mToolbar.navigationIcon = null
    }

    // Set on every call, whether or not the back icon shows; a click runs the same goBack as the
    // system back button.
    mToolbar.setNavigationOnClickListener{ goBack() }
  }

  /**
   * Each root gets index 0 as the bottom of its stack; addFragmentToStack later gives a pushed
   * fragment the stack size before the push, e.g. 1 for a tab's second screen.
   */
  private fun createTabFragments() {
    tabStacks = ArrayList()

    val homeFragment = HomeFragment.newInstance(0)
    val achievementsFragment = AchievementsFragment.newInstance(1)
    val historyFragment = HistoryFragment.newInstance(2)
    val settingsFragment = SettingsFragment.newInstance(3)

    val homeStack = Stack<TabFragment>()
    homeFragment.setIndex(0)
    homeStack.push(homeFragment)
    tabStacks.add(homeStack)

    val achievementsStack = Stack<TabFragment>()
    achievementsFragment.setIndex(0)
    achievementsStack.push(achievementsFragment)
    tabStacks.add(achievementsStack)

    val historyStack = Stack<TabFragment>()
    historyFragment.setIndex(0)
    historyStack.push(historyFragment)
    tabStacks.add(historyStack)

    val settingsStack = Stack<TabFragment>()
    settingsFragment.setIndex(0)
    settingsStack.push(settingsFragment)
    tabStacks.add(settingsStack)
  }

  private fun showFragmentForFirstMenuItem() {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.replace(R.id.fragment_container, tabStacks[0].peek())
    currentSelectedTab = 0
    mBottomTabBar.setSelectedItemId(R.id.menu_item_home)
    fragmentTransaction.commit()
  }

  private fun setupBottomTabBar() {
    mBottomTabBar.enableAnimation(true)
    mBottomTabBar.enableShiftingMode(false)
    mBottomTabBar.enableItemShiftingMode(false)
    mBottomTabBar.setOnNavigationItemSelectedListener { menuItem ->
      when (menuItem.itemId) {
        R.id.menu_item_achievements -> currentSelectedTab = 1
        R.id.menu_item_history -> currentSelectedTab = 2
        R.id.menu_item_home -> currentSelectedTab = 0
        R.id.menu_item_settings -> currentSelectedTab = 3
      }

      val fragmentManager = supportFragmentManager
      val fragmentTransaction = fragmentManager.beginTransaction()
      fragmentTransaction.replace(R.id.fragment_container, currentTabFragment()).commit()

      true
    }
  }

  private fun addFragmentToStack(fragment: TabFragment) {
    // The target stack comes from the fragment's tabNumber, not from currentSelectedTab.
    fragment.setIndex(tabStacks[fragment.tabNumber].size)
    tabStacks[fragment.tabNumber].push(fragment)
  }

  /**
   * Forward enters from the right and exits to the left, backward the mirror pair; both push the
   * fragment, which goBack relies on to restore the one it popped.
   */
  fun showTabFragment(fragment: TabFragment, isGoingForward: Boolean) {
    val enterAnimationResourceId: Int = if (isGoingForward) R.anim.enter_from_right else R.anim.enter_from_left
    val exitAnimationResourceId: Int = if (isGoingForward) R.anim.exit_to_left else R.anim.exit_to_right

    addFragmentToStack(fragment)

    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.setCustomAnimations(enterAnimationResourceId, exitAnimationResourceId)
    fragmentTransaction.replace(R.id.fragment_container, fragment).commit()
  }

  private fun currentTabFragment(): TabFragment {
    return tabStacks[currentSelectedTab].peek()
  }

  override fun onBackPressed() {
    goBack()
  }

  fun goBack() {
    val stack = tabStacks[currentSelectedTab]
    var tabFragment: TabFragment? = null

    // Drop the current fragment; the previous one is pushed again by showTabFragment
    if (stack.size> 1) {
      stack.pop()
      tabFragment = stack.pop()
    }

    if (tabFragment == null) {
      supportFinishAfterTransition()
    } else {
      showTabFragment(tabFragment, false)
    }
  }
}
