package com.privario.spapi.transport.kble

import java.util.UUID

/**
 * Interacts with characteristics of the Device Information Service.
 */
class DeviceInformationService(
    private val bluetoothConnection: BluetoothConnection
) {
    /**
     * The UUID of the Device Information Service.
     */
    val uuid: UUID
        get() = Companion.uuid
    
    /**
     * Reads all device information characteristics from the Device Information Service.
     * 
     * @return A DeviceInformation object containing the device information.
     */
    suspend fun read(): DeviceInformation {
        // Reads value of each Characteristic
        val manufacturerName = bluetoothConnection.readCharacteristicAsString(manufacturerName)
        // Each read suspends until it finishes before the next starts, so the six characteristics
        // are read one at a time in this fixed order.
        val modelNumber = bluetoothConnection.readCharacteristicAsString(modelNumber)
        val serialNumber = bluetoothConnection.readCharacteristicAsString(serialNumber)
        val hardwareRevision = bluetoothConnection.readCharacteristicAsString(hardwareRevision)
        val firmwareRevision = bluetoothConnection.readCharacteristicAsString(firmwareRevision)
        val softwareRevision = bluetoothConnection.readCharacteristicAsString(softwareRevision)
        
        // Arguments are positional, so this order must match the DeviceInformation constructor's
        // parameter order.
        return DeviceInformation(
            manufacturerName,
            modelNumber,
            serialNumber,
            hardwareRevision,
            firmwareRevision,
            softwareRevision
        )
    }
    
    /**
     * Every reference below pairs the service uuid with a characteristic uuid, so reads always
     * target characteristics inside this service rather than a same-numbered one elsewhere.
     */
    companion object {
        /**
         * The UUID of the Device Information Service.
         */
        val uuid = "180A".asShortUuid()
        
        /**
         * Reference to the Manufacturer Name String characteristic in the Device Information Service.
         */
        val manufacturerName = CharacteristicReference(uuid, "2A29".asShortUuid())
        
        /**
         * Reference to the Model Number String characteristic in the Device Information Service.
         */
        val modelNumber = CharacteristicReference(uuid, "2A24".asShortUuid())
        
        /**
         * Reference to the Serial Number String characteristic in the Device Information Service.
         */
        val serialNumber = CharacteristicReference(uuid, "2A25".asShortUuid())
        
        /**
         * Reference to the Hardware Revision String characteristic in the Device Information Service.
         */
        val hardwareRevision = CharacteristicReference(uuid, "2A27".asShortUuid())
        
        /**
         * Reference to the Firmware Revision String characteristic in the Device Information Service.
         */
        val firmwareRevision = CharacteristicReference(uuid, "2A26".asShortUuid())
        
        /**
         * Reference to the Software Revision String characteristic in the Device Information Service.
         */
        val softwareRevision = CharacteristicReference(uuid, "2A28".asShortUuid())
    }
}
