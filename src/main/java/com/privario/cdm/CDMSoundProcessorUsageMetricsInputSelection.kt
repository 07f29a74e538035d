package com.privario.cdm

/**
 * Holds metrics describing input selection information
 *
 * @property manualTelecoil Sound processor usage metrics for the manual telecoil input
 *   source
 * @property autoTelecoil Sound processor usage metrics for the auto telecoil input
 *   source
 * @property fm Sound processor usage metrics for the FM input source
 * @property pac Sound processor usage metrics for the PAC input source
 * @property lapel Sound processor usage metrics for the lapel input source
 * @property telecoilBooster Sound processor usage metrics for the telecoil booster
 *   input source
 * @property miniMic Sound processor usage metrics for the MiniMic input source
 * @property tvStreamer Sound processor usage metrics for the TV streamer input source
 * @property phoneClip Sound processor usage metrics for the phone clip input source
 * @property microphone Sound processor usage metrics for the microphone input source
 * @property leaStream Sound processor usage metrics for the leaStream input source
 */
public open class CDMSoundProcessorUsageMetricsInputSelection
    /**
     * Every count is optional and defaults to null, so null means no value for that input source,
     * which is not the same as a count of zero.
     */
    constructor(
        public val manualTelecoil: UInt? = null,
        public val autoTelecoil: UInt? = null,
        public val fm: UInt? = null,
        public val pac: UInt? = null,
        public val lapel: UInt? = null,
        public val telecoilBooster: UInt? = null,
        public val miniMic: UInt? = null,
        public val tvStreamer: UInt? = null,
        public val phoneClip: UInt? = null,
        public val microphone: UInt? = null,
        public val leaStream: UInt? = null
    ) : CDMEntity() {
        public companion object {
            /**
             * Fixed at 1 for the serialised form; the type actually written to the stream is the
             * CDMSerialised from writeReplace.
             */
            private const val serialVersionUID = 1L
        }

        /** Represents a json key */
        public object Key {
            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.manualTelecoil] key */
            public const val MANUAL_TELECOIL: String = "manualTelecoil"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.autoTelecoil] key */
            public const val AUTO_TELECOIL: String = "autoTelecoil"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.fm] key */
            public const val FM: String = "fm"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.pac] key */
            public const val PAC: String = "pac"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.lapel] key */
            public const val LAPEL: String = "lapel"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.telecoilBooster] key */
            public const val TELECOIL_BOOSTER: String = "telecoilBooster"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.miniMic] key */
            public const val MINI_MIC: String = "miniMic"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.tvStreamer] key */
            public const val TV_STREAMER: String = "tvStreamer"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.phoneClip] key */
            public const val PHONE_CLIP: String = "phoneClip"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.microphone] key */
            public const val MICROPHONE: String = "microphone"

            /** Represents the [CDMSoundProcessorUsageMetricsInputSelection.leaStream] key */
            public const val LEA_STREAM: String = "leaStream"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass rather than using an is-check keeps equals symmetric, since the
            // class is open and a subclass instance is never equal to a base instance.
            if (javaClass != other?.javaClass) return false

            // The cast cannot fail here, because the class check above has already returned false
            // for null and for every other type.
            other as CDMSoundProcessorUsageMetricsInputSelection

            if (manualTelecoil != other.manualTelecoil) return false
            if (autoTelecoil != other.autoTelecoil) return false
            if (fm != other.fm) return false
            if (pac != other.pac) return false
            if (lapel != other.lapel) return false
            if (telecoilBooster != other.telecoilBooster) return false
            if (miniMic != other.miniMic) return false
            if (tvStreamer != other.tvStreamer) return false
            if (phoneClip != other.phoneClip) return false
            if (microphone != other.microphone) return false
            if (leaStream != other.leaStream) return false

            return true
        }

        // The fields are folded in the same order that equals compares them, and a null field adds
        // 0, so two equal instances always give the same hash.
        override fun hashCode(): Int {
            var result = manualTelecoil?.hashCode() ?: 0
            result = 31 * result + (autoTelecoil?.hashCode() ?: 0)
            result = 31 * result + (fm?.hashCode() ?: 0)
            result = 31 * result + (pac?.hashCode() ?: 0)
            result = 31 * result + (lapel?.hashCode() ?: 0)
            result = 31 * result + (telecoilBooster?.hashCode() ?: 0)
            result = 31 * result + (miniMic?.hashCode() ?: 0)
            result = 31 * result + (tvStreamer?.hashCode() ?: 0)
            result = 31 * result + (phoneClip?.hashCode() ?: 0)
            result = 31 * result + (microphone?.hashCode() ?: 0)
            result = 31 * result + (leaStream?.hashCode() ?: 0)
            return result
        }

        // Every key is always written, with a null value for an unset input source, so the map
        // always has eleven entries whichever fields are set.
        override fun toJson(): Map<String, Any?> =
            mutableMapOf<String, Any?>().apply {
                // Each UInt is widened to Long so the map holds a plain signed number; Long covers
                // the full UInt range, so a count such as 4294967295 stays 4294967295 instead of
                // wrapping to -1 as toInt() would.
                put("manualTelecoil", manualTelecoil?.toLong())
                put("autoTelecoil", autoTelecoil?.toLong())
                put("fm", fm?.toLong())
                put("pac", pac?.toLong())
                put("lapel", lapel?.toLong())
                put("telecoilBooster", telecoilBooster?.toLong())
                put("miniMic", miniMic?.toLong())
                put("tvStreamer", tvStreamer?.toLong())
                put("phoneClip", phoneClip?.toLong())
                put("microphone", microphone?.toLong())
                put("leaStream", leaStream?.toLong())
            }

        // Java serialisation stores the JSON text and the type name in a CDMSerialised instead of
        // the fields, so reading the stream back depends on that JSON form, not on this field
        // layout.
        override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsInputSelection")
    }
