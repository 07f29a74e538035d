/*
 * Extension functions for relationship roles. copy rebuilds a role with a new lastModified and
 * keeps its concrete subtype. fromJson decodes any CDM entity and keeps it only if it is a
 * relationship role. fromJsonStrict chains tryGetSchema, a compatibility check, updateJson and
 * parseJsonCdmValue with flatMap to build a plain base role.
 */
package com.privario.cdm

@Suppress("DuplicatedCode", "UNCHECKED_CAST")
fun CDMRelationshipRole.copy(
        lastModified: CDMValue<CDMAuditData>? = this.lastModified
)
    :CDMRelationshipRole {

    // Each branch relies on the smart cast of this, so copy resolves to the subtype's own copy and
    // carries over its extra fields, such as locus or roles, while replacing lastModified.
    return when (this) {
        is CDMOwnerRelationshipRole -> {
            copy(lastModified)
        }
        is CDMImplantedDeviceRelationshipRole -> {
            copy(locus, lastModified)
        }
        is CDMUserRelationshipRole -> {
            copy(lastModified)
        }
        is CDMAuthenticatedOperatorRelationshipRole -> {
            copy(dateTimeInitialAuthentication, dateTimeMostRecentAuthentication, lastModified)
        }
        is CDMConfiguredForRelationshipRole -> {
            copy(lastModified)
        }
        is CDMEmployeeRelationshipRole -> {
            copy(roles, lastModified)
        }
        is CDMAttendeeRelationshipRole -> {
            copy(lastModified)
        }
        is CDMServicedByRelationshipRole -> {
            copy(lastModified)
        }
        is CDMClinicalDataSharingRelationshipRole -> {
            copy(fittingSoftwareClinicalDataSharing, otherClinicalDataSharing, lastModified)
        }
        is CDMChildRelationshipRole -> {
            copy(lastModified)
        }
        is CDMDependentRelationshipRole -> {
            copy(lastModified)
        }
        is CDMSpouseRelationshipRole -> {
            copy(lastModified)
        }
        is CDMRelativeRelationshipRole -> {
            copy(lastModified)
        }
        is CDMParticipantRelationshipRole -> {
            copy(refManagedBy, lastModified)
        }
        is CDMAvailableRelationshipRole -> {
            copy(lastModified)
        }
        else -> {
            // Any subtype not listed above lands here and comes back as a plain
            // CDMRelationshipRole, losing its concrete class and extra fields.
            CDMRelationshipRole(
                lastModified
            )
        }
    }


}

/**
 * Subtypes count as recognised because of the as? cast. An entity of another kind becomes
 * Unrecognised, keeping the raw JSON and pairing its schema with the expected one.
 */
fun CDMRelationshipRole.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRelationshipRole> =
        CDM.fromJson(json).flatMap { cdmTypedEntity ->
            (cdmTypedEntity as? CDMRelationshipRole)?.let { recognised ->
                recognised.asCDMValue
            } ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(cdmTypedEntity.schema, CDMRelationshipRole.SCHEMA)
            )
        }

fun CDMRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRelationshipRole> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        // Source version must be in compatible range.
        val candidateSchema = CDMRelationshipRole.SCHEMA
        val candidateSchemaVersion = CDMVersion.parse(candidateSchema.version)
        val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)

        // Rejects the JSON when a version string fails to parse, the schema or class name differs,
        // or the stored major version is newer. Newer minor versions still pass, since only major
        // is compared.
        if (         persistedSchemaVersion == null
                || candidateSchemaVersion == null
                || persistedSchema.schema    != candidateSchema.schema
                || persistedSchema.`class` != candidateSchema.`class`
                || persistedSchemaVersion.major > candidateSchemaVersion.major) {

            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(
                persistedSchema,
                candidateSchema
            ))
        } else {
            // JSON is compatible with this version of CDM
            Recognised(updateJson(json, persistedSchemaVersion))
        }
    }
    .flatMap { compatibleJson ->

        compatibleJson.parseJsonCdmValue {
            // Only lastModified is read, and the ?.let leaves it null when the lookup yields null.
            CDMRelationshipRole(
                lastModified = tryLookupOptionalObject(CDMRelationshipRole.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) }
            )
        }
    }
}

/**
 * fromJsonStrict calls this with the stored version before parsing, and the map is returned
 * unchanged for every version.
 */
fun CDMRelationshipRole.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json
}
