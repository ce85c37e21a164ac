/*
 * Builds the achievements tab from two lists: a horizontal strip of badges and a vertical list of
 * milestones taken from DataStore. onCreateView inflates the layout, sets the toolbar, then gives
 * each RecyclerView its layout manager and adapter. The milestones adapter gets two callbacks: one
 * opens the premium upgrade screen, the other adds a MilestoneFragment for the chosen milestone.
 * On every resume the milestones list is rebound.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.BadgesAdapter
import com.jaltavik.android.quitsmoking.adapters.MilestonesAdapter
import com.jaltavik.android.quitsmoking.models.Milestone
import com.jaltavik.android.quitsmoking.storage.DataStore

class AchievementsFragment : TabFragment() {
    companion object {
        /**
         * The tab number stored here is later handed to each MilestoneFragment opened from the
         * list.
         */
        fun newInstance(tabNumber: Int): AchievementsFragment {
            val f = AchievementsFragment()
            f.tabNumber = tabNumber
            return f
        }
    }

    private lateinit var badgesRecyclerView: RecyclerView
    private lateinit var milestonesRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_achievements, container, false)
        configureToolbar(R.string.achievements, false)
        // Each view must be assigned before its configure call, which reads the lateinit field;
        // swapping the order throws UninitializedPropertyAccessException.
        badgesRecyclerView = rootView.findViewById(R.id.badges_recycler_view)
        configureBadgesRecyclerView()
        milestonesRecyclerView = rootView.findViewById(R.id.milestones_recycler_view)
        configureMilestonesRecyclerView()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the adapter's existing list without refetching from DataStore; the safe call
        // does nothing if no adapter is set.
        milestonesRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun configureBadgesRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        badgesRecyclerView.layoutManager = layoutManager

        val adapter = BadgesAdapter(context)
        badgesRecyclerView.adapter = adapter
    }

    private fun configureMilestonesRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        milestonesRecyclerView.layoutManager = layoutManager
        // toMutableList gives the adapter its own list copy, separate from the one DataStore
        // returned.
        val milestonesAdapter = MilestonesAdapter(context, milestonesList().toMutableList())
        milestonesAdapter.learnMore = {
            showPremiumUpgradeActivity()
        }
        milestonesAdapter.showMilestoneFragment = { milestone ->
            val milestoneFragment = MilestoneFragment.newInstance(tabNumber, milestone)
            addFragment(milestoneFragment)
        }
        milestonesRecyclerView.adapter = milestonesAdapter
    }

    private fun milestonesList() : List<Milestone> {
        return DataStore.milestones()
    }


}
