// Stand-in for the Play Billing library (1.x API): the purchase-flow result callback.
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
  fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}
