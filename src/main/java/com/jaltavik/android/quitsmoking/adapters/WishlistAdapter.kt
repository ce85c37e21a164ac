/*
 * Lists wishlist items, showing each one with the number of smoke-free days needed to save its
 * price, and reports taps through a replaceable callback.
 */
package com.jaltavik.android.quitsmoking.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.cells.WishlistItemCell
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.utilities.SmokeStats

class WishlistAdapter(val context: Context?, var wishlistItems: List<WishlistItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Defaults to a no-op, so taps do nothing until a caller assigns a handler.
     */
    var onWishlistItemSelected: (WishlistItem) -> Unit = {}

    fun removeItemAtPosition(position: Int): WishlistItem {
        // The cast succeeds only if the list passed in is an ArrayList. No change notification is
        // sent here.
        return (wishlistItems as ArrayList<WishlistItem>).removeAt(position)
    }

    override fun getItemCount(): Int {
        return wishlistItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_wishlist_item, parent, false)
        return WishlistItemCell(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder as WishlistItemCell
        val item = wishlistItems[position]
        // Recomputed on every bind, so the day count follows the current stats.
        val days = SmokeStats.daysUntilAmountIsSaved(item.price)
        cell.bind(item, days)
        // Each bind replaces the listener, so a recycled row reports the item it currently shows.
        cell.itemView.setOnClickListener({
            onWishlistItemSelected.invoke(item)
        })
    }
}
