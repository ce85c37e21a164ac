/*
 * Binds a wishlist item to a row: its name, its price with currency, the days left before it is
 * reached, and an image loaded off the main thread with Anko's doAsync. bind sets the text at
 * once, while the image arrives later on the UI thread and is dropped if the row has been bound to
 * another item by then.
 */
package com.jaltavik.android.quitsmoking.cells

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.utilities.StringUtility

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WishlistItemCell(view: View) : RecyclerView.ViewHolder(view) {

    internal val imageView = view.findViewById<ImageView>(R.id.image_view)
    private val nameTextView: TextView = view.findViewById(R.id.name_text_view)
    private val timeTextView: TextView = view.findViewById(R.id.time_text_view)
    private val priceTextView: TextView = view.findViewById(R.id.price_text_view)
    private var boundItem: WishlistItem? = null

    fun bind(item: WishlistItem, daysUntilAchieved: Double) {
        nameTextView.text = item.name
        priceTextView.text = StringUtility.numberWithCurrency(item.price)
        setImage(item)
        setTimeTextViewText(daysUntilAchieved)
    }

    // FORMAT

    private fun setTimeTextViewText(daysUntilAchieved: Double) {
        // Formatted with the default locale, so the decimal separator can be a comma; 2.46 days
        // shows as 2.5.
        val daysUntilText: String =
                String.format("%.1f", daysUntilAchieved) // one decimal place time left
        timeTextView.setText(R.string.daysRemaining)
        timeTextView.append(": " + daysUntilText)

        // A negative count replaces the text set above with the can-afford string; zero still
        // shows the days line.
        if (daysUntilAchieved < 0) {
            timeTextView.setText(R.string.canAfford)
        }
    }

    // IMAGES

    private fun setImage(item: WishlistItem) {
        // A recycled cell drops the last item's image, and a load that ends after the cell is
        // bound again is not shown.
        boundItem = item
        imageView.setImageDrawable(null)
        doAsync {
            // get image
            val bitmap = item.image()
            uiThread {
                // set it!
                if (bitmap != null && boundItem === item) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }
}
