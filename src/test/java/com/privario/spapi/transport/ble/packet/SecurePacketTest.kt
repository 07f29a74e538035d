/*
 * Tests the secure packet layer: PacketSplitter, PacketAssembler and PacketHeaderDecoder. An
 * encrypted payload is split with a session and a security mask into packets of at most 20 bytes,
 * checked header by header, and assembled back. Further tests cover the plain case without a
 * session, an assembler dropping an unfinished stream when a new first packet arrives, and the
 * padding count read back from a header. The encrypted case relies on slot 3 being set in the
 * session's crypto info, which the headers then report as their slot.
 */
package com.privario.spapi.transport.ble.packet

import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.transport.ble.`val`.BlePacketHeaderPaddingCountVal
import com.privario.spapi.transport.ble.`val`.BlePacketHeaderVal
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream

/**
 * The secure packet layer: payloads are split into encrypted, sequenced packets of the session's
 * slot and assembled back.
 */
class SecurePacketTest {

    /**
     * The simulation is stopped at once; the client only supplies the session.
     */
    private val client = SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_RIGHT_RECORD).also {
        it.spapiCore.stopSimulation()
    }

    /** The session demo mode uses, with slot 3 holding a basic session key. */
    private val session = SimulatedSpapiManager().spapiCryptoSessionFactory
        .createSession(SpapiConfig.Builder().build()) { client }
        .apply { cryptoInfoBySlot[3] = SpapiCryptoSession.CryptoInfo(0, SpapiSecurityMask(1L)) }

    @Test
    fun encryptedPayloadIsSplitIntoSequencedPacketsAndAssembledBack() {
        // 100 bytes cannot fit in one 20-byte packet, so several are produced.
        val payload = ByteArray(100) { it.toByte() }

        val packets = PacketSplitter(session, SpapiSecurityMask(1L), payload, 20).toList()

        assertTrue(packets.size > 1)
        assertTrue(PacketHeaderDecoder.isFirstPacket(packets.first()))
        assertTrue(PacketHeaderDecoder.isLastPacket(packets.last()))
        packets.forEachIndexed { index, packet ->
            assertTrue(packet.size <= 20)
            assertTrue(PacketHeaderDecoder.isEncrypted(packet))
            // Each packet's header names slot 3, where the session holds the key for this mask.
            assertEquals(3, PacketHeaderDecoder.slot(packet))
            // Only the first packet carries the first-packet flag.
            assertEquals(index > 0, !PacketHeaderDecoder.isFirstPacket(packet))
        }

        val assembler = PacketAssembler(session)
        packets.forEach { assembler.add(it) }
        // Complete after the last packet, with the buffer holding the decrypted payload.
        assertTrue(assembler.isComplete)
        assertArrayEquals(payload, assembler.buffer)
    }

    @Test
    fun plainPayloadNeedsNoSession() {
        val payload = byteArrayOf(0x12, 0x34, 5)
        val packets = PacketSplitter(null, SpapiSecurityMask(), payload, 20).toList()
        // Three bytes fit in a single unencrypted packet.
        assertEquals(1, packets.size)
        assertTrue(PacketHeaderDecoder.isUnencrypted(packets.single()))

        // A plain stream assembles without any session.
        val assembler = PacketAssembler(null)
        assembler.add(packets.single())
        assertArrayEquals(payload, assembler.buffer)
    }

    @Test
    fun firstPacketDropsAnUnfinishedStream() {
        val payload = byteArrayOf(0x12, 0x34, 5)
        val assembler = PacketAssembler(null)
        // The first packet of a 40-byte stream, which needs more packets that never arrive.
        assembler.add(PacketSplitter(null, SpapiSecurityMask(), ByteArray(40), 20).first())
        // A new first packet restarts assembly, so the buffer holds only the new payload.
        assembler.add(PacketSplitter(null, SpapiSecurityMask(), payload, 20).single())
        assertArrayEquals(payload, assembler.buffer)
    }

    @Test
    fun paddingCountIsReadBackFromTheHeader() {
        // A header with a padding count of 2 is serialized, and the decoder reads 2 back from its
        // bytes.
        val header = BlePacketHeaderVal().apply { setPaddingCount(BlePacketHeaderPaddingCountVal(2.toShort())) }
        assertEquals(2, PacketHeaderDecoder.paddingByteCount(header.toByteArray(ByteArrayOutputStream()).toByteArray()))
    }
}
