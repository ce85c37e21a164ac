/*
 * Receives a billing client SKU details result and only prints it: the list on BillingResponse.OK,
 * otherwise the response code. It keeps no state, so the single object can serve every query.
 */
package com.jaltavik.android.quitsmoking.activities

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

object PremiumLoadProductsListener: SkuDetailsResponseListener {
  override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?) {
    if (responseCode == BillingClient.BillingResponse.OK) {
      println("inappbilling Billing Client querySkuDetailsAsync success")
      println("inappbilling sku detail list " + skuDetailsList)
    } else {
      println("inappbilling Can't querySkuDetailsAsync, responseCode: " + responseCode)
    }
  }
}
