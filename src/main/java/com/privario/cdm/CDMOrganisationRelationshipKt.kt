/*
 * Companion extensions that read an organisation relationship from JSON by its schema.
 */
package com.privario.cdm

fun CDMOrganisationRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMOrganisationRelationship> {
    val cdmValue = CDM.fromJson(json)
    // A read of another entity kind becomes Unrecognised, keeping the JSON and naming both
    // schemas.
    return cdmValue.flatMap { entity ->
        when (val typedEntity = entity as? CDMOrganisationRelationship) {
            is CDMOrganisationRelationship -> typedEntity.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema,
                CDMOrganisationRelationship.SCHEMA
            ))
        }
    }
}

fun CDMOrganisationRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMOrganisationRelationship> {
   return fromJson(json)
}

/**
 * No older version is converted, so the map is returned as given.
 */
internal fun CDMOrganisationRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
