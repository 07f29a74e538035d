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
