/*
 * Static helpers that turn string resources, dates, money amounts and coordinates into display
 * text using the default locale. Resource lookups use App.instance unless a Context is passed in.
 * addressString reverse-geocodes through getAddress and returns an empty string when a coordinate
 * is null, the lookup fails or no address is found.
 */
package com.jaltavik.android.quitsmoking.utilities

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.jaltavik.android.quitsmoking.App

import java.io.IOException
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StringUtility {
    companion object {

        fun stringFromResource(resourceID: Int): String {

            return App.instance.getString(resourceID)
        }

        fun stringFromResource(context: Context, resourceID: Int): String {

            return context.resources.getString(resourceID)
        }

        fun stringFromDate(date: Date): String {

            // The quotes make at appear as literal text instead of pattern letters.
            val dateFormat = SimpleDateFormat("MMMM dd, yyyy 'at' h:mm a", Locale.getDefault())
            return dateFormat.format(date)
        }

        fun stringFromDateWithoutTime(date: Date): String {

            val dateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
            return dateFormat.format(date)
        }

        fun stringFromTime(date: Date): String {

            val dateFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
            return dateFormat.format(date)
        }

        fun numberWithCurrency(number: Double) : String {

            // Formats with the currency and symbol of the default locale.
            return  NumberFormat.getCurrencyInstance().format(number)
        }

        fun addressString(latitude: Double?, longitude: Double?) : String {

            val address = getAddress(latitude, longitude)
            return if (address != null) {

                "${address.subThoroughfare ?: ""} ${address.thoroughfare ?: ""}, ${address.locality ?: ""}"

            } else {

                ""
            }
        }

        private fun getAddress(latitude: Double?, longitude: Double?) : Address? {

            var address : Address? = null
            // The geocoder is created even when a coordinate is null, though it is only used when
            // both are present.
            val geocoder = Geocoder(App.instance, Locale.getDefault())

            if (latitude != null && longitude != null) {

                try {
                    // The geocoder may find no address for the given coordinates
                    address = geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()
                } catch (e: IOException) {
                    // An IOException is logged and swallowed, and the method then returns null.
                    e.printStackTrace()
                }
            }

            return address
        }

    }
}
