// Stand-in for the Play Billing library (1.x API): the connection callback.
package com.android.billingclient.api

interface BillingClientStateListener {
  fun onBillingSetupFinished(responseCode: Int)
  fun onBillingServiceDisconnected()
}
