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
