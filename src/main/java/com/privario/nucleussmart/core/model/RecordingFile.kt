/*
 * Bundles one recording's metadata with its record file and audio file so the three can travel
 * together as a Parcelable. The files are parcelled as Uris and turned back into Files on read,
 * which works only for file-scheme Uris such as those made by File.toUri.
 */
package com.privario.nucleussmart.core.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.core.net.toFile
import androidx.core.net.toUri
import java.io.File

data class RecordingFile(val record: RecordingRecord, val recordFile: File, val audioFile: File) : Parcelable {
    /**
     * Reads the three entries in the same order that writeToParcel wrote them; a null entry fails
     * here with NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<RecordingRecord>(RecordingRecord::class.java.classLoader)!!,
        parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!.toFile(),
        parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!.toFile()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the private constructor: record first, then recordFile, then
     * audioFile.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.record, 0)
        parcel.writeParcelable(this.recordFile.toUri(), 0)
        parcel.writeParcelable(this.audioFile.toUri(), 0)
    }

    companion object CREATOR : Parcelable.Creator<RecordingFile> {
        override fun createFromParcel(parcel: Parcel): RecordingFile {
            return RecordingFile(parcel)
        }

        override fun newArray(size: Int): Array<RecordingFile?> {
            return arrayOfNulls(size)
        }
    }
}
