// Stand-in for the Play Billing library (1.x API, int response codes): a reachable billing
// service that has nothing for sale. Setup succeeds, product queries answer an empty list, the
// user owns no purchases and every purchase flow reports ITEM_UNAVAILABLE. Main code has no way
// to become paid; a test that needs a paid user adds a Purchase to the private `purchases` list
// by reflection.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

  object BillingResponse {
    const val OK = 0
    const val ITEM_UNAVAILABLE = 4
  }

  object SkuType {
    const val INAPP = "inapp"
  }

  class Builder internal constructor() {
    private var listener: PurchasesUpdatedListener? = null

    fun setListener(listener: PurchasesUpdatedListener): Builder {
      this.listener = listener
      return this
    }

    fun build(): BillingClient = BillingClient(listener)
  }

  companion object {
    @JvmStatic
    fun newBuilder(context: Context): Builder = Builder()
  }

  /** Always empty here; no setter. */
  private val purchases = mutableListOf<Purchase>()

  var isReady = false
    private set

  /** Connects at once and reports OK. */
  fun startConnection(listener: BillingClientStateListener) {
    isReady = true
    listener.onBillingSetupFinished(BillingResponse.OK)
  }

  /** Answers at once: OK with no product details, whatever was asked for. */
  fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
    listener.onSkuDetailsResponse(BillingResponse.OK, emptyList())
  }

  fun queryPurchases(skuType: String): Purchase.PurchasesResult =
      Purchase.PurchasesResult(BillingResponse.OK, purchases.toList())

  /** Nothing can be bought: reports ITEM_UNAVAILABLE with no purchases, and returns it too. */
  fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
    listener?.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null)
    return BillingResponse.ITEM_UNAVAILABLE
  }
}
