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
data class CDMSoundProcessorUsageMetricsRFLink(
    @get:JsonName("poorLinkIntegrity")
    val poorLinkIntegrity: CDMSoundProcessorUsageMetricsSlotCounters?,
    @get:JsonName("missed1Ct")
    val missed1Ct: CDMSoundProcessorUsageMetricsSlotCounters?,
    @get:JsonName("missedTelemetry")
    val missedTelemetry: CDMSoundProcessorUsageMetricsSlotCounters?,
    @get:JsonName("linkInterference")
    val linkInterference: CDMSoundProcessorUsageMetricsSlotCounters?,
) : CDMEntity() {
    /**
     * Empty companion that exists only as a receiver for the fromJson, fromJsonStrict and
     * updateJson extensions.
     */
    companion object
}

/**
 * Mirrors the data class copy so callers can replace some of the slot counters and keep the rest;
 * omitted arguments fall back to the current values.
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
        // Each absent key yields null rather than failing, so an empty map parses to an entity
        // with all four counters null.
        CDMSoundProcessorUsageMetricsRFLink(
            poorLinkIntegrity = tryLookupOptionalObject("poorLinkIntegrity")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
            missed1Ct = tryLookupOptionalObject("missed1Ct")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
            missedTelemetry = tryLookupOptionalObject("missedTelemetry")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
            linkInterference = tryLookupOptionalObject("linkInterference")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson),
        )
    }

/**
 * Hook for migrating older JSON before parsing.
 */
public fun CDMSoundProcessorUsageMetricsRFLink.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    // Returned unchanged because no schema version needs a migration step for this entity;
    // fromSchemaVersion is not read.
    return json
}
