/*
 * Shared integer codes for photo requests and an onboarding tab marker.
 */
package com.jaltavik.android.quitsmoking.utilities

object Constants {

    val SELECT_PHOTO_REQUEST = 100
    val IMAGE_CAPTURE_REQUEST = 101
    val ONBOARDING_TAB = -1
}
