// Stand-in for the Play Billing library (1.x API): the product a purchase flow is started for.
package com.android.billingclient.api

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {

  class Builder internal constructor() {
    private var skuDetails: SkuDetails? = null

    fun setSkuDetails(skuDetails: SkuDetails): Builder {
      this.skuDetails = skuDetails
      return this
    }

    fun build(): BillingFlowParams = BillingFlowParams(skuDetails)
  }

  companion object {
    @JvmStatic
    fun newBuilder(): Builder = Builder()
  }
}
