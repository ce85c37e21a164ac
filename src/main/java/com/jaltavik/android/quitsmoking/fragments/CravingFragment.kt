/*
 * Edits a single Craving. onCreateView picks which craving to show, binds the views, and fills
 * desire, notes, tag selections and location from it. The location comes from coordinates already
 * stored on the craving, or, once both location permissions are granted, from the fused provider's
 * last known location; Geocoder turns it into a one-line address. Tag selections are kept as
 * strings of '0' and '1', one character per tag in the fixed order of the tag lists. Saving copies
 * view state back into the craving, writes it through DataStore.updateCraving and then calls
 * back().
 */
package com.jaltavik.android.quitsmoking.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.android.gms.location.LocationServices
import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.models.Craving
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.views.LocationView
import com.jaltavik.android.quitsmoking.views.SmokeDesireView
import com.jaltavik.android.quitsmoking.views.TagsView
import java.io.IOException
import java.util.Locale

class CravingFragment : TabFragment() {

    //MARK:- Properties

    private val LOCATION_PERMISSION = 1
    private lateinit var craving: Craving
    private lateinit var smokeDesireView: SmokeDesireView
    private lateinit var locationView: LocationView
    private lateinit var feelingsTagsView: TagsView
    private lateinit var doingTagsView: TagsView
    private lateinit var withTagsView: TagsView
    private lateinit var notesEditText: EditText
    private lateinit var saveButton: Button
    /**
     * Holds either the craving's stored coordinates or the last fetched device location; stays
     * null until one is known, and addressString then yields an empty string.
     */
    private var cravingLocation: Location? = null

    //MARK:- Create

    companion object {
        /**
         * craving is lateinit and is set here. A fragment the framework recreates reads it back
         * from the store by the id kept in its arguments, or starts a new one if it was unsaved.
         */
        private const val CRAVING_ID = "cravingId"

        /**
         * The default argument makes a new Craving; its id still goes into the arguments so a
         * recreated fragment can look it up.
         */
        fun newInstance(tabNumber: Int, craving: Craving = Craving()): CravingFragment {
            val fragment = CravingFragment()
            fragment.tabNumber = tabNumber
            fragment.craving = craving
            fragment.arguments = Bundle().apply { putLong(CRAVING_ID, craving.id) }
            return fragment
        }
    }

    //MARK:- ViewLifeCycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_craving, container, false)
        // Only runs when newInstance did not set craving. arguments must be present, as
        // newInstance sets them. If no stored craving has that id, a fresh Craving is used and
        // earlier unsaved input is not restored.
        if (!::craving.isInitialized) craving = DataStore.cravings().firstOrNull { it.id == arguments!!.getLong(CRAVING_ID) } ?: Craving()

        smokeDesireView = view.findViewById(R.id.smoke_desire_view)
        locationView = view.findViewById(R.id.location_view)
        feelingsTagsView = view.findViewById(R.id.feelings_tags_view)
        doingTagsView = view.findViewById(R.id.doing_tags_view)
        withTagsView = view.findViewById(R.id.with_tags_view)
        notesEditText = view.findViewById(R.id.notes_edit_text)
        saveButton = view.findViewById(R.id.save_button)

        saveButton.setOnClickListener { saveCraving() }

        configureToolbar(R.string.craving, true)
        initializeLocation()
        configureTagViews()
        updateWithCraving()
        configureLocationView()

