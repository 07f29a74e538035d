/*
 * Holds four optional groups of slot counters for RF link integrity and maps them to and from
 * JSON. toJson writes the groups under the Key names, and fromJsonStrict reads them back with
 * matching string literals inside parseJson. Each group is converted by the slot-counters entity's
 * own toJson or fromJson. writeReplace sends Java serialisation through CDMSerialised using the
 * JSON text, so the JSON mapping also decides what a serialised instance contains. equals and
 * hashCode cover all four groups in declaration order.
 */
package com.privario.cdm

/**
 * This entity provides counters related to Radio Frequency (RF) link integrity during the
 * processing period.
 *
 * @property poorLinkIntegrity Slot counters for poor wireless link integrity.
 * @property missed1Ct Counter for occurrences of link integrity below critical level without recovery.
 * @property missedTelemetry Slot counters for telemetry timeouts.
 * @property linkInterference Slot counters for link interference.
 */
open class CDMSoundProcessorUsageMetricsRFLink(
    @get:JsonName("poorLinkIntegrity")
    public val poorLinkIntegrity: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    @get:JsonName("missed1Ct")
    public val missed1Ct: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    @get:JsonName("missedTelemetry")
    public val missedTelemetry: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    @get:JsonName("linkInterference")
    public val linkInterference: CDMSoundProcessorUsageMetricsSlotCounters? = null
) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass of this open class never compares
        // equal to a base instance.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsRFLink

        // Groups are compared in declaration order, and the first mismatch returns false.
        if (poorLinkIntegrity != other.poorLinkIntegrity) return false
        if (missed1Ct != other.missed1Ct) return false
        if (missedTelemetry != other.missedTelemetry) return false
        if (linkInterference != other.linkInterference) return false

        return true
    }

    override fun hashCode(): Int {
        // If all four groups are null the hash is 0. If only missed1Ct is set and it hashes to 2,
        // the steps give 2, 62, then 31*62 = 1922.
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
            // A null group is still put as a key with a null value, so the map always holds all
            // four keys.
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
        public const val MISSED1_CT: String = "missed1Ct"
        public const val MISSED_TELEMETRY: String = "missedTelemetry"
        public const val LINK_INTERFERENCE: String = "linkInterference"
    }

    /**
     * This method returns a replacement object that will be serialised by using the [CDMSerialised] class.
     */
    override fun writeReplace(): Any {
        // The recorded name comes from this declared class, not the runtime class, so a subclass
        // instance is stored under this name too.
        return CDMSerialised(toJson().toRawJson().toRawString(), CDMSoundProcessorUsageMetricsRFLink::class.java.simpleName)
    }

    public companion object {
        /**
         * As a companion const, this becomes a static field on the outer class, which is where
         * Java serialisation looks for it.
         */
        private const val serialVersionUID: Long = 1L
    }
}

/**
 * Each parameter defaults to the receiver's group, so naming one argument replaces only that
 * group. The result is always the base class.
 */
public fun CDMSoundProcessorUsageMetricsRFLink.copy(
    poorLinkIntegrity: CDMSoundProcessorUsageMetricsSlotCounters? = this.poorLinkIntegrity,
    missed1Ct: CDMSoundProcessorUsageMetricsSlotCounters? = this.missed1Ct,
    missedTelemetry: CDMSoundProcessorUsageMetricsSlotCounters? = this.missedTelemetry,
    linkInterference: CDMSoundProcessorUsageMetricsSlotCounters? = this.linkInterference,
): CDMSoundProcessorUsageMetricsRFLink = CDMSoundProcessorUsageMetricsRFLink(
    poorLinkIntegrity,
    missed1Ct,
    missedTelemetry,
    linkInterference,
)

/**
 * Parses [CDMSoundProcessorUsageMetricsRFLink] from a [json] map.
 */
public fun CDMSoundProcessorUsageMetricsRFLink.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsRFLink =
    fromJsonStrict(
        json = json,
    )

/**
 * Parses [CDMSoundProcessorUsageMetricsRFLink] from a [json] map.
 */
public fun CDMSoundProcessorUsageMetricsRFLink.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsRFLink =
    json.parseJson {
        // A group is parsed only when its lookup yields an object. A null lookup leaves that field
        // null.
        CDMSoundProcessorUsageMetricsRFLink(
            poorLinkIntegrity = tryLookupOptionalObject("poorLinkIntegrity")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
            missed1Ct = tryLookupOptionalObject("missed1Ct")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
            missedTelemetry = tryLookupOptionalObject("missedTelemetry")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
            linkInterference = tryLookupOptionalObject("linkInterference")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
        )
    }

public fun CDMSoundProcessorUsageMetricsRFLink.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    // Returns the map as-is for every fromSchemaVersion, so no key is renamed or added between
    // schema versions.
    return json
}
