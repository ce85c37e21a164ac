// Stand-in for Google Play services' map UI settings: keeps the switches it is given.
package com.google.android.gms.maps

class UiSettings internal constructor() {
  var isZoomControlsEnabled = false
}
