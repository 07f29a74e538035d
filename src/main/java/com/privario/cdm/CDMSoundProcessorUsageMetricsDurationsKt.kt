/*
 * Extension functions that give the entity a copy with per-field defaults and build instances from
 * JSON maps. fromJson adds no behaviour of its own and hands straight to fromJsonStrict.
 * fromJsonStrict reads each of the nine keys through tryLookupOptionalObject and passes any nested
 * map to that sub-type's own fromJson. updateJson is the schema-upgrade hook and hands back its
 * input. The JvmName annotation fixes the class name under which Java callers see these functions.
 */
@file:JvmName("CDMSoundProcessorUsageMetricsDurationsKt")

package com.privario.cdm

/**
 * Copy class instance with new values
 */
fun CDMSoundProcessorUsageMetricsDurations.copy(
    stimulationState: CDMSoundProcessorUsageMetricsStimulationState? = this.stimulationState,
    accessoryState: CDMSoundProcessorUsageMetricsAccessoryStateDurations? = this.accessoryState,
    batteryTypes: CDMSoundProcessorUsageMetricsBatteryTypes? = this.batteryTypes,
    spatialNoiseReduction: CDMSoundProcessorUsageMetricsSpatialNR? = this.spatialNoiseReduction,
    powerLevels: CDMSoundProcessorUsageMetricsPowerLevels? = this.powerLevels,
    powerLevelPercentages: CDMSoundProcessorUsageMetricsPowerLevelMatrix? = this.powerLevelPercentages,
    rfLinkIntegrity: CDMSoundProcessorUsageMetricsRFLink? = this.rfLinkIntegrity,
    implantVoltageCompliance: CDMSoundProcessorUsageMetricsCompliance? = this.implantVoltageCompliance,
    voiceActivity: CDMSoundProcessorUsageMetricsVoiceActivityDurations? = this.voiceActivity
) = CDMSoundProcessorUsageMetricsDurations(
    stimulationState,
    accessoryState,
    batteryTypes,
    spatialNoiseReduction,
    powerLevels,
    powerLevelPercentages,
    rfLinkIntegrity,
    implantVoltageCompliance,
    voiceActivity
)

/**
 * Create class instance from JSON
 */
fun CDMSoundProcessorUsageMetricsDurations.Companion.fromJson(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsDurations {
    // There is no separate lenient path, so whatever fromJsonStrict does on bad input is exactly
    // what callers of fromJson get.
    return fromJsonStrict(json)
}

/**
 * Create class instance from JSON
 */
fun CDMSoundProcessorUsageMetricsDurations.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsDurations {
    // The lookups run inside the parseJson block, which supplies tryLookupOptionalObject. When a
    // lookup gives null, ?.let leaves that field null, and when it gives a map, the map goes to
    // the matching sub-type parser.
    return json.parseJson {
        // Named arguments bind each parsed value to its field by name, so the order of these
        // entries need not follow the constructor. Keys come from the same Key object that toJson
        // uses, so written and read names stay identical.
        CDMSoundProcessorUsageMetricsDurations(

            stimulationState = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.STIMULATION_STATE)?.let { data ->
                CDMSoundProcessorUsageMetricsStimulationState.fromJson(
                    data
                )
            },
            accessoryState = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.ACCESSORY_STATE)?.let { data ->
                CDMSoundProcessorUsageMetricsAccessoryStateDurations.fromJson(
                    data
                )
            },
            batteryTypes = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.BATTERY_TYPES)?.let { data ->
                CDMSoundProcessorUsageMetricsBatteryTypes.fromJson(
                    data
                )
            },
            spatialNoiseReduction = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.SPATIAL_NOISE_REDUCTION)?.let { data ->
                CDMSoundProcessorUsageMetricsSpatialNR.fromJson(
                    data
                )
            },
            powerLevels = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.POWER_LEVELS)?.let { data ->
                CDMSoundProcessorUsageMetricsPowerLevels.fromJson(
                    data
                )
            },
            powerLevelPercentages = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.POWER_LEVEL_PERCENTAGES)?.let { data ->
                CDMSoundProcessorUsageMetricsPowerLevelMatrix.fromJson(
                    data
                )
            },
            rfLinkIntegrity = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.RF_LINK_INTEGRITY)?.let { data ->
                CDMSoundProcessorUsageMetricsRFLink.fromJson(
                    data
                )
            },
            implantVoltageCompliance = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.IMPLANT_VOLTAGE_COMPLIANCE)?.let { data ->
                CDMSoundProcessorUsageMetricsCompliance.fromJson(
                    data
                )
            },
            voiceActivity = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsDurations.Key.VOICE_ACTIVITY)?.let { data ->
                CDMSoundProcessorUsageMetricsVoiceActivityDurations.fromJson(
                    data
                )
            }
        )
    }
}

/**
 * Upgrade JSON map schema
 */
fun CDMSoundProcessorUsageMetricsDurations.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // Every fromSchemaVersion gets the same map back, with no key renamed, added or dropped.
    return json
}
