/*
 * An immutable value holds three optional unsigned reconnect counts, one per wireless accessory
 * field. It is compared by value and written as a JSON map under the Key names. As with other
 * CDMEntity types here, Java serialisation writes a CDMSerialised that carries the raw JSON string
 * and the class name.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsWirelessReconnect(
    val miniMic: UInt? = null,
    val tvStreamer: UInt? = null,
    val phoneClip: UInt? = null
) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass of this open class never equals a base
        // instance.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsWirelessReconnect

        if (miniMic != other.miniMic) return false
        if (tvStreamer != other.tvStreamer) return false
        if (phoneClip != other.phoneClip) return false

        return true
    }

    override fun hashCode(): Int {
        // A null count adds 0, so an instance with all three counts absent hashes to 0.
        var result = miniMic?.hashCode() ?: 0
        result = 31 * result + (tvStreamer?.hashCode() ?: 0)
        result = 31 * result + (phoneClip?.hashCode() ?: 0)
        return result
    }

    /**
     * Values are widened to Long so large UInt counts stay positive. Null counts are still set, so
     * the map always holds three keys.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            set(CDMSoundProcessorUsageMetricsWirelessReconnect.Key.MINI_MIC, miniMic?.toLong())
            set(CDMSoundProcessorUsageMetricsWirelessReconnect.Key.TV_STREAMER, tvStreamer?.toLong())
            set(CDMSoundProcessorUsageMetricsWirelessReconnect.Key.PHONE_CLIP, phoneClip?.toLong())
        }
    }

    // Java serialisation goes through the JSON representation.
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(),
        "CDMSoundProcessorUsageMetricsWirelessReconnect")

    @Suppress("unused")
    object Key {
        // The JSON field names live here, so renaming a constant changes the serialised output.
        const val MINI_MIC = "miniMic"
        const val TV_STREAMER = "tvStreamer"
        const val PHONE_CLIP = "phoneClip"
    }

    @Suppress("unused", "ConstPropertyName")
    companion object {
        /**
         * A fixed version id of 1 applies to the CDMSerialised written by writeReplace.
         */
        private const val serialVersionUID: Long = 1L
    }
}
