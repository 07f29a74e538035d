package com.privario.spapi.transport.ble.scan

import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatScanResult
import com.privario.spapi.SpapiClientRecord
import java.util.UUID

/**
 * A wrapper for a compat scan result.
 */
class BleSpapiScanResult {

    /**
     * The device which sent the advertisement.
     */
    val mDevice: CompatBluetoothDevice

    /**
     * A description of the device which sent the advertisement.
     */
    val record: SpapiClientRecord

    /**
     * The received signal strength.
     */
    var rssi: Int
        private set

    /**
     * Constructs this result.
     *
     * @param device CompatBluetoothDevice received from scan
     * @param serviceUuids service UUIDs received from scan result
     * @param manufacturerData manufacturer data received from scan result
     */
    constructor(device: CompatBluetoothDevice, serviceUuids: Set<UUID>, manufacturerData: ByteArray) {
        // This path has no signal strength, so rssi starts at 0 until the other constructors
        // supply one.
        mDevice = device
        record = BleSpapiScanResultParser(device, serviceUuids, manufacturerData).createRecord()
        rssi = 0
    }

    /**
     * Constructs this result.
     *
     * @param device CompatBluetoothDevice received from scan
     * @param spapiClientRecord record for device
     * @param rssi rssi for device
     */
    constructor(device: CompatBluetoothDevice, spapiClientRecord: SpapiClientRecord, rssi: Int) {
        mDevice = device
        record = spapiClientRecord
        this.rssi = rssi
    }

    /**
     * Constructs this result from a scan result.
     *
     * @param result the scan result which will be wrapped.
     */
    constructor(result: CompatScanResult) {
        mDevice = result.device
        record = BleSpapiScanResultParser(result).createRecord()
        rssi = result.rssi
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Exact class comparison means a subclass instance never equals a base instance, which
        // keeps equals symmetric.
        if (other?.javaClass != javaClass) {
            return false
        }
        other as BleSpapiScanResult
        if (mDevice != other.mDevice) {
            return false
        }
        // Two results for the same device and record differ if their rssi differs, so a set keeps
        // one entry per reading rather than per device.
        return if (record != other.record) {
            false
        } else rssi == other.rssi
    }

    /**
     * Combines the same three fields equals compares, so equal results always hash alike.
     */
    override fun hashCode(): Int {
        var result = mDevice.hashCode()
        result = 31 * result + record.hashCode()
        result = 31 * result + rssi
        return result
    }

    /**
     * Obtains `true` if the advertisement is for a known Legacy BLE or BLE SPAPI
     * compatible client.
     *
     * @return `true` if the advertisement is for a supported client, or `false` if
     * it is not supported
     */
    val isCompatible: Boolean
        get() = listOf(1, 2, 3).contains(record.kind)

    /**
     * Yields "address @ rssi -> record".
     */
    override fun toString(): String {
        return "${mDevice.address} @ ${rssi} -> $record"
    }
}
