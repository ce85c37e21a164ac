// Stand-in for Google Play services' location entry point (no Play services here).
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
  @JvmStatic
  fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
      FusedLocationProviderClient(activity)
}
