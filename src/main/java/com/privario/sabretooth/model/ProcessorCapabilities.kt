/*
 * Turns a set of capability IDs reported for a processor into named boolean flags, each true when
 * its fixed ID is in the set. The flags are computed once, at construction, so adding to or
 * removing from ids afterwards leaves them unchanged. The equals and hashCode of this data class
 * use ids alone.
 */
package com.privario.sabretooth.model

data class ProcessorCapabilities(
    /**
     * The IDs of the capabilities that the processor supports.
     */
    val ids: HashSet<Int> = HashSet()
) {
    /**
     * An empty ids set, the default, makes every flag false.
     */
    val hasDeviceConfigurationControl = ids.contains(0xCBE7)
    val hasVolumeControl = ids.contains(0xAB30)
    val hasProgramsControl = ids.contains(0x86B0)
    val hasCurrentAudioInputControl = ids.contains(0x4A1A)
    val hasSensitivityControl = ids.contains(0x95A3)
    val hasBassControl = ids.contains(0xA45E)
    val hasTrebleControl = ids.contains(0xA283)
    val hasMasterVolumeControl = ids.contains(0xD33E)
    /**
     * Tests the same ID as hasProgramsControl, so the two flags are always equal.
     */
    val hasActiveProgramControl = ids.contains(0x86B0)
    val hasSecondStreamGainControl = ids.contains(0x7C3B)

    val hasSpatialNrEnabledControl = ids.contains(0xFE94)
    val hasSpatialNrActiveControl = ids.contains(0xD52C)

    val hasProcessorButtonsControl = ids.contains(0xEE04)
    val hasProcessorBeepsControl = ids.contains(0x923D)
    val hasProcessorLightsControl = ids.contains(0x7096)
    val hasProcessorTapControl = ids.contains(0xE7A8)

    /**
     * Each battery flag checks its own ID, so no battery flag implies another.
     */
    val hasBatteryStatus = ids.contains(0x82C8)
    val hasBatteryChargeStatus = ids.contains(0x4AEB)
    val hasBatteryChargingStatus = ids.contains(0xBC7D)
    val hasBatteryTimeRemainingStatus = ids.contains(0xBB92)
    val hasBatteryHealthStatus = ids.contains(0xEC91)

    val hasAudioLevelStatus = ids.contains(0x9E41)
    /**
     * True when either of two IDs is present.
     */
    val hasAlarmStatus = ids.contains(0x877A) || ids.contains(0x69FE)
    val hasAcknowledgeableAlarmsStatus = ids.contains(0x13E0)
    val hasImplantAlarmsStatus = ids.contains(0xE644)
    val hasClearAcknowledgeableAlarmsStatus = ids.contains(0x7FB7)
    val hasClassifierStatus = ids.contains(0x890E)
    val hasAudioInputsStatus = ids.contains(0x9E9F)
    val hasCoilStatus = ids.contains(0xD206)

    val hasAudioLevelsDiagnostics = ids.contains(0x9719)

    val hasFirmwareBuildCore = ids.contains(0x4429)
    val hasSpDeviceNumberCore = ids.contains(0x9B3F)
    val hasFirmwareVersionCore = ids.contains(0x4369)
}
