/*
 * Builds the home screen list from one holder per row type, chosen by position from viewTypes.
 * Holders for the time, health, money and stats rows are kept in fields when created. A timer
 * started in init calls updateCells each second, so those rows refresh in place and
 * onBindViewHolder does nothing. Click handlers are copied into the cells as they are created, and
 * stopUpdating must be called to end the timer's thread.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.HealthCell
import com.jaltavik.android.quitsmoking.cells.MoneyCell
import com.jaltavik.android.quitsmoking.cells.StatsCell
import com.jaltavik.android.quitsmoking.cells.TimeCell
import com.jaltavik.android.quitsmoking.cells.TipsCell
import com.jaltavik.android.quitsmoking.cells.UpgradeCell
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.UserType
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread

class HomeAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Last holder created for each refreshing row; it is null until RecyclerView creates that row,
   * and updateCells skips it with safe calls.
   */
  private var timeCell: TimeCell? = null
  private var healthCell: HealthCell? = null
  private var moneyCell: MoneyCell? = null
  private var statsCell: StatsCell? = null

  /**
   * These are read only when the matching cell is created, so assign them before the list is laid
   * out; later changes do not reach existing cells.
   */
  public var onUpgradeSelected: (() -> Unit) = {}
  public var onHealthSelected: (() -> Unit) = {}
  public var onMoneySelected: (() -> Unit) = {}
  public var onTwitterSelected: (() -> Unit) = {}
  public var onFacebookSelected: (() -> Unit) = {}

  private lateinit var cellOrder: Array<HomeCellName>
  private lateinit var viewTypes: Array<Int>
  /**
   * java.util.Timer runs its tasks on its own background thread, which lives until cancel.
   */
  private val timer = Timer()

  init {
    initCellOrder()
    initViewTypes()
    // Zero delay, so the first refresh runs right away, before any cell may exist.
    updateRelevantViewsPeriodically()
  }

  private fun initCellOrder() {
    cellOrder = arrayOf(
        HomeCellName.Time, HomeCellName.Health, HomeCellName.Money,
        HomeCellName.Stats, HomeCellName.Tips, HomeCellName.Upgrade
    )
  }

  private fun initViewTypes() {
    viewTypes = arrayOf(ViewType.TIME, ViewType.HEALTH, ViewType.MONEY, ViewType.STATS, ViewType.TIPS, ViewType.UPGRADE)
  }

  // Refreshes the live cells once a second on the UI thread.
  private fun updateRelevantViewsPeriodically() {
    timer.scheduleAtFixedRate(object : TimerTask() {
      override fun run() {
        // The task runs on the timer thread, so view updates are posted to the main thread; a null
        // context throws here.
        context!!.runOnUiThread {
          updateCells()
        }
      }
    }, 0, 1000)
  }

  /** Ends the refresh and its thread; HomeFragment makes a new adapter with each new view. */
  fun stopUpdating() = timer.cancel()

  fun updateCells() {
    timeCell?.update()
    healthCell?.update()
    moneyCell?.update()
    statsCell?.update()
  }

  // The upgrade cell is only shown to free users.
  override fun getItemCount() =
      if (PurchaseUtility.userType() == UserType.Free) cellOrder.size else cellOrder.size - 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return cellForViewType(viewType, parent)
  }

  /**
   * Position indexes viewTypes directly, so its order is the row order; UPGRADE is last, which is
   * why trimming the count by one hides it.
   */
  override fun getItemViewType(position: Int) = viewTypes[position]

  /**
   * Empty because cells fill their views themselves when created and in update.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

  }

  private fun cellForViewType(viewType: Int, parent: ViewGroup): RecyclerView.ViewHolder {
    // Used only by the fallback below, for a view type that matches no branch.
    val singleCellView = LayoutInflater.from(context).inflate(R.layout.cell_time, parent, false)
    when (viewType) {
      ViewType.TIME -> {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_time, parent, false)
        val timeCell = TimeCell(view)
        this.timeCell = timeCell
        return timeCell
      }
      ViewType.HEALTH -> {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_health, parent, false)
        val healthCell = HealthCell(view)
        healthCell.onButtonClick = onHealthSelected
        this.healthCell = healthCell
        return healthCell
      }
      ViewType.MONEY -> {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_money, parent, false)
        val moneyCell = MoneyCell(view, context!!)
        moneyCell.onButtonClick = onMoneySelected
        this.moneyCell = moneyCell
        return moneyCell
      }
      ViewType.STATS -> {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_stats, parent, false)
        val statsCell = StatsCell(view)
        this.statsCell = statsCell
        return statsCell
      }
      ViewType.TIPS -> {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_tips, parent, false)
        val tipsCell = TipsCell(view)
        tipsCell.onTwitterButtonClick = onTwitterSelected
        tipsCell.onFacebookButtonClick = onFacebookSelected
        return tipsCell
      }
      ViewType.UPGRADE -> {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_upgrade, parent, false)
        val upgradeCell = UpgradeCell(view)
        upgradeCell.onButtonClick = onUpgradeSelected
        return upgradeCell
      }
    }
    return TipsCell(singleCellView)
  }

}
