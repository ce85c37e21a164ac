/*
 * Shows the home tab as a list built by HomeAdapter, and wires each of the adapter's selection
 * callbacks to an action of this fragment. Those actions push the health or wishlist screen in the
 * same tab, open the premium upgrade, or launch a social page. The view and the adapter are
 * rebuilt in each onCreateView, every row is redrawn on each resume, and the adapter is told to
 * stop updating when the view is torn down.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.HomeAdapter

class HomeFragment : TabFragment() {
    companion object {
        /**
         * Records which tab the fragment belongs to; the same tabNumber is passed on to the health
         * and wishlist screens this fragment pushes, keeping them in that tab.
         */
        fun newInstance(tabNumber: Int): HomeFragment {
            val frag =  HomeFragment()
            frag.tabNumber = tabNumber

            return frag
        }
    }

    private lateinit var recyclerView : RecyclerView
    private lateinit var homeAdapter: HomeAdapter

    // The creation of the main view
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        this.configureToolbar(R.string.home, false)

        // Configure Recycler View
        this.recyclerView = view.findViewById(R.id.recycler_view)
        this.configureRecyclerView()

        return view
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row each time the screen resumes, so the rows are rebuilt when a pushed
        // screen is popped or the app returns to the foreground.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new adapter is created in every onCreateView, so stopping it here ends the updates of
        // exactly the adapter that belonged to the destroyed view.
        homeAdapter.stopUpdating()
    }

    /**
     *  Configure Recycler View
     */
    private fun configureRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        homeAdapter = HomeAdapter(context)
        homeAdapter.onHealthSelected = {
            addFragment(HealthFragment.newInstance(tabNumber))
        }
        homeAdapter.onMoneySelected = {
            addFragment(WishlistFragment.newInstance(tabNumber))
        }
        homeAdapter.onUpgradeSelected = {
            showPremiumUpgradeActivity()
        }
        homeAdapter.onTwitterSelected = {
            startActivity(twitterPageIntent(context!!))
        }
        homeAdapter.onFacebookSelected = {
            startActivity(facebookPageIntent(context!!))
        }
        recyclerView.adapter = homeAdapter
    }

    /**
     *  Configure Facebook App Page Intent
     */
    private fun facebookPageIntent(context: Context): Intent {
        return try {
            // This only checks whether the app's package is installed. getPackageInfo throws when
            // it is missing, and the catch then returns a web link instead of the app's deep link.
            context.packageManager.getPackageInfo("com.facebook.katana", 0)
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"))
        } catch (e : Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"))
        }
    }

    /**
     *  Configure Twitter App Page Intent
     */
    private fun twitterPageIntent(context: Context): Intent {
        return try {
            context.packageManager.getPackageInfo("com.twitter.android", 0)
            Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=000000000000000000"))
        } catch (e : Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp"))
        }
    }
}
