// Stand-in for Google Play services' map marker: where it is and what it shows.
package com.google.android.gms.maps.model

class Marker internal constructor(val position: LatLng?, val title: String?, val snippet: String?)
