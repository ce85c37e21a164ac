/*
 * Lists milestones unlocked so far, newest first, with an extra upgrade row at the top for free
 * users. milestoneCount sets the number unlocked from whole days since the quit date, capped at
 * eight for free users. getItemViewType, itemCount and milestoneIndexForPosition all check the
 * user type, so these three must agree or positions shift by one.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.models.Milestone
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.UserType
import java.util.Date
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class MilestonesAdapter(val context: Context?, val milestones: MutableList<Milestone>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var showMilestoneFragment: (Milestone) -> Unit = {}
    var learnMore: () -> Unit = {}

    override fun getItemCount(): Int {
        return itemCount()
    }

    // Free users get an extra upgrade cell at the top
    private fun itemCount(): Int {

        val count: Int = milestoneCount()

        return if (PurchaseUtility.userType() == UserType.Free) {
            count + 1
        } else {
            count
        }
    }

    /**
     * Row types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private var ViewTypeUpgradeCell = 0
    private val ViewTypeRegularCell = 1

    override fun getItemViewType(position: Int): Int {

        return if (PurchaseUtility.userType() == UserType.Free && position == 0) {

            ViewTypeUpgradeCell
        } else {

            ViewTypeRegularCell
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == ViewTypeUpgradeCell) {

            val upgradeItemView = LayoutInflater.from(context)
                    .inflate(R.layout.cell_milestone_upgrade, parent, false)

            return MilestoneUpgradeCell(upgradeItemView)

        } else {

            val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.cell_milestone, parent, false)

            return MilestoneCell(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == ViewTypeRegularCell) {

            val unlockedMilestones = milestones.subList(0, milestoneCount())
            // Reversing shows the highest unlocked milestone first. Example: a free user with 8
            // unlocked gets 9 rows; position 1 maps to index 0 of the reversed list, which is
            // milestones[7].
            val milestone = unlockedMilestones.reversed()[milestoneIndexForPosition(position)]

            val cell = holder as MilestoneCell
            // Reads cell.milestone at tap time, after the bind below has set it.
            cell.itemView.setOnClickListener { showMilestoneFragment(cell.milestone) }

            cell.bind(milestone)

        } else if (holder.itemViewType == ViewTypeUpgradeCell) {

            val upgradeCell = holder as MilestoneUpgradeCell
            upgradeCell.learnMoreButton.setOnClickListener { learnMore() }
        }
    }

    // Skips the upgrade cell shown to free users at position 0
    private fun milestoneIndexForPosition(position: Int): Int {

        return if (PurchaseUtility.userType() == UserType.Free) {

            position - 1
        } else {

            position
        }
    }

    private fun milestoneCount(): Int {

        val quitDate = DataStore.quitDate()
        val currentDate = Date()

        // Days since the quit date
        val daysSinceQuit: Double = (currentDate.time - quitDate.time) / DateUtils.DAY_IN_MILLIS.toDouble()
        // Eight milestones are open from day zero, and each full day adds one. Example: 3.5 days
        // gives floor(3.5) + 8 = 11; a quit date 10 days ahead gives -10 + 8 = -2, clamped to 0.
        val numberOfMilestones = max(0.0, floor(daysSinceQuit) + totalFreeMilestones)

        return if (PurchaseUtility.userType() == UserType.Free) {
            // Free users stop at eight even when more days have passed; paid users stop at the
            // list size.
            min(numberOfMilestones.toInt(), min(milestones.size, totalFreeMilestones))
        } else {
            min(numberOfMilestones.toInt(), milestones.size)
        }
    }

    private val totalFreeMilestones = 8
}
