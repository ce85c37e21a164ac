/*
 * Saves and loads bitmaps as "<name>.png" files in the app's private storage, using the App
 * singleton's context; errors are printed, not thrown.
 */
package com.jaltavik.android.quitsmoking.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.jaltavik.android.quitsmoking.App

import java.io.FileInputStream
import java.io.FileOutputStream

class ImageStore {

    companion object {

        fun saveImage(bitmap: Bitmap, name: String) {
            try {
                // MODE_PRIVATE replaces any existing file with the same name.
                val stream: FileOutputStream = App.instance.openFileOutput("$name.png", Context.MODE_PRIVATE)
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun loadImage(name: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val stream: FileInputStream = App.instance.openFileInput("$name.png")
                bitmap = BitmapFactory.decodeStream(stream)
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }
    }
}
