/*
 * Edits one wishlist entry by showing its name, price and picture, letting the user type new
 * values and take or pick a picture, then storing everything on save before going back. Text
 * watchers write each edit straight into the held wishlistItem, so that object already carries the
 * user's changes when save runs. A newly chosen picture stays in memory as selectedImage, with its
 * name already set on the item, until save hands the bitmap to ImageStore. Views are bound in
 * onCreateView, and they must be bound before any listener or configuration method touches them.
 */
package com.jaltavik.android.quitsmoking.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.TabFragment
import com.jaltavik.android.quitsmoking.models.SelectedImage
import com.jaltavik.android.quitsmoking.models.WishlistItem
import com.jaltavik.android.quitsmoking.storage.DataStore
import com.jaltavik.android.quitsmoking.storage.ImageStore
import com.jaltavik.android.quitsmoking.utilities.Constants
import com.jaltavik.android.quitsmoking.utilities.StringUtility

import java.io.FileNotFoundException
import java.io.InputStream

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WishlistItemFragment : TabFragment() {

    companion object {
        /**
         * Sets the tab number and the item to edit. Leaving out the item gives a fresh
         * WishlistItem, whose blank name makes the toolbar show the add-to-wishlist title.
         */
        fun newInstance(tabNumber: Int, wishlistItem: WishlistItem = WishlistItem()): WishlistItemFragment {

            val wishlistItemFragment = WishlistItemFragment()
            wishlistItemFragment.setTabNumber(tabNumber)
            wishlistItemFragment.wishlistItem = wishlistItem

            return wishlistItemFragment
        }
    }

    /**
     * The text watchers and the image handling both change this same object, and save passes it to
     * DataStore.
     */
    var wishlistItem: WishlistItem = WishlistItem()
    /**
     * A picture chosen in this session that has not yet been written. Null means the item's stored
     * image is left as it is.
     */
    private var selectedImage: SelectedImage? = null

    private lateinit var imageView: ImageView
    private lateinit var chooseImageButton: Button
    private lateinit var saveButton: Button
    private lateinit var nameEditText: EditText
    private lateinit var priceEditText: EditText


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_wishlist_item, container, false)

        imageView = view.findViewById(R.id.image_view)
        chooseImageButton = view.findViewById(R.id.choose_image_button)
        saveButton = view.findViewById(R.id.save_button)
        nameEditText = view.findViewById(R.id.name_edit_text)
        priceEditText = view.findViewById(R.id.price_edit_text)

        if (wishlistItem.name.isNotBlank()) {
            configureToolbar(wishlistItem.name, true)
        } else {
            configureToolbar(R.string.addToWishList, true)
        }

        // The watchers are attached before the fields are filled, so the setText calls that follow
        // fire them and write the same values back into the item.
        addTextChangedListeners()
        addOnClickListeners()
        configureWithWishListItem()

        return view
    }

    private fun configureWithWishListItem() {
        nameEditText.setText(wishlistItem.name)

        // A price of zero or below leaves the field empty. A new item with price 0.0 therefore
        // shows a blank field rather than "0.0".
        if (wishlistItem.price > 0) {
            priceEditText.setText("${wishlistItem.price}")
        }

        configureForImage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a gallery pick or a camera picture with RESULT_OK is processed. Cancelled picks
        // change nothing.
        val isImageRequest = requestCode == Constants.SELECT_PHOTO_REQUEST || requestCode == Constants.IMAGE_CAPTURE_REQUEST
        if (isImageRequest && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //Get image: the camera hands its picture over in the extras, the gallery as a URI
                val newImage = if (requestCode == Constants.IMAGE_CAPTURE_REQUEST) data.extras?.get("data") as? Bitmap else bitmapFromIntent(data)

                if (newImage != null) {

                    // The current millisecond count as text gives each pick a new name, so a later
                    // pick never reuses an earlier picture's name.
                    val imageName = System.currentTimeMillis().toString()
                    selectedImage = SelectedImage(imageName, newImage)

                    wishlistItem.imageName = imageName

                    imageView.setImageBitmap(newImage)
                    chooseImageButton.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Opens the gallery URI through the content resolver, and use closes the stream after
     * decoding. A FileNotFoundException, or a stream that does not decode, yields null, which the
     * caller skips.
     */
    private fun bitmapFromIntent(data: Intent): Bitmap? {
        var imageStream: InputStream
        val imageUri: Uri = data.data
        var bitmap: Bitmap? = null

        try {
            imageStream = context!!.contentResolver.openInputStream(imageUri)
            bitmap = imageStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return bitmap
    }

    private fun configureForImage() {
        // A non-null imageName means a stored picture exists. It is loaded off the main thread and
        // set on the view only if it decodes, while the choose button is hidden at once either
        // way.
        if (wishlistItem.imageName != null) {

            doAsync {
                val bitmap = wishlistItem.image()
                uiThread {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }

            chooseImageButton.visibility = View.INVISIBLE

        } else {
            chooseImageButton.visibility = View.VISIBLE
        }
    }

    private fun addTextChangedListeners() {

        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                wishlistItem.name = nameEditText.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        priceEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text that does not parse, such as "" or "12,5", leaves the previous price in
                // place. Clearing the field therefore does not reset the price to zero.
                priceEditText.text.toString().toDoubleOrNull()?.let {
                    wishlistItem.price = it
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }

    private fun addOnClickListeners() {

        chooseImageButton.setOnClickListener {
            showPhotoPickerDialog()
        }

        // Tapping the image opens the same dialog, so a picture can be replaced after the choose
        // button is hidden.
        imageView.setOnClickListener {
            showPhotoPickerDialog()
        }

        saveButton.setOnClickListener {
            save()
        }
    }

    /**
     * The image is written under its name before the item is updated, so the stored item names a
     * file that has already been saved. With no new pick, only the item is updated.
     */
    private fun save() {
        val imageFinalSelection = selectedImage

        if (imageFinalSelection != null) {
            wishlistItem.imageName = imageFinalSelection.name
            ImageStore.saveImage(imageFinalSelection.image, imageFinalSelection.name)
        }
        DataStore.updateWishlistItem(wishlistItem)
        back()
    }

    private fun showPhotoPickerDialog() {
        // context!! throws if the fragment is not attached.
        val builder = AlertDialog.Builder(context!!)

        builder
                .setTitle(R.string.addWishlistPictureTitle)
                .setMessage(R.string.addWishlistPictureText)

                .setPositiveButton(R.string.camera, { dialog, i -> showCamera() } )
                .setNegativeButton(R.string.gallery, { dialog, i -> showGallery() })

        val dialog = builder.create()
        dialog.show()

        // The colours are set after show(), because the dialog's buttons exist only once it has
        // been shown.
        val color = resources.getColor(R.color.colorPrimary)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
    }



    private fun string(id: Int): String {
        return StringUtility.stringFromResource(context!!, id)
    }

    private fun showCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can take a picture, resolveActivity returns null and the tap does nothing.
        if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
            startActivityForResult(takePictureIntent, Constants.IMAGE_CAPTURE_REQUEST)
        }
    }
    private fun showGallery() {

        // Asks to pick any image type. The request code is the gallery code checked in
        // onActivityResult.
        val pickPhoto = Intent()
        pickPhoto.type = "image/*"

        pickPhoto.action = Intent.ACTION_PICK
        (context as Activity).startActivityForResult(pickPhoto,
                Constants.SELECT_PHOTO_REQUEST)
    }
}
