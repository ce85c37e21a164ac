// Stand-in for the Play Billing library (1.x API): the products a details query asks for.
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String?) {

  class Builder internal constructor() {
    private var skusList: List<String> = emptyList()
    private var skuType: String? = null

    fun setSkusList(skusList: List<String>): Builder {
      this.skusList = skusList.toList()
      return this
    }

    fun setType(type: String): Builder {
      this.skuType = type
      return this
    }

    fun build(): SkuDetailsParams = SkuDetailsParams(skusList, skuType)
  }

  companion object {
    @JvmStatic
    fun newBuilder(): Builder = Builder()
  }
}
