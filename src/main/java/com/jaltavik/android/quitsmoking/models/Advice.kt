/*
 * Wraps one text string as a Parcelable so it can travel between Android components; writeToParcel
 * and the Parcel constructor must stay in the same field order.
 */
package com.jaltavik.android.quitsmoking.models

import android.os.Parcel
import android.os.Parcelable

class Advice constructor(var text: String): Parcelable {
    /**
     * The non-null assertion throws if the parcel yields a null string.
     */
    constructor(parcel: Parcel): this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Advice> {
        override fun createFromParcel(parcel: Parcel): Advice {
            return Advice(parcel)
        }

        override fun newArray(size: Int): Array<Advice?> {
            return arrayOfNulls(size)
        }
    }
}
