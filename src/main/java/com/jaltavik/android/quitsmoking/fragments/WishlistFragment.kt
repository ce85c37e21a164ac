/*
 * Shows a wishlist tab with a savings header above a list of wishlist items that can be opened,
 * added or swiped away. onCreateView inflates the layout, builds the adapter from DataStore's
 * items and binds every view before running the configure steps, which all depend on those
 * lateinit fields. DataStore is the shared source: the header rereads it on each call, and a swipe
 * removes the item from both the adapter and DataStore before the header is rebuilt. Tapping a row
 * or the add button adds a WishlistItemFragment carrying this fragment's tab number.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.adapters.WishlistAdapter
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.SmokeStats
import com.jaltavik.android.quitsmoking.utilities.StringUtility
import com.jaltavik.android.quitsmoking.utilities.SwipeToDelete

class WishlistFragment : TabFragment() {

    private lateinit var headerView: View
    private lateinit var canAffordTextView: TextView
    private lateinit var dailySavingsTextView: TextView
    private lateinit var currentSavingsTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var  addToWishlistButton: Button
    private lateinit var adapter: WishlistAdapter

    companion object {
        /**
         * tabNumber is set after construction so that the item fragments opened from this screen
         * get the same tab number.
         */
        fun newInstance(tabNumber: Int): WishlistFragment {
            val wishlistFragment = WishlistFragment()
            wishlistFragment.tabNumber = tabNumber
            return wishlistFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_wishlist, container, false)

        configureToolbar(R.string.wishList, true)

        // The adapter must exist before configureRecyclerView and the swipe callback, since both
        // use it.
        adapter = WishlistAdapter(context, DataStore.wishlistItems())

        canAffordTextView = view.findViewById<TextView>(R.id.afford_value_text_view)
        dailySavingsTextView = view.findViewById<TextView>(R.id.daily_savings_value_text_view)
        currentSavingsTextView = view.findViewById<TextView>(R.id.current_savings_value_text_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        addToWishlistButton = view.findViewById<Button>(R.id.add_to_wishlist_button)
        headerView = view.findViewById<View>(R.id.header_view)

        // These calls read the lateinit views assigned above, so running them before the
        // findViewById calls would throw UninitializedPropertyAccessException.
        configureHeader()
        configureRecyclerView()
        addClickListenerForWishListButton()
        addSwipeToDeleteFunctionality()

        return view
    }

    private fun addSwipeToDeleteFunctionality() {

        // Drag directions are 0 and only a left swipe is handled; context!! throws if the fragment
        // is not attached when this runs.
        val callBack = object : SwipeToDelete(0, ItemTouchHelper.LEFT, context!!) {

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                // The item is taken out of the adapter first so the removed object can be handed
                // to DataStore. The full refresh afterwards redraws the swiped row, and the header
                // recounts the items.
                val deletedItem = adapter.removeItemAtPosition(viewHolder.position)
                DataStore.removeWishlistItem(deletedItem)
                adapter.notifyDataSetChanged()
                configureHeader()
            }
        }

        val itemTouchHelper = ItemTouchHelper(callBack)

        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun configureHeader() {

        val items = DataStore.wishlistItems()

        // INVISIBLE keeps the header's space in the layout, where GONE would let the list move up.
        if (items.isNotEmpty()) {
            headerView.visibility = View.VISIBLE
        } else {
            headerView.visibility = View.INVISIBLE
        }

        val dailySavings = SmokeStats.dailySavings()
        dailySavingsTextView.text = StringUtility.numberWithCurrency(dailySavings)
        val currentSavings = SmokeStats.moneySaved()
        currentSavingsTextView.text = StringUtility.numberWithCurrency(currentSavings)
        canAffordTextView.text = canAffordString()
    }

    private fun canAffordString() : String {
        val wishlistCount = DataStore.wishlistItems().size
        // The result is the affordable count, a single backslash, then the total count, so 2
        // affordable items out of 5 gives "2\5".
        return totalCanAfford().toString() + "\\" + wishlistCount
    }

    /**
     * Each item is checked alone against the full savings, not against a running total. With 30
     * saved and items priced 20 and 25, both pass and the result is 2, although buying both would
     * take 45. An item whose price equals the savings also counts.
     */
    private fun totalCanAfford() : Int {

        val itemsInWishlist = DataStore.wishlistItems()
        val moneySaved = SmokeStats.moneySaved()
        var affordCount = 0

        for (item in itemsInWishlist) {
            if (item.price <= moneySaved) {
                affordCount ++
            }
        }

        return affordCount
    }

    private fun configureRecyclerView() {

        recyclerView.layoutManager = LinearLayoutManager(context)

        // A tapped row's item is passed to newInstance, so the new fragment receives that item.
        adapter.onWishlistItemSelected = { item: WishlistItem ->

            val wishlistItemFragment = WishlistItemFragment.newInstance(this.tabNumber, item)
            this.addFragment(wishlistItemFragment)
        }
        recyclerView.adapter = adapter
    }
    private fun addClickListenerForWishListButton() {
        addToWishlistButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // No item is passed here, unlike the row tap in configureRecyclerView.
                val wishlistItemFragment = WishlistItemFragment.newInstance(tabNumber)
                addFragment(wishlistItemFragment)
            }
        })
    }
}
