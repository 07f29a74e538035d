/*
 * Holds the metadata of one recording and flattens it into a Parcel field by field. A Parcel
 * stores no field names, so writeToParcel and the private constructor must handle the same nine
 * fields in the same order.
 */
package com.privario.nucleussmart.core.model

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.privario.sabretooth.model.Locus
import com.privario.spapi.transport.simulated.model.asByteArray
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.DeviceNumberVal
import java.io.ByteArrayInputStream
import java.util.Date
import java.util.UUID

data class RecordingRecord(
    val uuid: UUID,
    val platform: String,
    val timestamp: Date,
    val deviceNumber: DeviceNumberVal,
    val audioFormat: String,
    val duration: Long,
    val locus: Locus,
    val audioInputType: AudioInputTypeVal.Enum,
    val audioInputDeviceModel: AudioInputDeviceModelVal.Enum
) : Parcelable {
    /**
     * Rebuilds each field in the order writeToParcel wrote it; a missing uuid, platform or
     * audioFormat throws NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<ParcelUuid?>(ParcelUuid::class.java.classLoader)!!.uuid,
        parcel.readString()!!,
        Date().apply { time = parcel.readLong() },
        DeviceNumberVal.fromByteArray(ByteArrayInputStream(ByteArray(DeviceNumberVal.BYTES).also { parcel.readByteArray(it) })),
        parcel.readString()!!,
        parcel.readLong(),
        Locus.values[parcel.readInt()],
        AudioInputTypeVal.Enum.values()[parcel.readInt()],
        AudioInputDeviceModelVal.Enum.values()[parcel.readInt()]
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ParcelUuid(this.uuid), flags)
        parcel.writeString(this.platform)
        // Only epoch milliseconds are kept; the constructor rebuilds a new Date from them.
        parcel.writeLong(this.timestamp.time)
        // The written array must be DeviceNumberVal.BYTES long or the reading side fails.
        parcel.writeByteArray(this.deviceNumber.asByteArray())
        parcel.writeString(this.audioFormat)
        parcel.writeLong(this.duration)
        // Stored as an index into Locus.values on read.
        parcel.writeInt(this.locus.ordinal)
        parcel.writeInt(this.audioInputType.ordinal)
        parcel.writeInt(this.audioInputDeviceModel.ordinal)
    }

    companion object CREATOR : Parcelable.Creator<RecordingRecord> {
        override fun createFromParcel(parcel: Parcel): RecordingRecord {
            return RecordingRecord(parcel)
        }

        override fun newArray(size: Int): Array<RecordingRecord?> {
            return arrayOfNulls(size)
        }
    }
}
