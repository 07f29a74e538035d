package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.cdm.CDMElectrodeComplianceObservationResult

/**
 * Result of a compliance measurement: the slot parameters used, the overall outcome and the per-channel values.
 */
data class ComplianceMeasurements(
        val slotParameters: SlotParameters,
        val outcome: CDMElectrodeComplianceObservationResult,
        val measurements: List<ChannelValue<ChannelCompliance>>
)
