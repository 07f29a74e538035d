/*
 * Edits the EXIF metadata of one image file: it stamps capture and modification times, rotates or
 * mirrors the recorded orientation, and writes the result back. Setters change only the in-memory
 * tags, and the orientation getter reads those same tags, so successive rotate and flip calls
 * build on each other. Nothing reaches the file until save runs, and save first stamps the
 * modification time. Times pass through a shared formatter that keeps whole seconds only; the
 * dropped milliseconds go into the matching sub-second tag.
 */
package com.privario.remotecheck.photos.utils

import android.annotation.SuppressLint

import androidx.exifinterface.media.ExifInterface

import com.privario.common.util.SLog

import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Class to make it easier and cleaner to modify Exif data within an image.
 */
internal class Exif(file: File) {

    /**
     * The tags are loaded from the path when the object is built. Every later read and write in
     * this class goes through this one copy.
     */
    private val exifInterface = ExifInterface(file.absolutePath)

    /**
     * Sets the current timestamp on the photo.
     *
     * The timestamp is added to the [ExifInterface.TAG_DATETIME_ORIGINAL] &
     * [ExifInterface.TAG_DATETIME_DIGITIZED] fields.
     *
     * The milliseconds are added to [ExifInterface.TAG_SUBSEC_TIME_ORIGINAL]
     * & [ExifInterface.TAG_SUBSEC_TIME_DIGITIZED] fields.
     */
    fun attachTimestamp() {
        val currentTime = System.currentTimeMillis()
        val dateTime = convertToExifDateTime(currentTime)
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime)
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime)

        try {
            // Formatting drops the milliseconds, so parsing the text back gives the time truncated
            // to the whole second. For example, 12:00:05.345 parses back as 12:00:05.000, and the
            // difference written is "345".
            val truncatedOriginalTimestamp = convertFromExifDateTime(dateTime)?.time ?: 0L
            val millisecondsString = (currentTime - truncatedOriginalTimestamp).toString()
            exifInterface.setAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL, millisecondsString)
            exifInterface.setAttribute(ExifInterface.TAG_SUBSEC_TIME_DIGITIZED, millisecondsString)
        } catch (ignore: ParseException) {
            // the sub-second fields are left unset
        }
    }

    fun rotate(rotateDegrees: Int) {
        // Only multiples of 90 are accepted. Any other angle logs a warning and writes
        // ORIENTATION_UNDEFINED in place of the stored orientation.
        val value = if (rotateDegrees % 90 != 0) {
            SLog.w("Exif: Can only rotate in right angles (eg. 0, 90, 180, 270). $rotateDegrees is unsupported.")
            ExifInterface.ORIENTATION_UNDEFINED.toString()
        } else {
            // Kotlin's remainder keeps the sign, so this gives -270..270 and selects which loop
            // runs. For example, 450 becomes 90, while -90 stays -90.
            var rotation = rotateDegrees % 360
            var value = orientation
            // Each pass turns the orientation 90 degrees counter-clockwise. An undefined or
            // unknown value counts as normal, so -90 on an unset tag gives ROTATE_270.
            while (rotation < 0) {
                rotation += 90
                value = when (value) {
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> ExifInterface.ORIENTATION_TRANSPOSE
                    ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_ROTATE_90
                    ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_ROTATE_180
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> ExifInterface.ORIENTATION_TRANSVERSE
                    ExifInterface.ORIENTATION_TRANSPOSE -> ExifInterface.ORIENTATION_FLIP_VERTICAL
                    ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_NORMAL
                    ExifInterface.ORIENTATION_TRANSVERSE -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    else -> ExifInterface.ORIENTATION_ROTATE_270
                }
            }
            // Each pass turns the orientation 90 degrees clockwise, mirrored values included. For
            // example, 180 applied to ROTATE_90 steps to ROTATE_180 and then to ROTATE_270.
            while (rotation > 0) {
                rotation -= 90
                value = when (value) {
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> ExifInterface.ORIENTATION_TRANSVERSE
                    ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_ROTATE_270
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> ExifInterface.ORIENTATION_TRANSPOSE
                    ExifInterface.ORIENTATION_TRANSPOSE -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_ROTATE_180
                    ExifInterface.ORIENTATION_TRANSVERSE -> ExifInterface.ORIENTATION_FLIP_VERTICAL
                    ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_NORMAL
                    else -> ExifInterface.ORIENTATION_ROTATE_90
                }
            }
            value.toString()
        }
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, value)
    }

    fun flipHorizontally() {
        // Every mapped value pairs with exactly one other, so two calls restore the original
        // orientation. Undefined counts as normal and becomes FLIP_HORIZONTAL.
        val value = when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
            ExifInterface.ORIENTATION_ROTATE_180 -> ExifInterface.ORIENTATION_FLIP_VERTICAL
            ExifInterface.ORIENTATION_ROTATE_90 -> ExifInterface.ORIENTATION_TRANSPOSE
            ExifInterface.ORIENTATION_ROTATE_270 -> ExifInterface.ORIENTATION_TRANSVERSE
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> ExifInterface.ORIENTATION_NORMAL
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> ExifInterface.ORIENTATION_ROTATE_180
            ExifInterface.ORIENTATION_TRANSVERSE -> ExifInterface.ORIENTATION_ROTATE_270
            ExifInterface.ORIENTATION_TRANSPOSE -> ExifInterface.ORIENTATION_ROTATE_90
            else -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
        }
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, value.toString())
    }

    @Throws(IOException::class)
    internal fun save() {
        // The modification time is stamped first so it goes out in the same write. An IOException
        // from saveAttributes propagates to the caller.
        attachLastModifiedTimestamp()
        exifInterface.saveAttributes()
    }

    /**
     * An absent tag reads as ORIENTATION_UNDEFINED, which rotate and flipHorizontally treat as
     * normal.
     */
    private val orientation: Int
        get() = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

    /**
     * Sets the current timestamp on the photo.
     *
     * The timestamp is added to the [ExifInterface.TAG_DATETIME] field.
     *
     * The milliseconds are added to [ExifInterface.TAG_SUBSEC_TIME] field.
     *
     * This is called immediately before the image is saved in [save].
     */
    private fun attachLastModifiedTimestamp() {
        val currentTime = System.currentTimeMillis()
        val dateTime = convertToExifDateTime(currentTime)
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, dateTime)

        try {
            // This uses the same truncation as attachTimestamp, so the value is 0..999
            // milliseconds past the second written to TAG_DATETIME.
            val truncatedOriginalTimestamp = convertFromExifDateTime(dateTime)?.time ?: 0L
            val millisecondsString = (currentTime - truncatedOriginalTimestamp).toString()
            exifInterface.setAttribute(ExifInterface.TAG_SUBSEC_TIME, millisecondsString)
        } catch (ignore: ParseException) {
            // the sub-second field is left unset
        }
    }

    /**
     * Defines the date format used by the EXIF timestamp fields.
     */
    private companion object {

        /**
         * One instance is shared by every Exif object. Locale.US keeps the digits fixed whatever
         * the device language, and the default time zone applies because none is set.
         */
        @SuppressLint("SimpleDateFormat")
        val DATETIME_FORMAT = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)

        /**
         * Throws ParseException on text that does not match the pattern; both timestamp methods
         * catch it.
         */
        fun convertFromExifDateTime(dateTime: String): Date? {
            return DATETIME_FORMAT.parse(dateTime)
        }

        fun convertToExifDateTime(timestamp: Long): String {
            return DATETIME_FORMAT.format(Date(timestamp))
        }
    }
}
