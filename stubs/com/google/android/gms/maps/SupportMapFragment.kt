// Stand-in for Google Play services' map fragment (no Play services here): an empty view, and a
// GoogleMap that only keeps what it is given. getMapAsync answers through the main looper, as the
// map is ready only after the caller's own setup.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SupportMapFragment : Fragment() {

  private val map = GoogleMap()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      FrameLayout(inflater.context)

  fun getMapAsync(callback: OnMapReadyCallback) {
    Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
  }
}
