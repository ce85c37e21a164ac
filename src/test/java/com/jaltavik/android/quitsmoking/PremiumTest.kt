/*
 * Drives the premium upgrade screen under Robolectric. One test reaches it from Home's upgrade row
 * and checks its title, three review cards and purchase button, and that a tap with no product
 * details changes nothing. The other test writes product details into PurchaseUtility's static
 * field through reflection, then checks the priced button, a failed purchase and a successful one.
 * Both begin with startMain, so each starts from reset data as a free user. The field is shared by
 * every test in the run, so the second test clears it in a finally block.
 */
package com.jaltavik.android.quitsmoking

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.jaltavik.android.quitsmoking.TestSupport.idle
import com.jaltavik.android.quitsmoking.TestSupport.row
import com.jaltavik.android.quitsmoking.TestSupport.shownFragment
import com.jaltavik.android.quitsmoking.TestSupport.startMain
import com.jaltavik.android.quitsmoking.TestSupport.texts
import com.jaltavik.android.quitsmoking.activities.PremiumActivity
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.UserType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * The same id is used for the injected product details and for the purchase reported as
     * successful.
     */
    private val proSku = "com.jaltavik.android.quitsmoking.pro"

    private fun PremiumActivity.buyButton() = findViewById<Button>(R.id.one_time_purchase_button)

    /** Product details as the billing service would hand them over (the stand-in never has any). */
    private fun setProductDetails(details: SkuDetails?) =
        PurchaseUtility::class.java.getDeclaredField("quitSmokingProSkuDetails").apply { isAccessible = true }.set(null, details)

    @Test
    fun upgradeCellOnHomeOpensPremiumWithThreeReviewsWhereATapBuysNothing() {
        val main = startMain()
        val home = shownFragment(main).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 5 of Home's list is the row with the learn-more button; row() scrolls and lays
        // out the list first so that its view holder exists.
        row(home, 5).findViewById<View>(R.id.learn_more_button).performClick()
        idle()
        // The click only records the start request, so the premium activity is built by hand from
        // the recorded intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, intent.component!!.className)

        val premium = Robolectric.buildActivity(PremiumActivity::class.java, intent).setup().get()
        assertEquals(premium.getString(R.string.quitSmokingPro), premium.findViewById<Toolbar>(R.id.toolbar).title)
        val reviews = listOf(
            listOf(premium.getString(R.string.reviewText1Title), "fresh_air_fan", premium.getString(R.string.reviewText1)),
            listOf(premium.getString(R.string.reviewText2Title), "Member_42", premium.getString(R.string.reviewText2)),
            listOf(premium.getString(R.string.reviewText3Title), "Pat Q R", premium.getString(R.string.reviewText3)))
        // Each review view gives its visible texts in layout order (title, author, body), compared
        // as one list per card.
        assertEquals(reviews, listOf(R.id.review_view1, R.id.review_view2, R.id.review_view3).map { texts(premium.findViewById(it)) })
        val button = premium.buyButton()
        // Trimmed and compared to the bare label, since no product details are set here; the next
        // test expects the price after it.
        assertEquals(premium.getString(R.string.upgradeNow), button.text.toString().trim())

        button.performClick()
        idle()
        // With no product details, a tap does not make the user paid, does not close the screen
        // and starts no activity.
        assertEquals(UserType.Free, PurchaseUtility.userType())
        assertFalse(premium.isFinishing)
        assertNull(shadowOf(premium).nextStartedActivity)
    }

    @Test
    fun withProductDetailsTheButtonShowsThePriceAFailedPurchaseKeepsTheScreenAndASuccessClosesIt() {
        startMain()
        try {
            // Set after startMain and before the activity is built, so the button text read at
            // setup sees the details.
            setProductDetails(SkuDetails(proSku, "2.99 EUR"))
            val premium = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
            // Expected label is the upgradeNow string, one space, then the price text.
            assertEquals(premium.getString(R.string.upgradeNow) + " 2.99 EUR", premium.buyButton().text.toString())

            // The billing stand-in answers ITEM_UNAVAILABLE.
            premium.buyButton().performClick()
            idle()
            assertFalse(premium.isFinishing)
            assertEquals(UserType.Free, PurchaseUtility.userType())

            // A purchase flow that ends in success, as the billing service reports it.
            premium.buyButton().performClick()
            // Calls PurchaseUtility's update listener directly with OK and the pro purchase, as
            // the billing client would, which makes the screen finish.
            PurchaseUtility.onPurchasesUpdated(BillingClient.BillingResponse.OK, listOf(Purchase(proSku)))
            assertTrue(premium.isFinishing)
        } finally {
            // Clears the static field so that later tests in the run see no product details.
            setProductDetails(null)
        }
    }
}
