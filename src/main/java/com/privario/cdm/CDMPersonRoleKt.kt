/*
 * Extension functions for copying a person role and building one from JSON. copy dispatches on the
 * runtime subclass. fromJson relies on the general decoder and checks the type. fromJsonStrict
 * checks the stored schema header itself, passes compatible JSON through updateJson and then
 * builds a plain role.
 */
package com.privario.cdm

fun CDMPersonRole.copy(): CDMPersonRole {
    // A subclass not listed here, or the base class itself, falls back to a new plain role.
    return when(this) {
        is CDMNPC -> this.copy()
        is CDMCICandidate -> this.copy()
        is CDMCIRecipient -> this.copy()
        is CDMHealthCareProvider -> this.copy()
        is CDMMedicalDeviceManufacturer -> this.copy()
        else -> CDMPersonRole()
    }
}

fun CDMPersonRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonRole> {
    val cdmValue = CDM.fromJson(json)
    return cdmValue.flatMap { entity ->
        when (val typedEntity = entity as? CDMPersonRole) {
            is CDMPersonRole -> typedEntity.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMPersonRole.SCHEMA))
        }
    }
}

fun CDMPersonRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonRole> {
    return json.tryGetSchema()
        .flatMap { persistedSchema -> // Check schema version
            val currentSchema = CDMPersonRole.SCHEMA

            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val currentVersion = CDMVersion.parse(currentSchema.version)

            // The stored data is accepted only when schema and class names match and its major
            // version is not newer. Against 1.0, a stored major of 0 or 1 passes, while 2 fails,
            // as does a version that parse returns null for.
            if (persistedSchema.schema == currentSchema.schema &&
                persistedSchema.`class` == currentSchema.`class` &&
                persistedVersion != null &&
                currentVersion != null &&
                persistedVersion.major <= currentVersion.major
            ) {
                Recognised(CDMPersonRole.updateJson(json, persistedVersion))
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { CDMPersonRole() }
        }
}

internal fun CDMPersonRole.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
