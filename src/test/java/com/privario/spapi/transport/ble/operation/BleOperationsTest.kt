/*
 * Tests single BLE operations by calling their GATT callbacks directly, with no device. The cases
 * are a long read that receives an error packet, a write reset for retry, and a pause run on a
 * stub GATT. The simulated client only owns the entity reference; its simulation is stopped at
 * once.
 */
package com.privario.spapi.transport.ble.operation

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.transport.ble.SpapiOverBle
import com.privario.spapi.transport.ble.packet.PacketSplitter
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.UUID

/**
 * BLE operations driven with the GATT callbacks a device gives.
 */
class BleOperationsTest {

    /**
     * The simulation is stopped straight away; the client only serves as owner of the entity
     * reference.
     */
    private val client = SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_RIGHT_RECORD).also {
        it.spapiCore.stopSimulation()
    }

    @Test
    fun errorPacketOnLongReadFailsTheRead() {
        val read = SpapiOverBle.singleAttributeRead()
        // A read of entity 0x1234 over the single attribute read characteristic.
        val operation = ValueAssemblyOperation(null, EntityReference(client, 0x1234, UUID.randomUUID(), "attribute"), read)
        // The id, then the response code and the transport code, both little-endian.
        val packet = PacketSplitter(null, SpapiSecurityMask(), byteArrayOf(0x12, 0x34, 1, 0, 0, 0), 20).single()
        // Setting bit 0x10 in the first header byte is what turns this packet into the error
        // response the assertions expect.
        packet[0] = (packet[0].toInt() or 0x10).toByte()

        // Delivered with status 0, so only the packet content makes the read fail.
        operation.onCharacteristicRead(read.characteristic, 0, packet)

        // The read ends in the error state with no value kept.
        assertEquals(BleOperation.STATE_ERROR, operation.state)
        assertNull(operation.value)
    }

    @Test
    fun retriedWriteWaitsForANewResponse() {
        val reference = SpapiOverBle.operation()
        val write = BleCharacteristicWriteOperation(reference.service, reference.characteristic, byteArrayOf(1))
        // A first response completes the write.
        write.onCharacteristicWrite(reference.characteristic, 0)

        write.resetForRetry()

        // After the reset the write waits for a response again instead of keeping the earlier one.
        assertTrue(write.isWaitingForWriteResponse)
    }

    @Test
    fun pauseIsCompleteOnceItHasRun() {
        var ran = false
        val pause = BlePauseOperation { ran = true }
        // A proxy that returns null for every call, since the pause only runs its block.
        val gatt = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CompatBluetoothGatt::class.java)) { _, _, _ -> null } as CompatBluetoothGatt

        pause.execute(gatt)

        assertTrue(ran)
        // The pause is complete right after executing.
        assertTrue(pause.isComplete)
    }
}
