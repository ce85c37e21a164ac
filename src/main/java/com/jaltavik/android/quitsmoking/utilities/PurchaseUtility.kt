/*
 * Wraps the Play Billing client for a single in-app product. setup connects the client, and on a
 * successful connection loadProductDetails caches that product's SkuDetails. buyPro needs this
 * cache and silently does nothing until it is filled. The result of a purchase flow arrives later
 * in onPurchasesUpdated, which reports to the callback stored by the latest buyPro call. userType
 * asks the client for owned in-app purchases.
 */
package com.jaltavik.android.quitsmoking.utilities

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.jaltavik.android.quitsmoking.App

object PurchaseUtility : PurchasesUpdatedListener {

    /**
     * Built when the object is first used and takes App.instance, so the application must already
     * exist; this object is registered as the listener for purchase updates.
     */
    private val billingClient = BillingClient.newBuilder(App.instance).setListener(this).build()
    private const val quitSmokingProSku = "com.jaltavik.android.quitsmoking.pro"
    private var quitSmokingProSkuDetails : SkuDetails? = null
    /**
     * A no-op until buyPro stores its callback; each later buyPro call overwrites it.
     */
    private var purchaseResponse: (Boolean) -> Unit = {}

    fun setup() {

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {

                if (responseCode == BillingClient.BillingResponse.OK) {

                    this@PurchaseUtility.loadProductDetails()
                }
            }
            // A disconnect is ignored and nothing reconnects, so later isReady checks fail and
            // details are not reloaded.
            override fun onBillingServiceDisconnected() { }
        })
    }

    fun loadProductDetails() {

        // When the client is not ready nothing is queried, so the details stay null and proPrice
        // returns an empty string.
        if (billingClient.isReady) {

            // The first callback argument is compared as a response code, and the details are
            // cached only when it equals OK.
            billingClient.querySkuDetailsAsync(skuParams(), SkuDetailsResponseListener { billingResult, skuDetailsList ->

                if (billingResult == BillingClient.BillingResponse.OK) {

                    for (skuDetails in skuDetailsList) {
                        if (skuDetails.sku == quitSmokingProSku) {

                            quitSmokingProSkuDetails = skuDetails
                        }
                    }
                }
            })
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {

        // A true result is reported once for each purchase of the pro product. An OK result that
        // contains no such purchase reports nothing, and any other code or a null list reports
        // false.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {

            for (purchase in purchases) {
                if (purchase.sku == quitSmokingProSku) {

                    purchaseResponse(true)
                }
            }

        } else {

            purchaseResponse(false)
        }
    }

    private fun skuParams() : SkuDetailsParams {

        return SkuDetailsParams.newBuilder().setSkusList(listOf(quitSmokingProSku)).setType(BillingClient.SkuType.INAPP).build()
    }

    fun userType() : UserType {

        // Checks the owned in-app purchases: any entry with the pro product id makes the user
        // Premium, otherwise Free.
        val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        for (purchase in purchasesResult.purchasesList) {
            if (purchase.sku == quitSmokingProSku) {

                return UserType.Premium
            }
        }

        return UserType.Free
    }

    fun buyPro(activity: Activity, response: (Boolean) -> Unit) {

        // Returns without calling response when the product details have not been loaded yet.
        val skuDetails = quitSmokingProSkuDetails ?: return
        this.purchaseResponse = response

        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    fun proPrice() : String {
        // Gives the formatted price from the cached details, or an empty string before they are
        // loaded.
        return this.quitSmokingProSkuDetails?.price ?: ""
    }
}
