// Stand-in for Google Play services' camera update: the target and zoom it was made with.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)
