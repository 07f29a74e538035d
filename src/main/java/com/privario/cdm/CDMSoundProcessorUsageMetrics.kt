package com.privario.cdm

/**
 * Sound processor usage metrics sampled for a given period, measured in ticks of [tickDuration_ms].
 *
 * The DeviceConfiguration for a sound processor is encapsulated in [refDeviceConfiguration]
 */
public class CDMSoundProcessorUsageMetrics(
    /**
     * The duration of a tick in milliseconds
     */
    public val tickDuration_ms: UInt32 = DEFAULT_TICK_DURATION_MS,
    /**
     * Aggregated duration information by category.
     */
    public val durations: CDMSoundProcessorUsageMetricsDurations,
    /**
     * Aggregated event counts.
     */
    public val events: CDMSoundProcessorUsageMetricsEvents,
    /**
     * The Firmware reference.
     */
    public val refFirmware: CDMRootIdentifier<CDMFirmware>? = null,
    /**
     * The Device reference.
     */
    public val refDevice: CDMRootIdentifier<CDMDevice>,
    /**
     * The Device Configuration reference encapsulated in its own [CDMOwnedIdentifier].
     */
    public val refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>,
    /**
     * The start date and time for this usage summary.
     */
    start: CDMDateTime,
    /**
     * The end date and time for this usage summary.
     */
    end: CDMDateTime,
    /**
     * The reference for the owning entity.
     */
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    /**
     * The identifier for this document.
     */
    override val id: CDMRootIdentifier<CDMSoundProcessorUsageMetrics>,
    /**
     * The revision.
     */
    rev: String? = null,
    /**
     * The last modification date and user.
     */
    lastModified: CDMValue<out CDMAuditData>? = null,
    /**
     * The originator.
     */
    originator: CDMValue<out CDMAuditData>? = null,
    /**
     * The document state.
     */
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMIdentifiableTimeSpan(start, end, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * Always the shared companion SCHEMA, so equals and hashCode compare it only for form.
     */
    override val schema: CDMSchemaFor<CDMSoundProcessorUsageMetrics> get() = SCHEMA

    override fun toJson(): Map<String, Any?>
    {
        // Null optional fields stay in the map as null-valued keys rather than being left out.
        return mapOf(
            Key.TICK_DURATION_MS to tickDuration_ms.toLong(),
            Key.DURATIONS to durations.toJson(),
            Key.EVENTS to events.toJson(),
            Key.REF_FIRMWARE to refFirmware?.toJson(),
            Key.REF_DEVICE to refDevice.toJson(),
            Key.REF_DEVICE_CONFIGURATION to refDeviceConfiguration.toJson(),
            Key.START to start.toJson(),
            Key.END to end.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )
    }

    // region Serializable

    public override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetrics")

    // endregion

    // region Kotlin

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        // Exact class match keeps equals symmetric with other CDMIdentifiableTimeSpan subclasses.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetrics

        // The fields compared here must match those hashed in hashCode, or equal objects could
        // hash differently.
        if (tickDuration_ms != other.tickDuration_ms)
        {
            return false
        }
        if (durations != other.durations)
        {
            return false
        }
        if (events != other.events)
        {
            return false
        }
        if (refFirmware != other.refFirmware)
        {
            return false
        }
        if (refDevice != other.refDevice)
        {
            return false
        }
        if (refDeviceConfiguration != other.refDeviceConfiguration)
        {
            return false
        }
        if (start != other.start)
        {
            return false
        }
        if (end != other.end)
        {
            return false
        }
        if (belongsTo != other.belongsTo)
        {
            return false
        }
        if (id != other.id)
        {
            return false
        }
        if (rev != other.rev)
        {
            return false
        }
        if (lastModified != other.lastModified)
        {
            return false
        }
        if (originator != other.originator)
        {
            return false
        }
        if (documentState != other.documentState)
        {
            return false
        }
        if (schema != other.schema)
        {
            return false
        }

        return true
    }

    override fun hashCode(): Int
    {
        // Null optional fields add 0, and each step multiplies by 31 before adding, so field order
        // changes the hash.
        var result = tickDuration_ms.hashCode()
        result = 31 * result + durations.hashCode()
        result = 31 * result + events.hashCode()
        result = 31 * result + (refFirmware?.hashCode() ?: 0)
        result = 31 * result + refDevice.hashCode()
        result = 31 * result + refDeviceConfiguration.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    // endregion

    public companion object
    {
        private const val serialVersionUID = 1L

        // With the default of 1000 ms, each tick is one second, so a duration of 3600 ticks means
        // one hour.
        public val DEFAULT_TICK_DURATION_MS: UInt32 = 1000u
        public val SCHEMA: CDMSchemaFor<CDMSoundProcessorUsageMetrics> = CDMSchemaFor(
            `class` = "Sound Processor Usage Metrics",
            schema = "Privario",
            version = "1.3"
        )
    }

    /**
     * String keys for the fields of [CDMSoundProcessorUsageMetrics]
     */
    public object Key
    {
        // These strings are the JSON field names; renaming one breaks reading of stored documents.
        public const val TICK_DURATION_MS: String = "tickDuration_ms"
        public const val DURATIONS: String = "durations"
        public const val EVENTS: String = "events"
        public const val REF_FIRMWARE: String = "ref_Firmware"
        public const val REF_DEVICE: String = "ref_Device"
        public const val REF_DEVICE_CONFIGURATION: String = "ref_DeviceConfiguration"
        public const val START: String = "start"
        public const val END: String = "end"
        public const val BELONGS_TO: String = "belongsTo"
        // Leading underscores on "_id" and "_rev" mark document identity and revision, unlike the
        // other plain keys.
        public const val ID: String = "_id"
        public const val REV: String = "_rev"
        public const val LAST_MODIFIED: String = "lastModified"
        public const val ORIGINATOR: String = "originator"
        public const val DOCUMENT_STATE: String = "documentState"
        public const val SCHEMA: String = "schema"
    }
}

/**
 * Create a copy of [CDMSoundProcessorUsageMetrics] with optional modified values.
 *
 * @return A copy of a [CDMSoundProcessorUsageMetrics] with optional modified values.
 */
public fun CDMSoundProcessorUsageMetrics.copy(
    tickDuration_ms: UInt = this.tickDuration_ms,
    durations: CDMSoundProcessorUsageMetricsDurations = this.durations,
    events: CDMSoundProcessorUsageMetricsEvents = this.events,
    refFirmware: CDMRootIdentifier<CDMFirmware>? = this.refFirmware,
    refDevice: CDMRootIdentifier<CDMDevice> = this.refDevice,
    refDeviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration> = this.refDeviceConfiguration,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMSoundProcessorUsageMetrics> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMSoundProcessorUsageMetrics {
    // The arguments are passed in constructor order with no names, so reordering the constructor's
    // parameters of the same type, such as start and end, would swap their values without a
    // compile error.
    return CDMSoundProcessorUsageMetrics(
        tickDuration_ms,
        durations,
        events,
        refFirmware,
        refDevice,
        refDeviceConfiguration,
        start,
        end,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

/**
 * Create a [CDMSoundProcessorUsageMetrics] from a JSON [Map].  Note that the schema
 * of the json may be different to the schema of the underlying [CDMSoundProcessorUsageMetrics]
 * class.  To ensure safe use of the returned value normally its necessary to
 * check the CDMValue is [Recognised] and the [JsonSchema] of the
 * returned [CDMSoundProcessorUsageMetrics] is compatible with that of the class.
 *
 * @param json A [Map] of field/values representing a JSON document.
 * @return A [CDMValue<CDMSoundProcessorUsageMetrics>].
 */
public fun CDMSoundProcessorUsageMetrics.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMSoundProcessorUsageMetrics> {
    // The schema in the JSON chooses which entity type CDM.fromJson builds. When that type is not
    // CDMSoundProcessorUsageMetrics, the original json is kept inside an Unrecognised value with
    // the mismatched schemas, so the caller can still read it.
    return CDM.fromJson(json).flatMap { entity ->
        val metrics = entity as? CDMSoundProcessorUsageMetrics
        // The entity is rewrapped from the parsed object rather than the original Map, so fields
        // this class does not know are dropped from the result.
        metrics?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, SCHEMA)
            )
    }
}

/**
 * Like [fromJson(Map)], but this call uses the [JsonSchema] of the input to determine
 * if it is compatible with that of the underlying [CDMSoundProcessorUsageMetrics] class
 * but ***does not*** attempt to update the fields that do not match.  If the schema
 * of the [json] and the class are compatible, this call will return a properly
 * formed [CDMSoundProcessorUsageMetrics].  If not a result of type [Unrecognised]
 * is returned.
 *
 * @param json A [Map<String, Any?>] of field/values representing a JSON document.
 * @return A [CDMValue<CDMSoundProcessorUsageMetrics>].
 */
public fun CDMSoundProcessorUsageMetrics.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMSoundProcessorUsageMetrics> {
    return json.tryGetSchema()
        .flatMap {

            val schema = SCHEMA
            val classVersion = CDMVersion.parse(schema.version)
            val jsonVersion = CDMVersion.parse(it.version)

            // Only the major version is compared, so a JSON document with any minor or patch
            // version is accepted, even one newer than the class. A newer major version, a
            // different schema or class name, or a version string that fails to parse is rejected.
            val compatible = it.schema == schema.schema &&
                    it.`class` == schema.`class` &&
                    jsonVersion != null &&
                    classVersion != null &&
                    jsonVersion.major <= classVersion.major

            if (compatible) {
                // The version check runs before any field is read, so the field parsing below sees
                // only JSON that updateJson has already brought up to the class's version.
                Recognised(updateJson(json, jsonVersion))
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(it, schema)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {

                // Each value is declared uninitialised and then assigned exactly once below, so
                // the compiler reports any field that is left out of the constructor call.
                val tickDuration_msExtracted: UInt
                val durationsExtracted: CDMSoundProcessorUsageMetricsDurations
                val eventsExtracted: CDMSoundProcessorUsageMetricsEvents
                val refFirmwareExtracted: CDMRootIdentifier<CDMFirmware>?
                val refDeviceExtracted: CDMRootIdentifier<CDMDevice>
                val refDeviceConfigurationExtracted: CDMOwnedIdentifier<CDMDeviceConfiguration>
                val startExtracted: CDMDateTime
                val endExtracted: CDMDateTime
                val belongsToExtracted: CDMRootIdentifier<CDMIdentifiableEntity>
                val idExtracted: CDMRootIdentifier<CDMSoundProcessorUsageMetrics>
                val revExtracted: String?
                val lastModifiedExtracted: CDMValue<CDMAuditData>?
                val originatorExtracted: CDMValue<CDMAuditData>?
                val documentStateExtracted: CDMEnumValue<CDMDocumentState>?

                val val_tickDuration_ms = tryLookupElement("tickDuration_ms")
                tickDuration_msExtracted = UInt.fromJson(val_tickDuration_ms)
                val val_durations = tryLookupObject("durations")
                durationsExtracted = CDMSoundProcessorUsageMetricsDurations.fromJson(val_durations)
                val val_events = tryLookupObject("events")
                eventsExtracted = CDMSoundProcessorUsageMetricsEvents.fromJson(val_events)
                // The JSON keys do not always match the property names. Here the key has an
                // underscore and a capital letter, and the id and rev keys are "_id" and "_rev".
                // Renaming a property must not change its key.
                val val_refFirmware = tryLookupOptionalElement("ref_Firmware")
                // A missing optional key leaves the field null and does not fail the parse. The
                // required lookups have no such fallback.
                refFirmwareExtracted = val_refFirmware?.run { CDMRootIdentifier.fromJson<CDMFirmware>(this) }
                val val_refDevice = tryLookupElement("ref_Device")
                refDeviceExtracted = CDMRootIdentifier.fromJson<CDMDevice>(val_refDevice)
                val val_refDeviceConfiguration = tryLookupElement("ref_DeviceConfiguration")
                refDeviceConfigurationExtracted = CDMOwnedIdentifier.fromJson<CDMDeviceConfiguration>(val_refDeviceConfiguration)
                val val_start = tryLookupElement("start")
                startExtracted = CDMDateTime.fromJson(val_start)
                val val_end = tryLookupElement("end")
                endExtracted = CDMDateTime.fromJson(val_end)
                val val_belongsTo = tryLookupElement("belongsTo")
                belongsToExtracted = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(val_belongsTo)
                val val_id = tryLookupElement("_id")
                idExtracted = CDMRootIdentifier.fromJson<CDMSoundProcessorUsageMetrics>(val_id)
                val val_rev = tryLookupOptionalElement("_rev")
                revExtracted = val_rev?.run { String.fromJson(this) }
                // lastModified, originator and documentState stay wrapped as CDMValue or
                // CDMEnumValue, so an unknown nested value does not make the whole entity
                // Unrecognised.
                val val_lastModified = tryLookupOptionalObject("lastModified")
                lastModifiedExtracted = val_lastModified?.run { CDMAuditData.fromJson(this) }
                val val_originator = tryLookupOptionalObject("originator")
                originatorExtracted = val_originator?.run { CDMAuditData.fromJson(this) }
                val val_documentState = tryLookupOptionalElement("documentState")
                documentStateExtracted = val_documentState?.run { CDMDocumentState.fromJson(this) }

                // The constructor is called with named arguments so that the order of the
                // properties cannot matter. The copy function above passes its arguments by
                // position, so it depends on that order.
                CDMSoundProcessorUsageMetrics(
                    tickDuration_ms = tickDuration_msExtracted,
                    durations = durationsExtracted,
                    events = eventsExtracted,
                    refFirmware = refFirmwareExtracted,
                    refDevice = refDeviceExtracted,
                    refDeviceConfiguration = refDeviceConfigurationExtracted,
                    start = startExtracted,
                    end = endExtracted,
                    belongsTo = belongsToExtracted,
                    id = idExtracted,
                    rev = revExtracted,
                    lastModified = lastModifiedExtracted,
                    originator = originatorExtracted,
                    documentState = documentStateExtracted
                )
            }
        }
}

/**
 * Brings [json] written with an older schema version up to date.  The json is
 * currently returned unchanged.
 */
public fun CDMSoundProcessorUsageMetrics.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // Every compatible version passes through as it stands, so an older document parses only if
    // its field names and shapes already match the current schema.
    return json
}
