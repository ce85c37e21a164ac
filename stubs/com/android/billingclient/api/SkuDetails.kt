// Stand-in for the Play Billing library (1.x API): a product's details. The stand-in service
// never hands one out.
package com.android.billingclient.api

class SkuDetails(val sku: String, val price: String)
