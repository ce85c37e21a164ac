/*
 * Persists a wishlist entry in ObjectBox, keeping its picture as a separate PNG file referenced by
 * imageName.
 */
package com.jaltavik.android.quitsmoking.models

import android.graphics.Bitmap

import com.jaltavik.android.quitsmoking.storage.ImageStore

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class WishlistItem(
        @Id
        var id: Long = 0,
        var name: String = "",
        var price: Double = 0.0,
        var imageName: String? = null
) {
    /**
     * Null when imageName is unset or loading fails.
     */
    fun image(): Bitmap? {
        return imageName?.let { ImageStore.loadImage(it) }
    }
}
