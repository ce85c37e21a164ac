// Stand-in for Google Play services' marker builder.
package com.google.android.gms.maps.model

class MarkerOptions {
  var position: LatLng? = null
    private set
  var title: String? = null
    private set
  var snippet: String? = null
    private set

  fun position(position: LatLng): MarkerOptions {
    this.position = position
    return this
  }

  fun title(title: String?): MarkerOptions {
    this.title = title
    return this
  }

  fun snippet(snippet: String?): MarkerOptions {
    this.snippet = snippet
    return this
  }
}
