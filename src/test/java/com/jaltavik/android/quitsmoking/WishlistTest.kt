/*
 * Tests the wishlist: adding and editing items through the item screen, deleting by swipe, loading
 * images into recycled rows, and a captured camera picture. openWishlist sets the savings inputs
 * and the quit date, starts MainActivity, stores the given items only after its reset, and opens
 * the list through the wish-list button in Home's row 2. Expected texts are computed from daysQuit
 * and saved, so they stay in step with that setup. Views are found through the fragment currently
 * shown, so a lookup only sees the screen on top.
 */
package com.jaltavik.android.quitsmoking

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.texts
import com.jaltavik.android.quitsmoking.activities.MainActivity
import com.jaltavik.android.quitsmoking.fragments.WishlistFragment
import com.jaltavik.android.quitsmoking.fragments.WishlistItemFragment
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.storage.ImageStore
import com.jaltavik.android.quitsmoking.utilities.Constants
import com.jaltavik.android.quitsmoking.utilities.StringUtility.Companion.numberWithCurrency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The wishlist reached from Home's money cell. Savings are 10 a day (a pack of 20 costs 10, 20
 * smoked a day) and the user quit 3 days 5 hours ago, so about 32.08 is saved.
 */
@RunWith(RobolectricTestRunner::class)
class WishlistTest {

    /**
     * 3 days 5 hours in days: 3 + 5/24 ≈ 3.2083.
     */
    private val daysQuit = 3 + 5 / 24.0
    /**
     * 10 a day × 3.2083 ≈ 32.08.
     */
    private val saved = 10.0 * daysQuit

    /** Sets the savings, stores [items] and opens the wishlist through Home's money cell. */
    private fun openWishlist(vararg items: WishlistItem): MainActivity {
        DataStore.setCigarettePackCost(10f)
        DataStore.setCigarettesInPack(20)
        DataStore.setCigarettesSmokedDaily(20)
        // 3.2083 days × 86,400,000 ms ≈ 277,200,000 ms before now.
        DataStore.setQuitDate(Date(System.currentTimeMillis() - (daysQuit * 86_400_000).toLong()))
        val main = TestSupport.startMain()
        // Stored after startMain, so its reset does not remove them.
        items.forEach { DataStore.updateWishlistItem(it) }
        val home = shownFragment(main).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 2 of Home is the money cell with the wish-list button.
        row(home, 2).findViewById<Button>(R.id.wish_list_button).performClick()
        idle()
        assertTrue(shownFragment(main) is WishlistFragment)
        return main
    }

    /**
     * Looks inside the fragment now shown, so the same id resolves on whichever screen is on top.
     */
    private fun <T : View> MainActivity.find(id: Int): T = shownFragment(this).view!!.findViewById(id)

    private fun MainActivity.list(): RecyclerView = find(R.id.recycler_view)

    /**
     * Save returns to the list, as the tests check afterwards.
     */
    private fun MainActivity.fillAndSave(name: String, price: String) {
        find<EditText>(R.id.name_edit_text).setText(name)
        find<EditText>(R.id.price_edit_text).setText(price)
        find<Button>(R.id.save_button).performClick()
        idle()
    }

    /**
     * Days still needed at 10 a day: for 50, 50/10 − 3.2083 ≈ 1.79, shown as 1.8 in the default
     * locale's format.
     */
    private fun daysLeft(price: Double) =
            "${app().getString(R.string.daysRemaining)}: ${String.format("%.1f", price / 10.0 - daysQuit)}"

    private fun app() = org.robolectric.RuntimeEnvironment.getApplication()

    @Test
    fun addedItemsAreStoredAndListedWithDaysLeftOrCanAfford() {
        val main = openWishlist()
        // With no items, the header is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.find<View>(R.id.header_view).visibility)

        for ((name, price) in listOf("Bike" to "50", "Book" to "20")) {
            main.find<Button>(R.id.add_to_wishlist_button).performClick()
            idle()
            assertEquals(main.getString(R.string.addToWishList), main.findViewById<Toolbar>(R.id.toolbar).title)
            main.fillAndSave(name, price)
        }

        assertEquals(listOf("Bike" to 50.0, "Book" to 20.0), DataStore.wishlistItems().map { it.name to it.price })
        assertTrue(shownFragment(main) is WishlistFragment)
        // Bike at 50 is above the ≈32.08 saved, so it shows days left; Book at 20 shows that it
        // can be afforded.
        assertEquals(listOf("Bike", daysLeft(50.0), numberWithCurrency(50.0)), texts(row(main.list(), 0)))
        assertEquals(listOf("Book", main.getString(R.string.canAfford), numberWithCurrency(20.0)), texts(row(main.list(), 1)))
        // Only the 20 item is within the savings so far.
        assertEquals(View.VISIBLE, main.find<View>(R.id.header_view).visibility)
        // Affordable count and item count, joined by a backslash: 1 of 2.
        assertEquals("1\\2", main.find<TextView>(R.id.afford_value_text_view).text.toString())
        assertEquals(numberWithCurrency(10.0), main.find<TextView>(R.id.daily_savings_value_text_view).text.toString())
        assertEquals(numberWithCurrency(saved), main.find<TextView>(R.id.current_savings_value_text_view).text.toString())
    }

