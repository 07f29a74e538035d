/*
 * Builds and parses this role. copy swaps single fields, and fromJson defers to the generic CDM
 * parser and narrows its result to this type. fromJsonStrict checks the persisted schema itself,
 * migrates older JSON through updateJson, then reads each field. Both parsers return a CDMValue:
 * Recognised on success, or Unrecognised carrying the original JSON and an IncompatibleSchema.
 */
package com.privario.cdm

/**
 * The schema is not a parameter because the constructor always sets it.
 */
fun CDMClinicalDataSharingRelationshipRole.copy(
    fittingSoftwareClinicalDataSharing: CDMEnumValue<CDMConsentStatus> = this.fittingSoftwareClinicalDataSharing,
    otherClinicalDataSharing: CDMEnumValue<CDMConsentStatus> = this.otherClinicalDataSharing,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
): CDMClinicalDataSharingRelationshipRole =
    CDMClinicalDataSharingRelationshipRole(fittingSoftwareClinicalDataSharing, otherClinicalDataSharing, lastModified)

/**
 * If the generic parser yields a different entity type, the result is Unrecognised, keeping the
 * input JSON and pairing that entity's schema with this class's SCHEMA.
 */
fun CDMClinicalDataSharingRelationshipRole.Companion.fromJson(
    json: Map<String, Any?>,
): CDMValue<CDMClinicalDataSharingRelationshipRole> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalDataSharingRelationshipRole)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMClinicalDataSharingRelationshipRole.SCHEMA),
            )
    }

fun CDMClinicalDataSharingRelationshipRole.Companion.fromJsonStrict(
    json: Map<String, Any?>,
): CDMValue<CDMClinicalDataSharingRelationshipRole> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMClinicalDataSharingRelationshipRole.SCHEMA
        // parse can return null, and a null version on either side makes the data Unrecognised.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both schema and class must match, while the version may differ.
        val isSameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Accepts the same type up to the current major version, migrated to the current layout
        if (persistedVersion != null && currentVersion != null && isSameType &&
            persistedVersion.major <= currentVersion.major
        ) {
            // With current version 2.0, persisted 1.0 or 2.5 is accepted, but 3.0 is rejected
            // because its major 3 exceeds 2.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            val fittingSoftwareClinicalDataSharing = CDMConsentStatus.fromJson(
                tryLookupElement(CDMClinicalDataSharingRelationshipRole.Key.FITTING_SOFTWARE_CLINICAL_DATA_SHARING)
            )
            val otherClinicalDataSharing = CDMConsentStatus.fromJson(
                tryLookupElement(CDMClinicalDataSharingRelationshipRole.Key.OTHER_CLINICAL_DATA_SHARING)
            )
            // An absent lastModified stays null instead of failing the parse.
            val lastModified = tryLookupOptionalObject(CDMClinicalDataSharingRelationshipRole.Key.LAST_MODIFIED)
                ?.let { CDMAuditData.fromJson(it) }
            CDMClinicalDataSharingRelationshipRole(fittingSoftwareClinicalDataSharing, otherClinicalDataSharing, lastModified)
        }
    }

fun CDMClinicalDataSharingRelationshipRole.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> {
    // The copy is only made once a change is needed
    val updatedJson = lazy(LazyThreadSafetyMode.NONE) { json.toMutableMap() }
    // Data from schema 1.0 or older gets fittingSoftwareClinicalDataSharing set to granted
    if (CDMVersion.parse("1.0")?.let { it >= fromSchemaVersion } == true) {
        // Persisted 1.0 gives 1.0 >= 1.0, so the key is added; persisted 2.0 skips this step.
        updatedJson.value.addProperty("fittingSoftwareClinicalDataSharing", "granted")
    }
    // When no migration applied, the caller's map is returned as is, never copied.
    return if (updatedJson.isInitialized()) updatedJson.value else json
}
