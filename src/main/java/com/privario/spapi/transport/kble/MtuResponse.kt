package com.privario.spapi.transport.kble

/**
 * A BLE GATT MTU response object.
 */
data class MtuResponse(
    /**
     * The new MTU size for the connection.
     */
    val mtu: Int,
    
    /**
     * The BluetoothGatt status code of the response.
     */
    val status: Int
)
