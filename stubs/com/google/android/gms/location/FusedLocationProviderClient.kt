// Stand-in for Google Play services' fused location client: the last location comes from
// Android's LocationManager (GPS, then network; null when neither has one), in a task that is
// already complete. A SecurityException of getLastKnownLocation is not caught.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task

class FusedLocationProviderClient internal constructor(private val context: Context) {

  val lastLocation: Task<Location?>
    get() {
      val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
      val providers = manager?.allProviders ?: emptyList<String>()
      val location = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
          .filter { it in providers }
          .firstNotNullOfOrNull { manager?.getLastKnownLocation(it) }
      return Task(location)
    }
}
