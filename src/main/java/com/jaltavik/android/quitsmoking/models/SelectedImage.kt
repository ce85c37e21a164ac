/*
 * Holds an in-memory bitmap with a name; it is neither persisted nor parcelable.
 */
package com.jaltavik.android.quitsmoking.models

import android.graphics.Bitmap

class SelectedImage(val name: String, val image: Bitmap)
