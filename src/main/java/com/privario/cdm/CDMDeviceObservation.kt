package com.privario.cdm

/**
 * Clinical observation about a device, optionally referencing it through [refDevice].
 */
open class CDMDeviceObservation internal constructor(
    refDevice: CDMRootIdentifier<CDMDevice>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMDeviceObservation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * JSON field names; ID and REV use the leading underscore form, and the device reference is
     * stored under "ref_Device".
     */
    object Key {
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

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMDeviceObservation>(
            schema = "Privario",
            `class` = "Clinical Observation.Device",
            version = "1.0"
        )
    }

    /**
     * The companion is named explicitly so it resolves to this class's SCHEMA and not an inherited
     * one.
     */
    override val schema = Companion.SCHEMA

    val refDevice: CDMRootIdentifier<CDMDevice>? = refDevice

    override val id = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so observations of different subclasses never compare equal even with
        // identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceObservation

        if (refDevice != other.refDevice) return false
        if (dateTime != other.dateTime) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Equality covers the inherited audit fields and rev as well, so two saves of the same
        // observation with different revisions are not equal.
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // hashCode uses the same fields as equals, keeping the two consistent for hashed
        // collections.
        var result = refDevice?.hashCode() ?: 0
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()

        // Optional fields are written as explicit null entries rather than left out of the map.
        json[Key.REF_DEVICE] = refDevice?.toJson()
        json[Key.DATE_TIME] = dateTime.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceObservation")
}

/**
 * Creates a copy of this device observation with the given values.
 * @param refDevice The reference to the [CDMDevice] at this point in time.
 * @param dateTime The date and time the observation was made.
 * @param belongsTo The reference to this entity's parent object.
 * @param id The identifier for this value.
 * @param rev The revision of this document [optional].
 * @param lastModified The audit data for the revision.
 * @param originator The audit data for the original document creation.
 * @param documentState The state of this observation document.
 */
public fun CDMDeviceObservation.copy(
    refDevice: CDMRootIdentifier<CDMDevice>? = this.refDevice,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMDeviceObservation> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMDeviceObservation = when (this) {
    is CDMCIImpedancesObservation -> copy(
        id = id.value.toCdmIdentifier(),
        refDevice = refDevice,
        dateTime = dateTime,
        belongsTo = belongsTo,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    else -> CDMDeviceObservation(
        id = id,
        refDevice = refDevice,
        dateTime = dateTime,
        belongsTo = belongsTo,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
}

/**
 * Parses a [CDMDeviceObservation] from [json], reporting an incompatible schema
 * when the parsed entity is not a device observation.
 */
public fun CDMDeviceObservation.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMDeviceObservation> = CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMDeviceObservation)?.asCDMValue ?: Unrecognised(
        unrecognised = CDMUnrecognisedEntity(json),
        cause = IncompatibleSchema(entity.schema, CDMDeviceObservation.SCHEMA)
    )
}

/**
 * Parses a [CDMDeviceObservation] from [json], accepting only documents whose schema
 * is compatible with [CDMDeviceObservation.SCHEMA].
 */
public fun CDMDeviceObservation.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMDeviceObservation> = json.tryGetSchema()
    .flatMap { persistedSchema ->
        with(CDMDeviceObservation) {
            // A version string that fails to parse yields null here, and the check below then
            // reports the document as an incompatible schema rather than throwing.
            val currentSchemaVersion = CDMVersion.parse(SCHEMA.version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            // Schema and class must both match exactly; a document from another archetype is
            // rejected even when its version would be acceptable.
            val isArchetypeCompatible = persistedSchema.schema == SCHEMA.schema &&
                    persistedSchema.`class` == SCHEMA.`class`

            // Only a newer major version is refused. An older major, or any minor or patch
            // difference, passes through to updateJson, so for example 1.4 is accepted when the
            // current version is 1.0, while 2.0 is not.
            if (
                persistedSchemaVersion == null ||
                currentSchemaVersion == null ||
                !isArchetypeCompatible ||
                persistedSchemaVersion.major > currentSchemaVersion.major
            ) {
                // Rejection keeps the whole original json inside the unrecognised entity, so the
                // caller still holds the unparsed document along with both schemas.
                val cause = IncompatibleSchema(persistedSchema, SCHEMA)
                return@flatMap Unrecognised(CDMUnrecognisedEntity(json), cause)
            }

            // Migration happens before field lookup, so keys are read in the layout of the current
            // schema and not the persisted one.
            Recognised(updateJson(json, persistedSchemaVersion))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // The dateTime, belongsTo and _id fields are required lookups, while ref_Device, _rev,
            // lastModified, originator and documentState may be absent and then become null.
            CDMDeviceObservation(
                refDevice = tryLookupOptionalElement("ref_Device")?.let { CDMRootIdentifier.fromJson(it) },
                dateTime = tryLookupElement("dateTime").let(CDMDateTime::fromJson),
                belongsTo = tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson(it) },
                id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let(CDMAuditData::fromJson),
                originator = tryLookupOptionalObject("originator")?.let(CDMAuditData::fromJson),
                documentState = tryLookupOptionalElement("documentState")?.let(CDMDocumentState::fromJson)
            )
        }
    }

/**
 * Update the [json] from its [fromSchemaVersion] to [SCHEMA] version.
 *
 * @param json The json document to be updated.
 * @param fromSchemaVersion The schema version of the [json] document.
 * @return The updated json document.
 */
public fun CDMDeviceObservation.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
