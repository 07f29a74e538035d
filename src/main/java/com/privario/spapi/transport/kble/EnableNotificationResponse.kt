package com.privario.spapi.transport.kble

/**
 * A BLE GATT enable notification response object.
 */
data class EnableNotificationResponse(
    /**
     * The CharacteristicReference of the characteristic that notifications were turned on or off for.
     */
    val characteristicReference: CharacteristicReference,
    
    /**
     * The BluetoothGatt status code of the response.
     */
    val status: Int
)