    @Test
    fun tappingARowEditsThatItemInPlace() {
        val main = openWishlist(WishlistItem(name = "Bike", price = 50.0))
        // The id is kept to show that the edit updates this item.
        val id = DataStore.wishlistItems().single().id

        row(main.list(), 0).performClick()
        idle()
        assertTrue(shownFragment(main) is WishlistItemFragment)
        assertEquals("Bike", main.findViewById<Toolbar>(R.id.toolbar).title)
        // The price field shows the Double as "50.0".
        assertEquals("50.0", main.find<EditText>(R.id.price_edit_text).text.toString())
        main.fillAndSave("Road bike", "25")

        // The single stored item keeps its id, so the edit replaced it rather than adding another.
        assertEquals(listOf(WishlistItem(id, "Road bike", 25.0)), DataStore.wishlistItems())
        assertEquals(listOf("Road bike", main.getString(R.string.canAfford), numberWithCurrency(25.0)), texts(row(main.list(), 0)))
        assertEquals("1\\1", main.find<TextView>(R.id.afford_value_text_view).text.toString())
    }

    @Test
    fun swipingARowLeftDeletesItFromListAndStore() {
        val main = openWishlist(WishlistItem(name = "Bike", price = 50.0), WishlistItem(name = "Book", price = 20.0))

        // Calls the list's ItemTouchHelper callback directly as a completed left swipe.
        TestSupport.swipeLeft(main.list(), 0)

        assertEquals(listOf("Book"), DataStore.wishlistItems().map { it.name })
        assertEquals(1, main.list().adapter!!.itemCount)
        assertEquals("Book", texts(row(main.list(), 0)).first())
        // The remaining Book at 20 is affordable: 1 of 1.
        assertEquals("1\\1", main.find<TextView>(R.id.afford_value_text_view).text.toString())
    }

    @Test
    fun aRowBoundToAnotherItemDropsTheLastImageAndOneStillLoading() {
        // The 6×4 bitmap is saved under the name "1" before an item refers to it.
        ImageStore.saveImage(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), "1")
        val main = openWishlist(WishlistItem(name = "Camera", price = 40.0, imageName = "1"), WishlistItem(name = "Book", price = 20.0))
        val list = main.list()
        val holder = list.getChildViewHolder(row(list, 0))
        val image = holder.itemView.findViewById<ImageView>(R.id.image_view)
        // The image loads in the background; waiting lets it finish and post to the row.
        TestSupport.waitForBackground()
        assertTrue(image.drawable is BitmapDrawable)

        // The list recycles the row for the item without a picture.
        list.adapter!!.bindViewHolder(holder, 1)
        // Binding to the item without a picture clears the view at once.
        assertNull(image.drawable)
        list.adapter!!.bindViewHolder(holder, 0)
        // Binding to the camera item and straight back starts a load that must not land, so the
        // view is still empty after waiting.
        list.adapter!!.bindViewHolder(holder, 1)
        TestSupport.waitForBackground()
        assertNull(image.drawable)
    }

    @Test
    fun cameraPictureShowsIsSavedWithTheItemAndLoadsIntoItsRow() {
        val main = openWishlist()
        main.find<Button>(R.id.add_to_wishlist_button).performClick()
        idle()
        val screen = shownFragment(main) as WishlistItemFragment
        val picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val data = Intent().putExtra("data", picture)

        // A cancelled capture changes nothing.
        screen.onActivityResult(Constants.IMAGE_CAPTURE_REQUEST, Activity.RESULT_CANCELED, data)
        assertEquals(View.VISIBLE, main.find<View>(R.id.choose_image_button).visibility)
        assertNull(screen.wishlistItem.imageName)

        // Times taken around the result bound the image name, which is checked to be a millisecond
        // time in that range.
        val before = System.currentTimeMillis()
        screen.onActivityResult(Constants.IMAGE_CAPTURE_REQUEST, Activity.RESULT_OK, data)
        val after = System.currentTimeMillis()
        // The very bitmap from the intent is displayed.
        assertSame(picture, (main.find<ImageView>(R.id.image_view).drawable as BitmapDrawable).bitmap)
        // Once a picture is shown, the choose-image button is hidden.
        assertEquals(View.INVISIBLE, main.find<View>(R.id.choose_image_button).visibility)
        main.fillAndSave("Camera", "40")

        val imageName = DataStore.wishlistItems().single().imageName!!
        assertTrue(imageName.toLong() in before..after)
        val rowImage = row(main.list(), 0).findViewById<ImageView>(R.id.image_view)
        // The row loads the saved file in the background, so the test waits before reading the
        // drawable.
        TestSupport.waitForBackground()
        val shown = (rowImage.drawable as BitmapDrawable).bitmap
        // The loaded image keeps the 6×4 size and is red at pixel (2, 2).
        assertEquals(listOf(6, 4, Color.RED), listOf(shown.width, shown.height, shown.getPixel(2, 2)))
    }
}
