package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.LeaErrorRateActualVal
import com.privario.spapi.`val`.LeaErrorRateTotalVal
import com.privario.spapi.`val`.LeaErrorRateVal
import com.privario.spapi.`val`.Proximity2ErrorRateActualVal
import com.privario.spapi.`val`.Proximity2ErrorRateTotalVal
import com.privario.spapi.`val`.Proximity2ErrorRateVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.WirelessStreamingLinkQualityVal
import com.privario.spapi.attr.WirelessStreamingLinkQualityAttr

/**
 * Simulates wireless streaming statistics: each tick adds packet counts to the LEA or Proximity2
 * counters, depending on the active audio input type.
 */
class SimulatedWirelessModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    companion object {
        /**
         * Internal number of packets sent per tick.
         */
        const val PACKETS_PER_TICK = 20
    }

    /**
     * The estimated error rate for streaming over LEA, expressed as a value between 0 (no packets lost) and
     * 1 (all packets lost).
     */
    var leaErrorRate: Float = 0f

    /**
     * The estimated error rate for streaming over Proximity2, expressed as a value between 0 (no packets lost) and
     * 1 (all packets lost).
     */
    var proximity2ErrorRate: Float = 0f

    /**
     * The actual number of packets sent by LEA. This increments every tick as long as LEA is the currently
     * active audio input.
     */
    var leaActual: Long = 0L

    /**
     * The total number of packets sent by LEA. This increments every tick as long as LEA is the currently
     * active audio input.
     */
    var leaTotal: Long = 0L

    /**
     * The actual number of packets sent by Proximity2. This increments every tick as long as Proximity2 is the currently
     * active audio input.
     */
    var proximity2Actual: Long = 0L

    /**
     * The total number of packets sent by Proximity2. This increments every tick as long as Proximity2 is the currently
     * active audio input.
     */
    var proximity2Total: Long = 0L

    /**
     * Only the link quality ID is served here. Every other ID falls through to the base model so
     * its attributes stay readable.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? {

        return when (spapiId) {
            // Wireless streaming link quality
            WirelessStreamingLinkQualityAttr.ENTITY_ID -> ::getWirelessStreamingLinkQuality
            else -> super.findAttributeRead(spapiId)
        }
    }

    /**
     * Builds a fresh value from the counters on every read. Callers see running totals since
     * creation, not a per-tick delta.
     */
    fun getWirelessStreamingLinkQuality(): WirelessStreamingLinkQualityVal {

        return WirelessStreamingLinkQualityVal().apply {

            proximity2ErrorRate = Proximity2ErrorRateVal().apply {
                total = Proximity2ErrorRateTotalVal(proximity2Total)
                actual = Proximity2ErrorRateActualVal(proximity2Actual)
            }

            leaErrorRate = LeaErrorRateVal().apply {
                total = LeaErrorRateTotalVal(leaTotal)
                actual = LeaErrorRateActualVal(leaActual)
            }
        }
    }

    /**
     * The two branches use input types that never overlap, so at most one counter pair advances
     * per tick. With no active input, neither does.
     */
    override fun tick(tickCount: Long) {

        val currentActiveAudioInput = spapiCore.audioInputsModel.currentActiveAudioInput

        if (currentActiveAudioInput.`is`(StatusCurrentAudioInputActiveVal.Enum.ACTIVE) &&
            spapiCore.audioInputsModel.currentAudioInputType.`is`(AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO)
        ) {

            // toLong() truncates toward zero. For example, an error rate of 0.01 gives 20 * 0.99 =
            // 19.8, which becomes 19. Small nonzero rates therefore still lose a whole packet per
            // tick, and actual never exceeds total while the rate is in 0..1.
            val packetsReceived = (PACKETS_PER_TICK * (1 - leaErrorRate)).toLong()

            leaTotal += PACKETS_PER_TICK
            leaActual += packetsReceived
        }

        // Bluetooth bridge and all three broadcast stream slots count as Proximity2 traffic. An
        // input type listed in neither branch leaves both counter pairs unchanged.
        if (spapiCore.audioInputsModel.currentActiveAudioInput.`is`(StatusCurrentAudioInputActiveVal.Enum.ACTIVE) &&
            (
                spapiCore.audioInputsModel.currentAudioInputType.`is`(AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE) ||
                    spapiCore.audioInputsModel.currentAudioInputType.`is`(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1) ||
                    spapiCore.audioInputsModel.currentAudioInputType.`is`(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2) ||
                    spapiCore.audioInputsModel.currentAudioInputType.`is`(AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3)
                )
        ) {

            // Truncated the same way as the LEA count. For example, a rate of 0.5 gives 10
            // received out of 20.
            val packetsReceived = (PACKETS_PER_TICK * (1 - proximity2ErrorRate)).toLong()

            proximity2Total += PACKETS_PER_TICK
            proximity2Actual += packetsReceived
        }
    }
}
