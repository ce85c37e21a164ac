// Stand-in for Google Play services' map-ready callback.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
  fun onMapReady(googleMap: GoogleMap)
}
