/*
 * Models one sound processor reliability-metrics event: optional counters, microphone degradation
 * values, a battery-charging sub-entity and a device reference, plus the timestamp, owner,
 * identifier and audit fields that go to CDMIdentifiableEvent. toJson flattens these into a map
 * keyed by the Key constants and asks each nested value for its own JSON. equals and hashCode
 * cover the same sixteen fields in the same order. writeReplace serialises the object through that
 * JSON text.
 */
package com.privario.cdm

/**
 * Every constructor argument except dateTime, belongsTo and id may be null. tickDuration_ms alone
 * has a non-null default of 1000, so leaving it out gives 1000, while passing null keeps null,
 * which toJson then writes as a null entry.
 */
open class CDMSoundProcessorReliabilityMetrics(
    val powerOns: UInt? = null,
    val operatingTimeSinceManufacture: UInt? = null,
    val tickDuration_ms: UInt? = DEFAULT_TICK_DURATION_MS,
    val frontButtonPresses: UInt? = null,
    val microphoneDegradationStates: CDMValue<CDMMicrophoneDegradationStateChanges>? = null,
    val microphoneDegradationLevels: CDMValue<CDMMicrophoneDegradationLevels>? = null,
    val batteryCharging: CDMSoundProcessorReliabilityMetricsBatteryCharging? = null,
    val refDevice: CDMRootIdentifier<CDMDevice>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMSoundProcessorReliabilityMetrics>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
    ) : CDMIdentifiableEvent(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * These are the field names used in the JSON map. Most match the property names, but
     * REF_DEVICE is written as ref_Device, and ID and REV start with an underscore. Editing a
     * constant changes the name of the field that gets written.
     */
    object Key {
        const val POWER_ONS = "powerOns"
        const val OPERATING_TIME_SINCE_MANUFACTURE = "operatingTimeSinceManufacture"
        const val TICK_DURATION_MS = "tickDuration_ms"
        const val FRONT_BUTTON_PRESSES = "frontButtonPresses"
        const val MICROPHONE_DEGRADATION_STATES = "microphoneDegradationStates"
        const val MICROPHONE_DEGRADATION_LEVELS = "microphoneDegradationLevels"
        const val BATTERY_CHARGING = "batteryCharging"
        const val REF_DEVICE = "ref_Device"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Every instance points at the single companion SCHEMA, so for two objects of this exact class
     * the schema comparison in equals always passes.
     */
    override val schema: CDMSchemaFor<CDMSoundProcessorReliabilityMetrics> = SCHEMA

    /**
     * Every key is written even when its value is null, so the map always has sixteen entries;
     * absent data appears as a null value rather than a missing key.
     */
    override fun toJson(): Map<String, Any?> {
        val thisJson: MutableMap<String, Any?> = mutableMapOf()
        // unsigned counters are written as longs so large values stay non-negative
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.POWER_ONS] = powerOns?.toLong()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.OPERATING_TIME_SINCE_MANUFACTURE] = operatingTimeSinceManufacture?.toLong()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.TICK_DURATION_MS] = tickDuration_ms?.toLong()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.FRONT_BUTTON_PRESSES] = frontButtonPresses?.toLong()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.MICROPHONE_DEGRADATION_STATES] = microphoneDegradationStates?.toJson()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.MICROPHONE_DEGRADATION_LEVELS] = microphoneDegradationLevels?.toJson()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.BATTERY_CHARGING] = batteryCharging?.let { it.toJson() }
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.REF_DEVICE] = refDevice?.let { it.toJson() }
        // dateTime, belongsTo and id are non-nullable constructor arguments, so these three lines
        // need no null-safe call.
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.DATE_TIME] = dateTime.let { it.toJson() }
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.BELONGS_TO] = belongsTo.let { it.toJson() }
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.ID] = id.let { it.toJson() }
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.REV] = rev
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.LAST_MODIFIED] = lastModified?.toJson()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.ORIGINATOR] = originator?.toJson()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.DOCUMENT_STATE] = documentState?.toJson()
        thisJson[CDMSoundProcessorReliabilityMetrics.Key.SCHEMA] = schema.let { it.toJson() }
        return thisJson
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using an is check means a subclass instance never
        // equals a base instance, even with identical fields. This keeps equals symmetric for this
        // open class.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorReliabilityMetrics

        if (powerOns != other.powerOns) return false
        if (operatingTimeSinceManufacture != other.operatingTimeSinceManufacture) return false
        if (tickDuration_ms != other.tickDuration_ms) return false
        if (frontButtonPresses != other.frontButtonPresses) return false
        if (microphoneDegradationStates != other.microphoneDegradationStates) return false
        if (microphoneDegradationLevels != other.microphoneDegradationLevels) return false
        if (batteryCharging != other.batteryCharging) return false
        if (refDevice != other.refDevice) return false
        if (dateTime != other.dateTime) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Folds each field's hash with the multiplier 31, starting from 0 and using 0 for null. Fields
     * go in the same order as in equals, so objects that compare equal produce the same hash.
     */
    override fun hashCode(): Int {
        var result = (0)
        result = 31 * result + (powerOns?.hashCode() ?: 0)
        result = 31 * result + (operatingTimeSinceManufacture?.hashCode() ?: 0)
        result = 31 * result + (tickDuration_ms?.hashCode() ?: 0)
        result = 31 * result + (frontButtonPresses?.hashCode() ?: 0)
        result = 31 * result + (microphoneDegradationStates?.hashCode() ?: 0)
        result = 31 * result + (microphoneDegradationLevels?.hashCode() ?: 0)
        result = 31 * result + (batteryCharging?.hashCode() ?: 0)
        result = 31 * result + (refDevice?.hashCode() ?: 0)
        result = 31 * result + (dateTime.hashCode())
        result = 31 * result + (belongsTo.hashCode())
        result = 31 * result + (id.hashCode())
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + (schema.hashCode())
        return result
    }

    /**
     * Under Java serialisation this object is swapped for a CDMSerialised that carries its JSON
     * text and the class name string. The serialised form therefore follows toJson rather than the
     * field layout.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorReliabilityMetrics")
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Constructor default for tickDuration_ms when the caller gives no value.
         */
        val DEFAULT_TICK_DURATION_MS: UInt = 1000u
        val SCHEMA: CDMSchemaFor<CDMSoundProcessorReliabilityMetrics> =
                CDMSchemaFor("Privario", "Sound Processor Reliability Metrics", "1.2")
    }
}
