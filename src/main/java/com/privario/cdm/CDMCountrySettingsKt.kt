/*
 * Rebuilds country settings from JSON maps in two ways. fromJson relies on the generic
 * CDM.fromJson and accepts its result only when it is a CDMCountrySettings. fromJsonStrict checks
 * the stored schema itself, passes compatible JSON through updateJson, then builds the entity
 * field by field inside parseJsonCdmValue. On a mismatch, both return Unrecognised with
 * IncompatibleSchema and keep the original JSON. copy builds a fresh instance in which only the
 * named fields change.
 */
package com.privario.cdm

/**
 * Returns the JSON unchanged for every source version; fromJsonStrict calls it after the schema
 * check and before parsing.
 */
fun CDMCountrySettings.Companion.updateJson(json: FinalJson, @Suppress("UNUSED_PARAMETER") fromSchemaVersion: CDMVersion): FinalJson {
    return json
}

/**
 * If the generic reader yields a different entity type, the result becomes Unrecognised and
 * carries that entity's schema next to this class's SCHEMA.
 */
fun CDMCountrySettings.Companion.fromJson(json: FinalJson): CDMValue<CDMCountrySettings> {
    return CDM.fromJson(json).flatMap {
        when (it) {
            is CDMCountrySettings -> it.asCDMValue
            else -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(schema = it.schema, expectedCompatibleWith = SCHEMA)
            )
        }
    }
}


fun CDMCountrySettings.Companion.fromJsonStrict(json: FinalJson): CDMValue<CDMCountrySettings> {

    return json.tryGetSchema()
        .flatMap { incomingSchema ->
            val expectedSchema = SCHEMA
            // If either version fails to parse to null, the check below sends the JSON to
            // Unrecognised.
            val expectedVersion = CDMVersion.parse(expectedSchema.version)
            val incomingVersion = CDMVersion.parse(incomingSchema.version)
            // Both the schema name and the class must match; a compatible version alone is not
            // enough.
            val isSameSchema = incomingSchema.schema == expectedSchema.schema &&
                    incomingSchema.`class` == expectedSchema.`class`

            // Only the same schema and class with a major version not newer than ours can be read
            if (incomingVersion != null && expectedVersion != null && isSameSchema &&
                incomingVersion.major <= expectedVersion.major
            ) {
                // Only the major parts are compared, so a stored version whose minor differs from
                // ours is still accepted.
                Recognised(updateJson(json, incomingVersion))
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(schema = incomingSchema, expectedCompatibleWith = expectedSchema)
                )
            }
        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                CDMCountrySettings(
                    genericConsentAgeThreshold = tryLookupOptionalElement(CDMCountrySettings.Key.GENERIC_CONSENT_AGE_THRESHOLD)
                            ?.let { Int.fromJson(it) },
                    belongsTo = CDMRootIdentifier.fromJson(
                            tryLookupElement(CDMCountrySettings.Key.BELONGS_TO)),
                    id = CDMRootIdentifier.fromJson(
                            tryLookupElement(CDMCountrySettings.Key.ID)),
                    rev = tryLookupOptionalElement(CDMCountrySettings.Key.REV)
                            ?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject(CDMCountrySettings.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject(CDMCountrySettings.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement(CDMCountrySettings.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

}

/**
 * Always constructs a plain CDMCountrySettings, so calling it on a subclass instance returns the
 * base type.
 */
fun CDMCountrySettings.copy(
    genericConsentAgeThreshold: Int? = this.genericConsentAgeThreshold,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMCountrySettings> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMCountrySettings = CDMCountrySettings(
    genericConsentAgeThreshold = genericConsentAgeThreshold,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
)
