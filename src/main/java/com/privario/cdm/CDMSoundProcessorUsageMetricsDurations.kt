/*
 * Holds nine optional usage-metric sub-objects and turns them into a JSON-style map keyed by the
 * constants in Key. Equality and hashing are defined over those same nine fields, so two instances
 * match exactly when every sub-object matches. For Java serialization, writeReplace swaps the
 * object for a CDMSerialised that carries the map rendered as raw JSON text plus the type name.
 */
package com.privario.cdm

open class CDMSoundProcessorUsageMetricsDurations(
    val stimulationState: CDMSoundProcessorUsageMetricsStimulationState? = null,
    val accessoryState: CDMSoundProcessorUsageMetricsAccessoryStateDurations? = null,
    val batteryTypes: CDMSoundProcessorUsageMetricsBatteryTypes? = null,
    val spatialNoiseReduction: CDMSoundProcessorUsageMetricsSpatialNR? = null,
    val powerLevels: CDMSoundProcessorUsageMetricsPowerLevels? = null,
    val powerLevelPercentages: CDMSoundProcessorUsageMetricsPowerLevelMatrix? = null,
    val rfLinkIntegrity: CDMSoundProcessorUsageMetricsRFLink? = null,
    val implantVoltageCompliance: CDMSoundProcessorUsageMetricsCompliance? = null,
    val voiceActivity: CDMSoundProcessorUsageMetricsVoiceActivityDurations? = null
) : CDMEntity() {

    /**
     * These key strings are shared by toJson here and by fromJsonStrict in the companion Kt file.
     * Renaming one changes the JSON written and the key read back, so both sides move together.
     */
    object Key {
        const val STIMULATION_STATE = "stimulationState"
        const val ACCESSORY_STATE = "accessoryState"
        const val BATTERY_TYPES = "batteryTypes"
        const val SPATIAL_NOISE_REDUCTION = "spatialNoiseReduction"
        const val POWER_LEVELS = "powerLevels"
        const val POWER_LEVEL_PERCENTAGES = "powerLevelPercentages"
        const val RF_LINK_INTEGRITY = "rfLinkIntegrity"
        const val IMPLANT_VOLTAGE_COMPLIANCE = "implantVoltageCompliance"
        const val VOICE_ACTIVITY = "voiceActivity"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is-check matters because the class is open: a
        // subclass instance never equals a base instance, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsDurations

        // Each comparison delegates to the sub-object's own equals, and two nulls count as equal.
        // A field added to the constructor must be checked here and hashed below, or equal objects
        // could hash differently.
        if (stimulationState != other.stimulationState) return false
        if (accessoryState != other.accessoryState) return false
        if (batteryTypes != other.batteryTypes) return false
        if (spatialNoiseReduction != other.spatialNoiseReduction) return false
        if (powerLevels != other.powerLevels) return false
        if (powerLevelPercentages != other.powerLevelPercentages) return false
        if (rfLinkIntegrity != other.rfLinkIntegrity) return false
        if (implantVoltageCompliance != other.implantVoltageCompliance) return false
        if (voiceActivity != other.voiceActivity) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts at 0 and folds each field in order as 31 * result + hash, with null adding 0. An
        // all-null instance hashes to 0. With only stimulationState set to hash h, the eight later
        // steps give h * 31^8, in Int arithmetic that wraps on overflow.
        var result = 0
        result = 31 * result + (stimulationState?.hashCode() ?: 0)
        result = 31 * result + (accessoryState?.hashCode() ?: 0)
        result = 31 * result + (batteryTypes?.hashCode() ?: 0)
        result = 31 * result + (spatialNoiseReduction?.hashCode() ?: 0)
        result = 31 * result + (powerLevels?.hashCode() ?: 0)
        result = 31 * result + (powerLevelPercentages?.hashCode() ?: 0)
        result = 31 * result + (rfLinkIntegrity?.hashCode() ?: 0)
        result = 31 * result + (implantVoltageCompliance?.hashCode() ?: 0)
        result = 31 * result + (voiceActivity?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): Map<String, Any?> {
        // Null fields are still stored as null values, so the returned map always holds all nine
        // keys whether or not a sub-object is set.
        val map = mutableMapOf<String, Any?>()
        map[Key.STIMULATION_STATE] = stimulationState?.toJson()
        map[Key.ACCESSORY_STATE] = accessoryState?.toJson()
        map[Key.BATTERY_TYPES] = batteryTypes?.toJson()
        map[Key.SPATIAL_NOISE_REDUCTION] = spatialNoiseReduction?.toJson()
        map[Key.POWER_LEVELS] = powerLevels?.toJson()
        map[Key.POWER_LEVEL_PERCENTAGES] = powerLevelPercentages?.toJson()
        map[Key.RF_LINK_INTEGRITY] = rfLinkIntegrity?.toJson()
        map[Key.IMPLANT_VOLTAGE_COMPLIANCE] = implantVoltageCompliance?.toJson()
        map[Key.VOICE_ACTIVITY] = voiceActivity?.toJson()
        return map
    }

    // Serialise as raw JSON text tagged with the entity type name
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsDurations")

    /**
     * The companion is the receiver for the fromJson, fromJsonStrict and updateJson extensions
     * declared in the Kt file.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}
