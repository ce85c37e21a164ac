// Stand-in for the Play Billing library (1.x API): an owned product, and the answer of a
// purchases query. The stand-in service never reports one.
package com.android.billingclient.api

class Purchase(val sku: String) {

  class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>)
}
