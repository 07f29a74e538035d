/*
 * Identifies one advertisement by device address and raw scan-record bytes. The overridden equals
 * and hashCode compare the byte contents rather than the scanRecord object, so equal packets from
 * one address map to the same key.
 */
package com.privario.spapi.transport.ble

import com.privario.lego.compattooth.CompatScanRecord

import java.util.Arrays

internal data class AdvertisingDataKey(val address: String, val scanRecord: CompatScanRecord) {

    val bytes = scanRecord.bytes

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != AdvertisingDataKey::class.java) return false

        other as AdvertisingDataKey

        if (address != other.address) return false
        if (!Arrays.equals(bytes, other.bytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + Arrays.hashCode(bytes)
        return result
    }
}
