// Stand-in for Google Play services' map coordinate.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
