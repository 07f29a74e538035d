/*
 * Drives the client's spapiProxy with raw packets built by PacketSplitter. One test writes through
 * the proxy, reads the value back through the typed attribute and through the proxy, and checks
 * the response packet and the notified bytes. Another sends two malformed reads that must both end
 * in errors.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.attr.ControlVolumeAttr
import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder
import com.privario.spapi.transport.ble.packet.PacketSplitter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

/**
 * The raw byte proxy that remote assist drives: SPAPI packets in, packets out, and the processor's
 * notifications passed on as bytes.
 */
class SimulatedSpapiProxyTest {

    private val client = SimulatedSpapiClient(SimulatedSpapiManager.BILATERAL_RIGHT_RECORD)
    private val proxy = client.spapiProxy

    @After
    fun tearDown() {
        client.spapiCore.stopSimulation()
    }

    /**
     * The request bytes are the id's high byte, its low byte, then each value cut to one byte,
     * split by PacketSplitter with a size of 20; with no values the request carries only the id.
     */
    private fun request(id: Int, vararg value: Int): List<ByteArray> =
        PacketSplitter(null, SpapiSecurityMask(), byteArrayOf((id shr 8).toByte(), id.toByte()) +
                ByteArray(value.size) { value[it].toByte() }, 20).toList()

    @Test
    fun writeThenReadRawAttribute() {
        // Subscribed before the write, so the write's notification is recorded.
        val notifications = proxy.notifications.test()

        // Writes the value 7 to the volume attribute.
        proxy.writeAttribute(request(ControlVolumeAttr.ENTITY_ID, 7), ControlVolumeAttr.ENTITY_ID).blockingGet()

        assertEquals(7, ControlVolumeAttr(client).read().blockingGet().get().toInt())
        // The reply must fit in one packet that is both the first and the last.
        val response = proxy.readAttribute(request(ControlVolumeAttr.ENTITY_ID)).blockingGet().single()
        assertTrue(PacketHeaderDecoder.isFirstPacket(response) && PacketHeaderDecoder.isLastPacket(response))
        // After the response's first two bytes, the payload is just the value 7.
        assertArrayEquals(byteArrayOf(7), response.copyOfRange(2, response.size))

        // The write is notified as the id followed by the value.
        val notified = notifications.awaitCount(1).values().first()
        // 7 following the id's two bytes, high byte first.
        assertArrayEquals(byteArrayOf((ControlVolumeAttr.ENTITY_ID shr 8).toByte(), ControlVolumeAttr.ENTITY_ID.toByte(), 7), notified)
    }

    @Test
    fun malformedRequestsAreRefused() {
        // A lone one-byte packet must fail; the 5 s timeout turns a read that never answers into a
        // failure too.
        assertTrue(proxy.readAttribute(listOf(byteArrayOf(0x60))).materialize().timeout(5, TimeUnit.SECONDS).blockingGet().isOnError)
        // Each packet is copied and bit 0x40 of its first byte is cleared before sending, and the
        // read of these altered packets must fail.
        val notFirst = request(ControlVolumeAttr.ENTITY_ID).map { it.copyOf().also { packet -> packet[0] = (packet[0].toInt() and 0xBF).toByte() } }
        assertTrue(proxy.readAttribute(notFirst).materialize().blockingGet().isOnError)
    }
}
