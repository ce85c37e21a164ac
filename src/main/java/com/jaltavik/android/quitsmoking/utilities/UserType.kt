/*
 * Tier returned by PurchaseUtility.userType: Premium when the pro product is owned, otherwise
 * Free.
 */
package com.jaltavik.android.quitsmoking.utilities

enum class UserType {

    Free, Premium
}
