/*
 * Reads advertising bytes back over an open GATT connection and parses them into a client record.
 * SpapiService wraps a BluetoothConnection and reads the advertising-data and scan-response
 * characteristics in that order. It joins their bytes with collectBytes and parses the result into
 * a SpapiClientRecord. The companion holds the service UUID and each characteristic reference.
 */
package com.privario.spapi.transport.kble

import com.privario.lego.compattooth.CompatBluetoothManager
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.transport.ble.scan.BleSpapiScanResult
import com.privario.spapi.util.collectBytes
import java.util.UUID

class SpapiService(private val bluetoothConnection: BluetoothConnection) {
    // Each characteristic value is read without its first two bytes before the parts are joined.
    suspend fun readSpapiClientRecord(
        compatBluetoothManager: CompatBluetoothManager,
        serviceUuids: Set<UUID>
    ): SpapiClientRecord? = collectBytes(
        suspend { bluetoothConnection.readCharacteristicAsByteArray(advertisingData)?.drop(2) },
        suspend { bluetoothConnection.readCharacteristicAsByteArray(advertisingScanResponse)?.drop(2) }
    )?.let {
        // The joined bytes are parsed like a scan result, paired with the adapter's device for the
        // connected peer's address and with the caller's service UUIDs.
        BleSpapiScanResult(
            compatBluetoothManager.adapter.getRemoteDevice(bluetoothConnection.bluetoothGatt.device.address),
            serviceUuids,
            it.toByteArray()
        ).record
    }

    /**
     * Gives callers of an instance the same UUID as the companion.
     */
    val uuid: UUID get() = Companion.uuid

    /**
     * Every reference below pairs the service UUID with its own characteristic UUID.
     */
    companion object {
        val uuid: UUID = UUID.fromString("3c3c6c6b-c9bc-4704-bb14-2ffd32b5aa31")
        val singleAttributeRead =
            CharacteristicReference(uuid, UUID.fromString("31291857-6a7e-4b77-8655-feb603498758"))
        val singleAttributeWrite =
            CharacteristicReference(uuid, UUID.fromString("0472ca69-929b-44ad-9821-97078d06c362"))
        val operation =
            CharacteristicReference(uuid, UUID.fromString("962020af-7715-4f77-b8db-b2ea0e89415b"))
        val notification =
            CharacteristicReference(uuid, UUID.fromString("47c7e464-7bb4-4c8b-9515-3a2141b65300"))
        val advertisingData =
            CharacteristicReference(uuid, UUID.fromString("8e5abd16-d6e0-4efb-8881-4d9d257b017a"))
        val advertisingScanResponse =
            CharacteristicReference(uuid, UUID.fromString("18e77d96-c2a2-4da9-a848-436a8aea81ba"))
    }
}
