package com.jaltavik.android.quitsmoking;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaltavik.android.quitsmoking.activities.MainActivity;
import com.jaltavik.android.quitsmoking.activities.OnboardingActivity;
import com.jaltavik.android.quitsmoking.activities.PremiumActivity;

/**
 * A screen of one of MainActivity's tabs, or an onboarding step in OnboardingActivity. Every
 * call hands on to the hosting activity.
 */
public class TabFragment extends Fragment {

  private int tabNumber;
  private int index;

  public int getTabNumber() {
    return tabNumber;
  }

  public void setTabNumber(int tabNumber) {
    this.tabNumber = tabNumber;
  }

  /**
   * The fragment's depth in its tab's stack, 0 for a tab root.
   */
  public void setIndex(int index) {
    this.index = index;
  }

  public void configureToolbar(int titleId, boolean showBackButton) {
    ((MainActivity) getActivity()).configureToolbar(titleId, showBackButton);
  }

  public void configureToolbar(String title, boolean showBackButton) {
    ((MainActivity) getActivity()).configureToolbar(title, showBackButton);
  }

  public void addFragment(TabFragment fragment) {
    if (getActivity() instanceof OnboardingActivity) {
      ((OnboardingActivity) getActivity()).showTabFragment(fragment, true);
    } else {
      ((MainActivity) getActivity()).showTabFragment(fragment, true);
    }
  }

  public void back() {
    ((MainActivity) getActivity()).goBack();
  }

  /**
   * Ends onboarding, which shows the MainActivity beneath it.
   */
  public void dismiss() {
    getActivity().finish();
  }

  public void showPremiumUpgradeActivity() {
    startActivity(new Intent(getActivity(), PremiumActivity.class));
  }

  public void showOnboardingForReset() {
    ((MainActivity) getActivity()).showOnboardingForReset();
  }
}
