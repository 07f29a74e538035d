package com.privario.lego.compattooth

/**
 * Only one device is streamed at a time, since disabling takes no device.
 */
interface CompatAshaProfile : CompatBluetoothProfile {

    /**
     * Enables ASHA streaming with the provided [bluetoothDevice]
     * @return true if streaming successfully enabled else false
     */
    fun enableStreaming(bluetoothDevice: CompatBluetoothDevice): Boolean

    /**
     * Disables ASHA streaming
     * @return true if streaming successfully disabled else false
     */
    fun disableStreaming(): Boolean
}
