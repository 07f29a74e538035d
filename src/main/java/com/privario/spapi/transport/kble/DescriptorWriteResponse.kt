package com.privario.spapi.transport.kble

/**
 * A BLE GATT descriptor write response object.
 */
data class DescriptorWriteResponse(
    /**
     * The DescriptorReference of the descriptor that was written.
     */
    val descriptorReference: DescriptorReference,

    /**
     * The BluetoothGatt status code of the response.
     */
    val status: Int
)
