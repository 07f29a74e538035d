package com.privario.cdm

/**
 * The input source which can be used for an audio stream
 *
 * @property manualTelecoil The manual telecoil method
 * @property autoTelecoil The auto telecoil method
 * @property fm The FM method
 * @property pac The PAC method
 * @property lapel The lapel method
 * @property telecoilBooster The telecoil booster method
 * @property phoneClip The phone clip method
 * @property miniMic The mini mic method
 * @property tvStreamer The tv streamer method
 * @property microphoneInUse The microphone in use
 * @property leaStream The Low Energy Audio stream
 *
 */
public open class CDMSoundProcessorUsageMetricsInputSource public constructor(
    public val manualTelecoil: UInt? = null,
    public val autoTelecoil: UInt? = null,
    public val fm: UInt? = null,
    public val pac: UInt? = null,
    public val lapel: UInt? = null,
    public val telecoilBooster: UInt? = null,
    public val phoneClip: UInt? = null,
    public val miniMic: UInt? = null,
    public val tvStreamer: UInt? = null,
    public val microphoneInUse: UInt? = null,
    public val leaStream: UInt? = null
): CDMEntity() {
    public companion object {
        /**
         * The serial Version UID
         */
        private const val serialVersionUID: Long = 1
    }

    /**
     * Keys used for the input source
     */
    internal object Key {
        /**
         * Json key for [manualTelecoil]
         */
        internal const val MANUAL_TELECOIL: String = "manualTelecoil"

        /**
         * Json key for [autoTelecoil]
         */
        internal const val AUTO_TELECOIL: String = "autoTelecoil"

        /**
         * Json key for [fm]
         */
        internal const val FM: String = "fm"

        /**
         * Json key for [pac]
         */
        internal const val PAC: String = "pac"

        /**
         * Json key for [lapel]
         */
        internal const val LAPEL: String = "lapel"

        /**
         * Json key for [telecoilBooster]
         */
        internal const val TELECOIL_BOOSTER: String = "telecoilBooster"

        /**
         * Json key for [phoneClip]
         */
        internal const val PHONE_CLIP: String = "phoneClip"

        /**
         * Json key for [miniMic]
         */
        internal const val MINI_MIC: String = "miniMic"

        /**
         * Json key for [tvStreamer]
         */
        internal const val TV_STREAMER: String = "tvStreamer"

        /**
         * Json key for [microphoneInUse]
         */
        internal const val MICROPHONE_IN_USE: String = "microphoneInUse"

        /**
         * Json key for [leaStream]
         */
        internal const val LEA_STREAM: String = "leaStream"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, not an instance check, so a subclass instance is never equal to a
        // base instance even with the same values; this keeps equals symmetric for this open
        // class.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsInputSource

        // All eleven fields take part in equality; a field added to the constructor must be added
        // here and in hashCode, or equal objects could hash differently.
        if (manualTelecoil != other.manualTelecoil) return false
        if (autoTelecoil != other.autoTelecoil) return false
        if (fm != other.fm) return false
        if (pac != other.pac) return false
        if (lapel != other.lapel) return false
        if (telecoilBooster != other.telecoilBooster) return false
        if (phoneClip != other.phoneClip) return false
        if (miniMic != other.miniMic) return false
        if (tvStreamer != other.tvStreamer) return false
        if (microphoneInUse != other.microphoneInUse) return false
        if (leaStream != other.leaStream) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, so an all-null instance hashes to 0. Each step multiplies by 31
        // before adding the next field, so field order changes the result, and overflow simply
        // wraps.
        var result = manualTelecoil?.hashCode() ?: 0
        result = 31 * result + (autoTelecoil?.hashCode() ?: 0)
        result = 31 * result + (fm?.hashCode() ?: 0)
        result = 31 * result + (pac?.hashCode() ?: 0)
        result = 31 * result + (lapel?.hashCode() ?: 0)
        result = 31 * result + (telecoilBooster?.hashCode() ?: 0)
        result = 31 * result + (phoneClip?.hashCode() ?: 0)
        result = 31 * result + (miniMic?.hashCode() ?: 0)
        result = 31 * result + (tvStreamer?.hashCode() ?: 0)
        result = 31 * result + (microphoneInUse?.hashCode() ?: 0)
        result = 31 * result + (leaStream?.hashCode() ?: 0)
        return result
    }

    /**
     * @return A [Map] representation of this class where the keys are the CDM key values
     */
    override fun toJson(): Map<String, Any?> {
        // A linked map keeps insertion order, so the keys always come out in the order written
        // below.
        return linkedMapOf<String, Any?>()
            .apply {
                // Every key is written even when its value is null, so the map always holds all
                // eleven keys. UInt is widened to Long so values above Int.MAX_VALUE keep their
                // value, e.g. 4294967295u becomes 4294967295L rather than -1.
                put(Key.MANUAL_TELECOIL, manualTelecoil?.toLong())
                put(Key.AUTO_TELECOIL, autoTelecoil?.toLong())
                put(Key.FM, fm?.toLong())
                put(Key.PAC, pac?.toLong())
                put(Key.LAPEL, lapel?.toLong())
                put(Key.TELECOIL_BOOSTER, telecoilBooster?.toLong())
                put(Key.PHONE_CLIP, phoneClip?.toLong())
                put(Key.MINI_MIC, miniMic?.toLong())
                put(Key.TV_STREAMER, tvStreamer?.toLong())
                put(Key.MICROPHONE_IN_USE, microphoneInUse?.toLong())
                put(Key.LEA_STREAM, leaStream?.toLong())
            }
    }

    /**
     * This method is invoked during serialisation and returns the object which should be written instead of this object.
     *
     * It is not used in this class or when interacting with the class externally.
     */
    override fun writeReplace(): Any {
        // The serialised form is the JSON text plus this type name, so a Java serialisation stream
        // holds no field layout for this class; adding or renaming keys changes what earlier
        // streams decode to.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsInputSource")
    }
}
