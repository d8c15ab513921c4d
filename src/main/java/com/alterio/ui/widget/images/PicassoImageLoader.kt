/*
 * Lets the image picker library load local files through Picasso, scaled and center-cropped to a
 * fixed 300 by 300 box, with a placeholder drawable picked by image type.
 */
package com.alterio.ui.widget.images

import android.widget.ImageView
import com.esafirm.imagepicker.features.imageloader.ImageLoader
import com.esafirm.imagepicker.features.imageloader.ImageType
import com.alterio.R
import com.squareup.picasso.Picasso
import java.io.File

class PicassoImageLoader : ImageLoader {
    override fun loadImage(path: String, imageView: ImageView, imageType: ImageType) {
        val placeholder: Int
        // FOLDER gets the folder drawable, and every other ImageType falls through to the image
        // drawable.
        placeholder = when (imageType) {
            ImageType.FOLDER -> R.drawable.ef_folder_placeholder
            else -> R.drawable.ef_image_placeholder
        }
        Picasso.get().load(File(path))
                .resize(WIDTH, HEIGHT)
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView)
    }

    companion object {
        const val WIDTH = 300
        const val HEIGHT = 300
    }
}
