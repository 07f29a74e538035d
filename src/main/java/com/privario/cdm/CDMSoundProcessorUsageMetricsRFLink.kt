package com.privario.cdm

/**
 * Sound Processor Usage Metrics RF Link
 */
open class CDMSoundProcessorUsageMetricsRFLink(
    public val poorLinkIntegrity: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    public val missed1Ct: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    public val missedTelemetry: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    public val linkInterference: CDMSoundProcessorUsageMetricsSlotCounters? = null
) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact runtime class comparison rather than an is-check, so instances of a subclass of
        // this open class are never equal to base instances.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsRFLink

        if (poorLinkIntegrity != other.poorLinkIntegrity) return false
        if (missed1Ct != other.missed1Ct) return false
        if (missedTelemetry != other.missedTelemetry) return false
        if (linkInterference != other.linkInterference) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combination in declaration order; null counters contribute 0 so
        // equal objects hash equally.
        var result = poorLinkIntegrity?.hashCode() ?: 0
        result = 31 * result + (missed1Ct?.hashCode() ?: 0)
        result = 31 * result + (missedTelemetry?.hashCode() ?: 0)
        result = 31 * result + (linkInterference?.hashCode() ?: 0)
        return result
    }

    /**
     * Mapping from [CDMSoundProcessorUsageMetricsRFLink] to JSON.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            // Null counters are kept as explicit null values rather than being left out of the
            // map.
            put(Key.POOR_LINK_INTEGRITY, poorLinkIntegrity?.toJson())
            put(Key.MISSED1_CT, missed1Ct?.toJson())
            put(Key.MISSED_TELEMETRY, missedTelemetry?.toJson())
            put(Key.LINK_INTERFERENCE, linkInterference?.toJson())
        }
    }

    /**
     * Component keys
     */
    public object Key {
        public const val POOR_LINK_INTEGRITY: String = "poorLinkIntegrity"
        /**
         * The key keeps the property's exact spelling, including the digit, so JSON written
         * earlier still maps back to missed1Ct.
         */
        public const val MISSED1_CT: String = "missed1Ct"
        public const val MISSED_TELEMETRY: String = "missedTelemetry"
        public const val LINK_INTERFERENCE: String = "linkInterference"
    }

    /**
     * This method returns a replacement object that will be serialised by using the [CDMSerialised] class.
     */
    override fun writeReplace(): Any {
        // Serialised form is the JSON string tagged with this class's simple name, so the key
        // names above define the stored format.
        return CDMSerialised(toJson().toRawJson().toRawString(), CDMSoundProcessorUsageMetricsRFLink::class.java.simpleName)
    }

    public companion object {
        private const val serialVersionUID: Long = 1L
    }
}