        return view
    }

    //MARK:- Location

    private fun initializeLocation() {
        // Stored coordinates win, so a craving that already has a location is never overwritten by
        // a device fetch on open.
        if (craving.locationLatitude != null && craving.locationLongitude != null) {
            cravingLocation = Location("")
            cravingLocation?.let {
                it.latitude = craving.locationLatitude!!
                it.longitude = craving.locationLongitude!!
            }
        } else {
            setupLocation()
        }
    }

    /**
     * Unlike getCravingLocation, this never prompts for permission; the prompt is only reached
     * through the location switch.
     */
    private fun setupLocation() {
        if (isLocationPermissionGranted()) {
            getCravingLocation()
        }
    }

    private fun configureLocationView() {
        locationView.configure(addressString(), isLocationPermissionGranted())
        // Every toggle triggers a fetch, or a permission request when permission is missing. The
        // text set here uses the current cravingLocation, and the async callback may replace it
        // later.
        locationView.onSwitchStateChange = { isOn ->
            getCravingLocation()
            if (!isOn) {
                locationView.setTextWithID(R.string.tapToEnableLocation)
            } else {
                locationView.setText(addressString())
            }
        }
    }

    private fun addressString(): String {

        var addressString = ""
        if (cravingLocation != null) {
            getAddress()?.let {
                addressString = it.getAddressLine(0)
            }

        }

        return addressString
    }

    private fun getCravingLocation() {

        // Requires the fragment to be attached, because activity is force-unwrapped.
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)

        if (isLocationPermissionGranted()) {
            // The last known location can be null; assigning it as-is clears any earlier value of
            // cravingLocation.
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->

                this.cravingLocation = location

                // Skips the update while the switch is off, so the tap-to-enable prompt is not
                // replaced by an address.
                if (locationView.isLocationOn()) {
                    locationView.setText(addressString())
                }
            }
        } else {
            // The request code ties the result back to onRequestPermissionsResult.
            requestPermissions(arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION)
        }
    }

    private fun getAddress(): Address? {
        var address: Address? = null

        val geocoder = Geocoder(activity, Locale.getDefault())

        val latitude = cravingLocation?.latitude
        val longitude = cravingLocation?.longitude

        if (latitude != null && longitude != null) {
            try {
                // Asks for at most one address. An IOException makes getAddress return null, and
                // addressString then falls back to an empty string.
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                address = addresses?.firstOrNull()
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }
        return address
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked. getCravingLocation then re-checks both permissions
        // before it fetches.
        if ((requestCode == LOCATION_PERMISSION) && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCravingLocation()
        }
    }

    /**
     * Both fine and coarse permission must be granted; one alone counts as not granted.
     */
    private fun isLocationPermissionGranted() =
            isFineLocationEnabled() && isCoarseLocationEnabled()

    private fun isFineLocationEnabled(): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    private fun isCoarseLocationEnabled(): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    //MARK:- Save Craving

    private fun updateWithCraving() {
        smokeDesireView.setDesire(craving.desireStrength)
        notesEditText.setText(craving.notes)
    }

    private fun saveCraving() {
        craving.desireStrength = smokeDesireView.desireValue()
        craving.notes = notesEditText.text.toString()

        craving.feel = createTagsBitString(feelingsTagsView.selectedTags)
        craving.doing = createTagsBitString(doingTagsView.selectedTags)
        craving.with = createTagsBitString(withTagsView.selectedTags)

        // Coordinates are written only while the switch is on. Turning it off leaves any
        // previously stored coordinates in place.
        if (locationView.isLocationOn()) {
            craving.locationLatitude = cravingLocation?.latitude
            craving.locationLongitude = cravingLocation?.longitude
        }

        // The craving is persisted before back() leaves the screen.
        DataStore.updateCraving(craving)

        back()
    }

    /**
     * Encodes selections by position; for example, [true, false, true] becomes "101". Its length
     * always equals tags.size.
     */
    private fun createTagsBitString(tags: List<Boolean>): String {

        var tagsString = ""

        for (i in 0 until tags.size) {
            if (tags[i]) {
                tagsString += "1"
            } else {
                tagsString += "0"
            }
        }

        return tagsString
    }

    //MARK:- Tags

    private fun configureTagViews() {
        // The order of each tag list defines the bit positions in saved strings. Reordering tags
        // or inserting one in the middle changes the meaning of cravings already stored; a tag
        // appended at the end reads as unselected because of the padding in selectedTags.
        feelingsTagsView.configure(
                context!!.getResources().getString(R.string.howDoYouFeel), feelingTags(), selectedFeelingTags())

        doingTagsView.configure(
                context!!.getResources().getString(R.string.whatAreYouDoing), doingTags(), selectedDoingTags()
        )
        withTagsView.configure(
                context!!.getResources().getString(R.string.whoAreYouWith), withTags(), selectedWithTags()
        )
    }

    private fun feelingTags(): ArrayList<String> {
        return arrayListOf(
                string(R.string.happy), string(R.string.sad), string(R.string.anxious),
                string(R.string.nervous), string(R.string.bored), string(R.string.upset),
                string(R.string.tired), string(R.string.hungry), string(R.string.stressed),
                string(R.string.lonely), string(R.string.annoyed)
        )
    }

    private fun selectedFeelingTags(): ArrayList<Boolean> {
        return selectedTags(this.feelingTags(), craving.feel)
    }

    private fun doingTags(): ArrayList<String> {
        return arrayListOf(
                string(R.string.reading), string(R.string.eating), string(R.string.partying),
                string(R.string.drinking), string(R.string.driving), string(R.string.relaxing),
                string(R.string.working), string(R.string.hadSex), string(R.string.shopping),
                string(R.string.wakingUp), string(R.string.goingOut), string(R.string.other)
        )
    }

    private fun selectedDoingTags(): ArrayList<Boolean> {
        return selectedTags(this.doingTags(), craving.doing)
    }

    private fun withTags(): ArrayList<String> {
        return arrayListOf(
                string(R.string.alone), string(R.string.friends), string(R.string.family),
                string(R.string.partner), string(R.string.strangers), string(R.string.roommate),
                string(R.string.coworkers), string(R.string.colleagues)
        )
    }

    private fun selectedWithTags(): ArrayList<Boolean> {
        return selectedTags(this.withTags(), craving.with)
    }

    /**
     * Decodes by position; for example, "10" with three tags is padded to "100" and gives [true,
     * false, false]. Characters past tags.size are ignored, and any character other than '1'
     * counts as unselected.
     */
    private fun selectedTags(tags: List<String>, bitString: String): ArrayList<Boolean> {

        var tagsString = bitString

        // Pad with unselected flags so every tag has a position
        while (tagsString.length < tags.size) {
            tagsString += "0"
        }

        val selectedTags = ArrayList<Boolean>()

        for (i in 0 until tags.size) {
            if (tagsString[i] == '1') {
                selectedTags.add(true)
            } else {
                selectedTags.add(false)
            }
        }

        return selectedTags
    }

    /**
     * Requires an attached context, because context is force-unwrapped.
     */
    private fun string(id: Int): String {
        return context!!.getResources().getString(id)
    }
}
