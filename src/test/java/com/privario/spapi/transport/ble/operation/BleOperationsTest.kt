package com.privario.spapi.transport.ble.operation

import com.privario.spapi.transport.ble.SpapiOverBle
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * BLE operations driven with the GATT callbacks a device gives.
 */
class BleOperationsTest {

    @Test
    fun retriedWriteWaitsForANewResponse() {
        val reference = SpapiOverBle.operation()
        val write = BleCharacteristicWriteOperation(reference.service, reference.characteristic, byteArrayOf(1))
        write.onCharacteristicWrite(reference.characteristic, 0)

        write.resetForRetry()

        assertTrue(write.isWaitingForWriteResponse)
    }
}
