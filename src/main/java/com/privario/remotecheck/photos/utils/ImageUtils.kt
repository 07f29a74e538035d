package com.privario.remotecheck.photos.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size

import androidx.camera.core.ImageProxy

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Converts a [InputStream] to a [Bitmap]
 */
internal fun InputStream.decodeBitmap(): Bitmap {
    // BitmapFactory returns null for undecodable data, which fails this non-null return.
    return BitmapFactory.decodeStream(this)
}

/**
 * Converts a [InputStream] to a cropped [Bitmap], given a defined [Rect].
 */
@Throws(IOException::class)
internal fun InputStream.decodeRegion(cropRect: Rect): Bitmap {
    val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(this, false)!!
    val bitmap = bitmapRegionDecoder.decodeRegion(cropRect, BitmapFactory.Options())
    // Frees the decoder once the region is decoded; the returned bitmap stays usable.
    bitmapRegionDecoder.recycle()
    return bitmap
}

/**
 * Converts a [Bitmap] to an [InputStream].
 *
 * Call [close] when finished.
 */
internal val Bitmap.asInputStream: InputStream?
    get() {
        val stream = ByteArrayOutputStream()
        return stream.use {
            // Quality 100 keeps JPEG loss to a minimum; null is returned when compression fails.
            if (compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                ByteArrayInputStream(stream.toByteArray())
            } else {
                null
            }
        }
    }

internal val ImageProxy.asInputStream: InputStream
    get() {
        val buffer = planes[0].buffer
        // Rewound so reading starts at byte 0 even if the buffer was read before. The stream reads
        // this buffer directly, so the ImageProxy must stay open until reading ends.
        buffer.rewind()
        return ByteBufferBackedInputStream(buffer)
    }

/**
 * Get the rect to crop the [ImageProxy] with.
 *
 * @param cropScale Scale factor used by the overlay to calculate the crop rect.
 *
 * Keep in mind that the coordinate system of the buffer ImageProxy does **not** change
 * with rotation.
 */
internal fun ImageProxy.getCropRect(cropScale: Float): Rect? {
    return if (shouldCropImage() || cropScale > 1) {
        cropRect.apply {
            if (cropScale > 1) {
                // sized from the image width, not the rect width
                val cropSize = (width / cropScale).toInt()
                // Trims the same amount from every side, e.g. width 1000 and cropScale 2 give
                // cropSize 500 and 250 trimmed per side.
                val inset = (width - cropSize) / 2
                inset(inset, inset)
            }
        }
    } else {
        // Null when the crop rect covers the whole frame and cropScale is 1 or less.
        null
    }
}

/**
 * Rotates the [Bitmap] clock wise by [degrees]
 */
fun Bitmap.rotate(degrees: Int): Bitmap {
    val w = width
    val h = height
    val mtx = Matrix()
    mtx.postRotate(degrees.toFloat())
    // Filtering smooths angles that are not right angles.
    return Bitmap.createBitmap(this, 0, 0, w, h, mtx, true)
}

private fun ImageProxy.shouldCropImage(): Boolean {
    // True when the crop rect differs in size from the full frame.
    val sourceSize = Size(width, height)
    return Size(
        cropRect.width(),
        cropRect.height()
    ) != sourceSize
}
