// Stand-in for the Play Billing library (1.x API): the product-details callback. Written in Java
// so that the list keeps a platform type: the app both overrides it with a nullable list and
// iterates it unchecked in a lambda.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
  void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
