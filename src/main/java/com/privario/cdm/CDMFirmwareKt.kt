package com.privario.cdm

/**
 * Contains extension functions for [CDMFirmware] and it's companion object which provide extended behaviour.
 */


/**
 *  Copy method for [CDMFirmware]. Creates and returns a new instance of
 *  [CDMFirmware] with updated specified properties, and maintains
 *  current property values with the ones not specified in the copy().
 */
fun CDMFirmware.copy(
    version: CDMValue<CDMFirmwareVersion>? = this.version,
    id: CDMRootIdentifier<CDMFirmware> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMFirmware = CDMFirmware(version, id, rev, lastModified, originator, documentState)

/**
 * Attempts to deserialize the provided [json] into a [CDMFirmware] instance.
 * If the provided JSON does not use the expected `schemaClass` and `schema` values (i.e. from the companion object
 * of [CDMFirmware]) an 'unrecognized' entity will be returned.
 * This method does not verify the `version` attribute of the schema.
 *
 * @param json the JSON to parse as [CDMFirmware]
 * @return either [Recognised] or [Unrecognised] containing an instance of [CDMValue] of type [CDMFirmware]
 *
 * @see [CDMFirmwareVersion]
 *
 */
fun CDMFirmware.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMFirmware> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMFirmware)
            ?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMFirmware.SCHEMA))
    }

/**
 * Upgrades [json] written with [fromSchemaVersion] to be compliant with the [CDMFirmware.SCHEMA].
 * No changes are currently required, so the json is returned as is.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMFirmware.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // override on updated schema
    return json
}

/**
 * Attempts to deserialize the provided [json] into a [CDMFirmware] instance.
 * If the provided JSON does not use the expected `schemaClass` and `schema` values (i.e. from the companion object
 * of [CDMFirmware]) an 'unrecognized' entity will be returned.
 * The `version` attribute's major value must be less than or equal to [CDMFirmware.SCHEMA]'s
 * major value, otherwise, an 'unrecognized' entity will be returned.
 * Older (i.e. lower [CDMVersion]) minor values of [CDMFirmware] will be migrated to the
 * current schema, and successfully parsed.
 *
 * @param json the JSON to parse as [CDMFirmware]
 * @return either [Recognised] or [Unrecognised] containing an instance of [CDMValue] of type [CDMFirmware]
 *
 * @see [CDMFirmwareVersion]
 *
 */
fun CDMFirmware.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMFirmware> {
    // A map without a readable schema fails here, so neither the version check nor field parsing
    // runs.
    return json.tryGetSchema()
        .flatMap { persistedSchema ->
            val expectedSchema = CDMFirmware.SCHEMA
            // Both versions are parsed before matching so the major comparison below works on
            // numbers, not strings.
            val expectedVersion = CDMVersion.parse(expectedSchema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema name and class must both match exactly; the version is checked separately so
            // older minors still pass.
            val isSchemaCompatible = persistedSchema.schema == expectedSchema.schema &&
                    persistedSchema.`class` == expectedSchema.`class`

            when {
                // Unparseable versions on either side are rejected; only a newer major is refused,
                // so persisted "1.x" passes against "1.0" and any older major is migrated by
                // updateJson.
                !isSchemaCompatible || persistedVersion == null || expectedVersion == null || persistedVersion.major > expectedVersion.major -> Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, expectedSchema)
                )
                else -> Recognised(updateJson(json, persistedVersion))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Only "_id" is required; every other field may be absent and then stays null in
                // the result.
                CDMFirmware(
                        version = tryLookupOptionalObject("version")?.let { CDMFirmwareVersion.fromJson(it) },
                id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }
}
