/*
 * Builds a week-by-week chart of average craving desire from the quit date through today, and lets
 * the user page between weeks. onCreateView groups daily averages from SmokeStats into seven-day
 * lists that are padded so each week starts on Sunday, then builds one title per list and selects
 * the latest week. The direction buttons change currentGraphIndex and call configureView, which
 * sets button visibility and the title and redraws the chart from the selected list. onResume
 * shows or hides a cover view depending on whether the user type is Free.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.CravingsGraphUtility
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.SmokeStats
import com.jaltavik.android.quitsmoking.utilities.StringUtility
import com.jaltavik.android.quitsmoking.utilities.UserType
import com.jaltavik.android.quitsmoking.views.LearnMoreView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CravingsGraphFragment : TabFragment() {

	private lateinit var rootLayout: RelativeLayout
	private lateinit var coverView: RelativeLayout
	private lateinit var learnMoreView: LearnMoreView
	/**
	 * Each inner list holds up to seven daily values for one Sunday-start week. Only the first
	 * list can begin with 0.0 padding, and only the last can be shorter than seven.
	 */
	private lateinit var graphsData: ArrayList<ArrayList<Double>>
	private lateinit var lineChart: LineChart
	private lateinit var leftButton: ImageButton
	private lateinit var rightButton: ImageButton
	/**
	 * Shared index into graphsData and graphTitles. The button handlers keep it within 0 to
	 * graphsData.size - 1.
	 */
	private var currentGraphIndex = 0
	private lateinit var titleTextView: TextView
	private val graphTitles = ArrayList<String>()

	companion object {
		fun newInstance(tabNumber: Int): CravingsGraphFragment {
			val fragment = CravingsGraphFragment()
			fragment.setTabNumber(tabNumber)
			return fragment
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_cravings_graph, container, false)

		rootLayout = view.findViewById(R.id.root_layout)
		coverView = view.findViewById(R.id.cover_view)
		learnMoreView = view.findViewById(R.id.learn_more_view)
		learnMoreView.configure(R.string.graph, R.string.learnMoreGraphText)
		learnMoreView.learnMore = { showPremiumUpgradeActivity() }
		leftButton = view.findViewById(R.id.left_button)
		rightButton = view.findViewById(R.id.right_button)
		titleTextView = view.findViewById(R.id.text_view)
		lineChart = view.findViewById(R.id.line_chart)

		initializeGraphData()
		// Must run after initializeGraphData, because it creates one title for each entry in
		// graphsData.
		initializeGraphTitles()
		currentGraphIndex = graphsData.size - 1
		configureLineChart()
		addListenersForDirectionButtons()
		configureView()

		return view
	}

	override fun onResume() {
		super.onResume()

		showLearnMoreViewIfNecessary()
	}

	private fun configureView() {
		// The checks run in order and later ones override earlier ones. With three weeks and index
		// 1, only the third check applies and both buttons show. With a single week the first two
		// checks leave one button visible, and the last check hides both.
		if (currentGraphIndex <= 0) {
			leftButton.visibility = View.INVISIBLE
			rightButton.visibility = View.VISIBLE
		}

		if (currentGraphIndex >= graphsData.size - 1) {
			rightButton.visibility = View.INVISIBLE
			leftButton.visibility = View.VISIBLE
		}

		if (currentGraphIndex > 0 && currentGraphIndex < graphsData.size - 1) {
			leftButton.visibility = View.VISIBLE
			rightButton.visibility = View.VISIBLE
		}

		if (currentGraphIndex == 0 && graphsData.size == 1) {
			leftButton.visibility = View.INVISIBLE
			rightButton.visibility = View.INVISIBLE
		}

		if (currentGraphIndex < graphTitles.size) {
			titleTextView.text = graphTitles[currentGraphIndex]
		}

		configureLineChart()
	}

	private fun showLearnMoreViewIfNecessary() {
		if (PurchaseUtility.userType() == UserType.Free) {
			// addView is only called when coverView has no parent, because Android rejects adding
			// a view that already has a parent. The cover can therefore be added again on a later
			// resume after it was removed.
			if (coverView.parent == null) {
				rootLayout.addView(coverView)
			}
		} else {
			if (coverView.parent != null) {
				rootLayout.removeView(coverView)
			}
		}
	}

	private fun addListenersForDirectionButtons() {
		leftButton.setOnClickListener {
			if (currentGraphIndex > 0) {
				currentGraphIndex--
				configureView()
			}
		}

		rightButton.setOnClickListener {
			if (currentGraphIndex < graphsData.size - 1) {
				currentGraphIndex++
				configureView()
			}
		}
	}

	private fun configureLineChart() {
		// Clears the previous week's data before CravingsGraphUtility is given the chart and the
		// selected week's values; the utility instance itself is not kept.
		lineChart.clear()

		CravingsGraphUtility(lineChart, graphsData[currentGraphIndex])
	}

	private fun initializeGraphData() {
		graphsData = ArrayList()

		// Midnight at the start of tomorrow serves as the exclusive end, so a day is recorded only
		// while its date is before this moment.
		val tomorrow = Calendar.getInstance()
		tomorrow.time = Date()
		tomorrow.add(Calendar.DAY_OF_YEAR, 1)
		tomorrow.set(Calendar.HOUR_OF_DAY, 0)
		tomorrow.set(Calendar.MINUTE, 0)
		tomorrow.set(Calendar.SECOND, 0)
		tomorrow.set(Calendar.MILLISECOND, 0)
		val startOfTomorrow = tomorrow.time

		val date = Calendar.getInstance()
		date.time = DataStore.quitDate()
		var weekData = ArrayList<Double>()
		// Pad the first week so that every week starts on Sunday
		val paddingAmount = graphInitialPadAmount(date[Calendar.DAY_OF_WEEK])
		for (ii in 0 until paddingAmount) {
			weekData.add(0.0)
		}

		// The loop always records at least one day, so graphsData is never empty and
		// graphsData.size - 1 below is never negative. It stops once the date reaches the start of
		// tomorrow, so today is the last day included.
		while (true) {
			weekData.add(SmokeStats.averageCravingDesireForDate(date.time));
			date.add(Calendar.DAY_OF_YEAR, 1)

			// A full week is stored and a new list is started, which keeps every stored week
			// except the last at exactly seven entries.
			if (weekData.count() == 7) {
				graphsData.add(weekData)
				weekData = ArrayList()
			}

			if (date.time >= startOfTomorrow) {
				break
			}
		}

		// Stores the trailing partial week, which always ends with today.
		if (weekData.count() > 0) {
			graphsData.add(weekData)
		}
	}

	private fun graphInitialPadAmount(dayOfWeek: Int): Int {
		// Calendar numbers SUNDAY through SATURDAY as 1 to 7, so the result equals dayOfWeek - 1.
		return when (dayOfWeek) {
			Calendar.SUNDAY -> 0
			Calendar.MONDAY -> 1
			Calendar.TUESDAY -> 2
			Calendar.WEDNESDAY -> 3
			Calendar.THURSDAY -> 4
			Calendar.FRIDAY -> 5
			Calendar.SATURDAY -> 6
			else -> 0
		}
	}

	private fun initializeGraphTitles() {
		val date = Calendar.getInstance()
		date.time = DataStore.quitDate()

		val weekday = date[Calendar.DAY_OF_WEEK]
		// Steps back to the Sunday of the quit week to match the padding: for a Wednesday, 4 - 1 =
		// 3 days back. Each loop pass then advances one week per title.
		date.add(Calendar.DAY_OF_YEAR, -(weekday - Calendar.SUNDAY))
		// Formats the full month name, a two-digit day and a four-digit year in the device's
		// default locale.
		val sdf = SimpleDateFormat("MMMM dd yyyy", Locale.getDefault())
		graphTitles.clear()

		for (ii in 0 until graphsData.size) {
			val titleString = StringUtility.stringFromResource(R.string.weekOf) + " " + sdf.format(date.time)
			graphTitles.add(titleString)
			date.add(Calendar.WEEK_OF_YEAR, 1)
		}
	}
}
