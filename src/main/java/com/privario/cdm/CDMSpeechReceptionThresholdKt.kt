/*
 * Copies speech reception threshold records and reads them from JSON maps. A record holds a locus,
 * measurements, an algorithm, device references, slot state, a timestamp, an owner and audit
 * fields. copy rebuilds a record with any subset of fields replaced. fromJson relies on
 * CDM.fromJson and narrows its result to this type. fromJsonStrict checks the schema and major
 * version, runs the map through updateJson, then maps each JSON key to a constructor argument,
 * parsing nested entities with their own fromJson readers.
 */
package com.privario.cdm

/**
 * Every parameter defaults to the receiver's current value, so copy(rev = null) returns the same
 * record with only its revision cleared.
 */
public fun CDMSpeechReceptionThreshold.copy(
    locus: CDMEnumValue<CDMLocus>? = this.locus,
    measurements: List<CDMValue<CDMSpeechReceptionThresholdMeasurement>>? = this.measurements,
    algorithm: CDMValue<CDMSpeechReceptionThresholdAlgorithm>? = this.algorithm,
    refDevices: List<CDMRootIdentifier<CDMDevice>>? = this.refDevices,
    refDeviceConfigurations: List<CDMOwnedIdentifier<CDMDeviceConfiguration>>? = this.refDeviceConfigurations,
    slotState: CDMValue<CDMSlotState>? = this.slotState,
    dateTime: CDMDateTime = this.dateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMSpeechReceptionThreshold> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMSpeechReceptionThreshold = CDMSpeechReceptionThreshold(
    locus = locus,
    measurements = measurements,
    algorithm = algorithm,
    refDevices = refDevices,
    refDeviceConfigurations = refDeviceConfigurations,
    slotState = slotState,
    dateTime = dateTime,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
)

/**
 * Called by fromJsonStrict with the persisted version before parsing; every version is returned
 * unchanged, so no keys are renamed or defaulted here.
 */
public fun CDMSpeechReceptionThreshold.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // No mutation required
    return json
}

/**
 * Succeeds only when the generic reader yields this type; any other recognised entity is wrapped
 * as Unrecognised together with the expected and found schemas.
 */
public fun CDMSpeechReceptionThreshold.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMSpeechReceptionThreshold> =
    CDM.fromJson(json)
        .flatMap { entity ->
            (entity as? CDMSpeechReceptionThreshold)?.asCDMValue
                ?: Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        expectedCompatibleWith = CDMSpeechReceptionThreshold.SCHEMA,
                        schema = entity.schema
                    )
                )
        }

public fun CDMSpeechReceptionThreshold.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMSpeechReceptionThreshold> =
    json.tryGetSchema()
        .flatMap { schema ->
            val requestedSchema = CDMSpeechReceptionThreshold.SCHEMA

            val persistedVersion = CDMVersion.parse(schema.version)
            val requestedVersion = CDMVersion.parse(requestedSchema.version)
            // Both the schema name and the class must equal this type's SCHEMA; the version check
            // below looks only at the major number.
            val compatibleSchema = schema.schema == requestedSchema.schema &&
                schema.`class` == requestedSchema.`class`

            // A version that fails to parse on either side also rejects the map. Example:
            // persisted major 3 against requested major 2 is Unrecognised, while major 2 against
            // 2, or 1 against 2, continues.
            if (persistedVersion == null ||
                requestedVersion == null ||
                !compatibleSchema ||
                persistedVersion.major > requestedVersion.major
            ) {
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        expectedCompatibleWith = requestedSchema,
                        schema = schema
                    )
                )
            } else {
                // Upgrades the accepted map before the key-by-key parse below, which works on this
                // returned map rather than the original.
                Recognised(CDMSpeechReceptionThreshold.updateJson(json, persistedVersion))
            }
        }
        .flatMap { json: Map<String, Any?> ->
            json.parseJsonCdmValue {
                // dateTime, belongsTo and _id use the plain lookups and fill non-null fields;
                // every other key uses an optional lookup whose null result leaves that field
                // null. Null entries in the measurements array become Recognised(null) rather than
                // being dropped, so list positions match the JSON. Device references come from
                // ref_Devices and ref_DeviceConfigurations, and id and rev from _id and _rev.
                CDMSpeechReceptionThreshold(
                    locus = tryLookupOptionalElement(key = "locus")?.let { CDMLocus.fromJson(it) },
                    measurements = tryLookupOptionalObjectArray(key = "measurements")?.map { item ->
                        item?.let { CDMSpeechReceptionThresholdMeasurement.fromJson(it) }
                            ?: Recognised(null)
                    },
                    algorithm = tryLookupOptionalObject(key = "algorithm")?.let { CDMSpeechReceptionThresholdAlgorithm.fromJson(it) },
                    refDevices = tryLookupOptionalElementArray(key = "ref_Devices")?.map { item ->
                        CDMRootIdentifier.fromJson(item)
                    },
                    refDeviceConfigurations = tryLookupOptionalElementArray(key = "ref_DeviceConfigurations")?.map { item ->
                        CDMOwnedIdentifier.fromJson(item)
                    },
                    slotState = tryLookupOptionalObject(key = "slotState")?.let { CDMSlotState.fromJson(it) },
                    dateTime = tryLookupElement(key = "dateTime").let { CDMDateTime.fromJson(it) },
                    belongsTo = tryLookupElement(key = "belongsTo").let { CDMRootIdentifier.fromJson(it) },
                    id = tryLookupElement(key = "_id").let { CDMRootIdentifier.fromJson(it) },
                    rev = tryLookupOptionalElement(key = "_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject(key = "lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject(key = "originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement(key = "documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }
