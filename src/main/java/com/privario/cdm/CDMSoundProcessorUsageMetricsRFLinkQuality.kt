/*
 * Holds five optional unsigned IDLC counters for one RF link and moves them between objects, JSON
 * maps and Java serialisation. toJson writes each counter under a Key name, and fromJsonStrict
 * reads the same names back through UInt.fromJson, so a round trip gives an object that compares
 * equal. Equality and hashing compare all five counters by value. Java serialisation replaces the
 * object with a CDMSerialised that holds the JSON text and the type name, and updateJson passes
 * maps through unchanged.
 */
package com.privario.cdm

/**
 * This entity provides information about an RF link quality.
 *
 * @property idlcRetries Total packet retries on IDLC.
 * @property idlcPacketsSent Total packets sent on IDLC.
 * @property idlcTimeouts Total timeouts on IDLC.
 * @property idlcPacketsReceivedValidCrc Total packets received with valid cyclic redundancy check (CRC) on IDLC.
 * @property idlcPacketsReceivedInvalidCrc Total packets received with invalid CRC on IDLC.
 */
public open class CDMSoundProcessorUsageMetricsRFLinkQuality(
    @get:JsonName("idlcRetries")
    public val idlcRetries: UInt? = null,
    @get:JsonName("idlcPacketsSent")
    public val idlcPacketsSent: UInt? = null,
    @get:JsonName("idlcTimeouts")
    public val idlcTimeouts: UInt? = null,
    @get:JsonName("idlcPacketsReceivedValidCrc")
    public val idlcPacketsReceivedValidCrc: UInt? = null,
    @get:JsonName("idlcPacketsReceivedInvalidCrc")
    public val idlcPacketsReceivedInvalidCrc: UInt? = null,
) : CDMEntity() {

    public companion object {
        private const val serialVersionUID: Long = 1
    }

    public override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Because the runtime classes must match, an instance of a subclass of this open class
        // never equals a base instance, even when all five counters are the same.
        if (javaClass != other?.javaClass) return false

        // The class check above has already passed, so this cast cannot throw.
        other as CDMSoundProcessorUsageMetricsRFLinkQuality

        if (idlcRetries != other.idlcRetries) return false
        if (idlcPacketsSent != other.idlcPacketsSent) return false
        if (idlcTimeouts != other.idlcTimeouts) return false
        if (idlcPacketsReceivedValidCrc != other.idlcPacketsReceivedValidCrc) return false
        if (idlcPacketsReceivedInvalidCrc != other.idlcPacketsReceivedInvalidCrc) return false

        return true
    }

    public override fun hashCode(): Int {
        // A null counter hashes as 0, so an object with all five counters null has hash 0. The
        // same five fields feed equals, so equal objects get equal hashes.
        var result = idlcRetries.hashCode()
        result = 31 * result + idlcPacketsSent.hashCode()
        result = 31 * result + idlcTimeouts.hashCode()
        result = 31 * result + idlcPacketsReceivedValidCrc.hashCode()
        result = 31 * result + idlcPacketsReceivedInvalidCrc.hashCode()
        return result
    }

    /**
     * Every key is written, so a null counter becomes an entry with a null value rather than a
     * missing key.
     */
    public override fun toJson(): Map<String, Any?> {
        val properties = mutableMapOf<String, Any?>()

        // toLong keeps the full unsigned range, so UInt.MAX_VALUE 4294967295 stays 4294967295,
        // whereas reading the same bits as a signed Int would give -1.
        properties[Key.IDLC_RETRIES] = idlcRetries?.toLong()
        properties[Key.IDLC_PACKETS_SENT] = idlcPacketsSent?.toLong()
        properties[Key.IDLC_TIMEOUTS] = idlcTimeouts?.toLong()
        properties[Key.IDLC_PACKETS_RECEIVED_VALID_CRC] = idlcPacketsReceivedValidCrc?.toLong()
        properties[Key.IDLC_PACKETS_RECEIVED_INVALID_CRC] = idlcPacketsReceivedInvalidCrc?.toLong()

        return properties
    }

    public object Key {
        const val IDLC_RETRIES = "idlcRetries"
        const val IDLC_PACKETS_SENT = "idlcPacketsSent"
        const val IDLC_TIMEOUTS = "idlcTimeouts"
        const val IDLC_PACKETS_RECEIVED_VALID_CRC = "idlcPacketsReceivedValidCrc"
        const val IDLC_PACKETS_RECEIVED_INVALID_CRC = "idlcPacketsReceivedInvalidCrc"
    }

    /**
     * Java serialisation writes the returned CDMSerialised in place of this object, storing the
     * counters as raw JSON text together with this type name.
     */
    public override fun writeReplace(): Any = com.privario.cdm.CDMSerialised(
        json = toJson().toRawJson().toRawString(),
        typeName = "CDMSoundProcessorUsageMetricsRFLinkQuality",
    )
}

/**
 * Works like a data-class copy: each argument defaults to the current value. For example,
 * copy(idlcTimeouts = 5u) changes only that counter, and passing null explicitly clears one.
 */
public fun CDMSoundProcessorUsageMetricsRFLinkQuality.copy(
    idlcRetries: UInt? = this.idlcRetries,
    idlcPacketsSent: UInt? = this.idlcPacketsSent,
    idlcTimeouts: UInt? = this.idlcTimeouts,
    idlcPacketsReceivedValidCrc: UInt? = this.idlcPacketsReceivedValidCrc,
    idlcPacketsReceivedInvalidCrc: UInt? = this.idlcPacketsReceivedInvalidCrc,
): CDMSoundProcessorUsageMetricsRFLinkQuality = CDMSoundProcessorUsageMetricsRFLinkQuality(
    idlcRetries,
    idlcPacketsSent,
    idlcTimeouts,
    idlcPacketsReceivedValidCrc,
    idlcPacketsReceivedInvalidCrc,
)

/**
 * Parses [CDMSoundProcessorUsageMetricsRFLinkQuality] from a [json] map.
 */
public fun CDMSoundProcessorUsageMetricsRFLinkQuality.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsRFLinkQuality =
    fromJsonStrict(
        json = json,
    )

/**
 * Parses [CDMSoundProcessorUsageMetricsRFLinkQuality] from a [json] map.
 */
public fun CDMSoundProcessorUsageMetricsRFLinkQuality.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsRFLinkQuality =
    json.parseJson {
        // When a lookup yields null, ?.let skips UInt.fromJson and leaves that counter null.
        CDMSoundProcessorUsageMetricsRFLinkQuality(
            idlcRetries = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsRFLinkQuality.Key.IDLC_RETRIES)?.let { value -> UInt.fromJson(value) },
            idlcPacketsSent = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsRFLinkQuality.Key.IDLC_PACKETS_SENT)?.let { value -> UInt.fromJson(value) },
            idlcTimeouts = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsRFLinkQuality.Key.IDLC_TIMEOUTS)?.let { value -> UInt.fromJson(value) },
            idlcPacketsReceivedValidCrc = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsRFLinkQuality.Key.IDLC_PACKETS_RECEIVED_VALID_CRC)?.let { value -> UInt.fromJson(value) },
            idlcPacketsReceivedInvalidCrc = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsRFLinkQuality.Key.IDLC_PACKETS_RECEIVED_INVALID_CRC)?.let { value -> UInt.fromJson(value) },
        )
    }

/**
 * Returns the given map for every fromSchemaVersion, so JSON stored under any schema version is
 * parsed as it is.
 */
public fun CDMSoundProcessorUsageMetricsRFLinkQuality.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    return json
}
