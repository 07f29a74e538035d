package com.privario.spapi.transport.kble

/**
 * A BLE GATT characteristic write response object.
 */
data class CharacteristicWriteResponse(
    /**
     * The CharacteristicReference of the characteristic that was written.
     */
    val characteristicReference: CharacteristicReference,

    /**
     * The BluetoothGatt status code of the response.
     */
    val status: Int
)
