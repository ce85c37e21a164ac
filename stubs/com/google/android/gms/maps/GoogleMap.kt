// Stand-in for Google Play services' GoogleMap: draws nothing, keeps the markers it is given (in
// order), the last camera update, the my-location switch, the UI settings and the marker click
// listener.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {

  fun interface OnMarkerClickListener {
    fun onMarkerClick(marker: Marker?): Boolean
  }

  private val markerList = mutableListOf<Marker>()
  val markers: List<Marker> get() = markerList.toList()

  var cameraUpdate: CameraUpdate? = null
    private set

  val uiSettings = UiSettings()
  var isMyLocationEnabled = false
  private var markerClickListener: OnMarkerClickListener? = null

  fun addMarker(options: MarkerOptions): Marker {
    val marker = Marker(options.position, options.title, options.snippet)
    markerList.add(marker)
    return marker
  }

  fun animateCamera(update: CameraUpdate) {
    cameraUpdate = update
  }

  fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
    markerClickListener = listener
  }
}
