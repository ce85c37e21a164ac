/*
 * Adapter for a fixed grid of eighteen badges, each shown in colour once enough time has passed
 * since the stored quit date and in grey otherwise. RecyclerView inflates one BadgeCell per item.
 * Binding goes through the payload overload of onBindViewHolder, which asks badgeIDForPosition for
 * the drawable to use. That method compares the current time against DataStore's quit date on
 * every bind, so a badge changes colour the next time its cell is rebound after its threshold
 * passes.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.storage.DataStore

import java.util.Calendar
import java.util.Date

class BadgesAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val badgesId = arrayOf(R.drawable.badges_1, R.drawable.badges_2, R.drawable.badges_3,
                                   R.drawable.badges_4, R.drawable.badges_5, R.drawable.badges_6,
                                   R.drawable.badges_7, R.drawable.badges_8, R.drawable.badges_9,
                                   R.drawable.badges_10, R.drawable.badges_11, R.drawable.badges_12,
                                   R.drawable.badges_13, R.drawable.badges_14, R.drawable.badges_15,
                                   R.drawable.badges_16, R.drawable.badges_17, R.drawable.badges_18)
    /**
     * Greyed versions of the badges, in the same order as badgesId, so one position picks the same
     * badge from either array.
     */
    private val badgesIdGrey = arrayOf(R.drawable.badges_1_grey, R.drawable.badges_2_grey,
            R.drawable.badges_3_grey, R.drawable.badges_4_grey, R.drawable.badges_5_grey,
            R.drawable.badges_6_grey, R.drawable.badges_7_grey, R.drawable.badges_8_grey,
            R.drawable.badges_9_grey, R.drawable.badges_10_grey, R.drawable.badges_11_grey,
            R.drawable.badges_12_grey, R.drawable.badges_13_grey, R.drawable.badges_14_grey,
            R.drawable.badges_15_grey, R.drawable.badges_16_grey, R.drawable.badges_17_grey,
            R.drawable.badges_18_grey)
    /**
     * Refilled on every badge lookup, with one flag per threshold, in the same order as the badge
     * arrays.
     */
    private var isBadgeUnlocked = BooleanArray(badgesId.size)

    override fun getItemCount() = badgesId.size

    /**
     * Returning the position gives every item its own view type, so a holder created for one
     * position is never reused for another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_badge, parent, false)
        return BadgeCell(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * The payload-free overload above has an empty body, so this overload does all the binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int,
                                  payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val badgeID = badgeIDForPosition(position)
        val badgeCell = holder as BadgeCell
        badgeCell.bind(badgeID)
    }

    /**
     * Checks every threshold on each call but returns the drawable for one position only. For
     * example, with a quit date ten days ago, the first seven thresholds (one to six days, plus
     * one week) are at or before now, so positions 0 to 6 get colour and the rest get grey.
     */
    private fun badgeIDForPosition(position: Int): Int {
        val WEEK = 86400 * 7.0
        val MONTH = 86400 * 30.0
        val YEAR = 86400 * 365.0
        // Seconds after the quit date at which each badge unlocks
        val badgesTime = arrayOf(86400.0, 2 * 86400.0, 3 * 86400.0,
                4 * 86400.0, 5 * 86400.0, 6 * 86400.0,
                WEEK, 2 * WEEK, 3 * WEEK,
                MONTH, 3 * MONTH, 6 * MONTH, 9 * MONTH,
                YEAR, 2 * YEAR, 3 * YEAR, 4 * YEAR, 5 * YEAR
        )
        val quitDate = DataStore.quitDate()
        val now = Date()
        isBadgeUnlocked = BooleanArray(badgesTime.size)
        var index = 0
        for (seconds in badgesTime) {
            val afterAdding = Calendar.getInstance()
            afterAdding.time = quitDate
            // The largest threshold, 5 * YEAR = 157,680,000 seconds, still fits in an Int.
            afterAdding.add(Calendar.SECOND, seconds.toInt())
            val unlockDate = afterAdding.time

            // Comparing epoch milliseconds unlocks a badge exactly at its threshold instant.
            val isUnlocked = unlockDate.time <= now.time
            isBadgeUnlocked[index++] = isUnlocked
        }
        return if (isBadgeUnlocked[position]) badgesId[position] else badgesIdGrey[position]
    }
}
