/*
 * Shows each stored craving that has coordinates as a marker on a Google map. The marker title is
 * an address string and the snippet gives the desire strength. onCreateView wires the views and
 * asks for the map asynchronously. onMapReady then stores the map and calls configureMap, which
 * adds the markers and, if fine location is granted, turns on the my-location layer and moves the
 * camera to the last known position. Each onResume lays a cover view over the map for free users
 * and removes it for everyone else.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.StringUtility
import com.jaltavik.android.quitsmoking.utilities.UserType
import com.jaltavik.android.quitsmoking.views.LearnMoreView

class CravingsMapFragment: TabFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private lateinit var rootLayout: RelativeLayout
    private lateinit var coverView: RelativeLayout
    private lateinit var learnMoreView: LearnMoreView
    private lateinit var mapFragment: SupportMapFragment
    /**
     * Assigned only in onMapReady, so configureMap and addCravingOnMap must not run before that
     * callback.
     */
    private lateinit var map: GoogleMap
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var currentLocation: Location? = null

    companion object {
        fun newInstance(tabNumber: Int): CravingsMapFragment {
            val frag = CravingsMapFragment()
            frag.setTabNumber(tabNumber)
            return frag
        }

        /**
         * Identifies this fine-location request among permission results delivered to the
         * activity.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cravings_map, container, false)

        // The map is a nested fragment, so it is looked up in childFragmentManager rather than in
        // the inflated view.
        mapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
        rootLayout = view.findViewById(R.id.root_layout)
        coverView = view.findViewById(R.id.cover_view)
        learnMoreView = view.findViewById(R.id.learn_more_view)
        learnMoreView.configure(R.string.map, R.string.learnMoreMapText)
        // Tapping learn more on the cover opens the premium upgrade screen.
        learnMoreView.learnMore = {
            this@CravingsMapFragment.showPremiumUpgradeActivity()
        }

        // onMapReady runs later on this fragment; until then the map field is uninitialized.
        mapFragment.getMapAsync(this)

        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.activity!!)

        return view
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume so the cover follows the current user type, for example after an
        // upgrade.
        showLearnMoreViewIfNecessary()
    }

    private fun showLearnMoreViewIfNecessary() {
        if (PurchaseUtility.userType() == UserType.Free) {
            // The parent check keeps the cover from being added twice, which addView rejects with
            // an exception.
            if (coverView.parent == null) {
                rootLayout.addView(coverView)
            }
        } else if (coverView.parent != null) {
            rootLayout.removeView(coverView)
        }
    }

    private fun configureMap() {
        addCravingsOnMap()

        // Without the permission this returns before enabling the my-location layer, which would
        // otherwise throw a SecurityException. The markers above need no permission.
        if (!isLocationPermissionGranted()) {
            // The request is sent and configureMap returns, so on this pass the map keeps its
            // markers but shows no location layer or camera move.
            requestLocationPermission()
            return
        }

        map.isMyLocationEnabled = true
        // lastLocation can yield null when no recent fix exists, and then the camera stays where
        // it is.
        fusedLocationClient.lastLocation.addOnSuccessListener { location : Location? ->
            if (location != null) {
                val currentLatLong = LatLng(location.latitude, location.longitude)
                // Animates to the user's last position at zoom level 11.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLong, 11f))
            }
        }
    }

    private fun isLocationPermissionGranted() = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.uiSettings.isZoomControlsEnabled = true
        map.setOnMarkerClickListener(this)
        configureMap()
    }

    private fun addCravingsOnMap() {
        for (craving in DataStore.cravings()) {
            addCravingOnMap(craving)
        }
    }

    /**
     * Cravings that lack a latitude or a longitude are skipped and get no marker.
     */
    private fun addCravingOnMap(craving: Craving) {
        val latitude = craving.locationLatitude
        val longitude = craving.locationLongitude

        if (latitude == null || longitude == null) {
            return
        }

        val latlng = LatLng(latitude, longitude)

        val address = StringUtility.addressString(latitude, longitude)
        // Rounds to one decimal, so 7.25 becomes "7.3", and uses the default locale's decimal
        // separator.
        val desireStrengthString = String.format("%.1f", craving.desireStrength)

        val markerOptions = MarkerOptions()
                .position(latlng)
                .title(address)
                .snippet("Desire Strength: " + desireStrengthString)

        map.addMarker(markerOptions)
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Returning false keeps the map's default marker behaviour, which centres the camera and
        // shows the info window.
        return false
    }
}
