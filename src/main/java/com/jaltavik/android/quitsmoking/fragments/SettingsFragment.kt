/*
 * Shows the settings screen as a vertical list whose rows come from SettingsAdapter, with this
 * fragment supplying each row's action as a lambda. Most actions create a child fragment with the
 * same tabNumber and hand it to addFragment. The reset action asks for confirmation before
 * clearing stored data. The review and feedback actions hand off to other apps through implicit
 * intents. All lambdas are assigned before the adapter is attached to the RecyclerView, which
 * happens inside onCreateView.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.SettingsAdapter
import com.jaltavik.android.quitsmoking.storage.DataStore

class SettingsFragment : TabFragment() {
    private val emailAddress = "feedback@mail.example"
    private lateinit var recyclerView : RecyclerView

    companion object {
        /**
         * Only the tabNumber field is set, and nothing is put into arguments, unlike
         * TitleDetailFragment.newInstance.
         */
        fun newInstance(tabNumber: Int): SettingsFragment {
            var fragment = SettingsFragment()
            fragment.tabNumber = tabNumber
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_settings, container, false)
        configureToolbar(R.string.settings, false)
        // The lateinit field must be assigned before configureRecyclerView runs, because reading
        // it earlier throws UninitializedPropertyAccessException.
        recyclerView = view.findViewById(R.id.recycler_view)
        configureRecyclerView()
        return view
    }

    private fun configureRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        val settingsAdapter = SettingsAdapter(context)
        // Each navigation lambda passes this fragment's tabNumber on, so the new screen is created
        // for the same tab.
        settingsAdapter.showSmokingInfoFragment = {
            val fragment = SmokingInfoFragment.newInstance(tabNumber)
            addFragment(fragment)
        }
        settingsAdapter.showNotificationsFragment = {
            val fragment = NotificationsFragment.newInstance(tabNumber)
            addFragment(fragment)
        }
        settingsAdapter.showIssuesOfHabitFragment = {
            val title = string(R.string.issuesOfHabits)
            val infoTitle = string(R.string.issuesOfHabitsInfoTitle)
            val detail = string(R.string.issuesOfHabitsDetail)
            val fragment = TitleDetailFragment.newInstance(tabNumber, title, infoTitle, detail)
            addFragment(fragment)
        }
        settingsAdapter.showNRTFragment = {
            val title = string(R.string.nicotineReplacementTherapy)
            val infoTitle = string(R.string.nrtInfoTitle)
            val detail = string(R.string.nrtDetail)
            val fragment = TitleDetailFragment.newInstance(tabNumber, title, infoTitle, detail)
            addFragment(fragment)
        }
        // DataStore is reset only from the positive button, and showOnboardingForReset runs after
        // the reset, so it sees the initial settings. The empty negative listener lets the dialog
        // close with nothing changed. The buttons are recoloured after show(), because AlertDialog
        // creates its buttons only once the dialog is shown, and getButton returns null before
        // that.
        settingsAdapter.showResetDialog = {
            val builder = AlertDialog.Builder(context!!)
            builder.setTitle(R.string.areYouSure)
            builder.setMessage(R.string.resetAppText)
            builder.setPositiveButton(R.string.reset) { dialog, which ->
                DataStore.resetDataToInitialSettings()
                showOnboardingForReset()
            }
            builder.setNegativeButton(R.string.cancel) { dialog, which -> }
            val alertDialog = builder.create()
            alertDialog.show()
            val color = resources.getColor(R.color.colorPrimary)
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
        }
        settingsAdapter.showHelpfulProductsFragment = {
            val fragment = HelpfulProductsFragment.newInstance(tabNumber)
            addFragment(fragment)
        }
        settingsAdapter.reviewApp = {
            openURL(appStoreURL())
        }
        // The subject carries the device's SDK level, so on API 28 it reads "Help & Feedback
        // Android 28 v7".
        settingsAdapter.composeEmail = {
            composeEmail("Help & Feedback Android " + Build.VERSION.SDK_INT + " v7")
        }
        recyclerView.adapter = settingsAdapter
    }

    private fun composeEmail(subject: String) {
        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // startActivity with no matching activity throws ActivityNotFoundException. Here the tap
        // just does nothing when no app resolves the intent.
        if (intent.resolveActivity(context!!.packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Uses the same resolve guard as composeEmail, so if no app handles the URI, nothing is
     * opened.
     */
    private fun openURL(url: String) {
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(context!!.packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Reads from the fragment's resources, so it needs the fragment to be attached. Otherwise
     * `resources` throws IllegalStateException.
     */
    private fun string(resourceId: Int) : String {
        return resources.getString(resourceId)
    }

    /**
     * `activity!!` throws if the fragment is detached when the review row is tapped.
     */
    private fun appStoreURL() : String {
        return "market://details?id=" + activity!!.packageName
    }

    private fun appStoreWebURL() : String {
        return "http://play.google.com/store/apps/details?id=" + activity!!.packageName
    }
}
