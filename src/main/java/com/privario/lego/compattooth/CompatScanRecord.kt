package com.privario.lego.compattooth

import android.os.ParcelUuid
import android.util.SparseArray

/**
 * Represents a scan record from Bluetooth LE scan.
 */
data class CompatScanRecord(
    /**
     * Returns raw bytes of scan record.
     */
    val bytes : ByteArray,

    /**
     * Returns a sparse array of manufacturer identifier and its corresponding manufacturer specific
     * data.
     */
    val manufacturerSpecificData: SparseArray<ByteArray>?,

    /**
     * Returns a map of service UUID and its corresponding service data.
     */
    val serviceData: Map<ParcelUuid, ByteArray>,

    /**
     * Returns the advertising flags indicating the discoverable mode and capability of the device.
     */
    val advertiseFlags: Int

) {

    // Compares the raw bytes by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CompatScanRecord

        // ByteArray uses reference equality by default, so contentEquals is needed for two records
        // with identical bytes to compare equal.
        if (!bytes.contentEquals(other.bytes)) return false
        // SparseArray does not override equals, so this compares by reference unless both are null
        // or the same instance.
        if (manufacturerSpecificData != other.manufacturerSpecificData) return false
        if (serviceData != other.serviceData) return false
        return advertiseFlags == other.advertiseFlags
    }

    override fun hashCode(): Int {
        // Uses contentHashCode to stay consistent with the content comparison in equals; a plain
        // hashCode would break hashed collections.
        var result = bytes.contentHashCode()
        // Null manufacturer data contributes 0, matching equals where two nulls are equal.
        result = 31 * result + (manufacturerSpecificData?.hashCode() ?: 0)
        result = 31 * result + serviceData.hashCode()
        result = 31 * result + advertiseFlags
        return result
    }
}
