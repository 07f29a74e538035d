/*
 * Parses CDMPrivarioProgramRelationship values from json through the generic CDM parser. Any other
 * recognised entity is kept as Unrecognised, with an IncompatibleSchema naming both schemas.
 */
package com.privario.cdm

fun CDMPrivarioProgramRelationship.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPrivarioProgramRelationship> {
    return CDM.fromJson(json)
            .flatMap { cdmEntity ->
                when (cdmEntity) {
                    is CDMPrivarioProgramRelationship -> {
                        cdmEntity
                                .asCDMValue
                    }
                    else -> {
                        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdmEntity.schema,
                                CDMPrivarioProgramRelationship.SCHEMA))
                    }
                }

            }

}

/**
 * Unlike the program's strict reader, this one makes no schema or version check of its own and
 * yields the same result as fromJson.
 */
internal fun CDMPrivarioProgramRelationship.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPrivarioProgramRelationship> {
    return CDM.fromJson(json)
            .flatMap { cdmEntity ->
                when (cdmEntity) {
                    is CDMPrivarioProgramRelationship -> {
                        cdmEntity
                                .asCDMValue
                    }
                    else -> {
                        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdmEntity.schema,
                                CDMPrivarioProgramRelationship.SCHEMA))
                    }
                }

            }

}

/**
 * Returns the json unchanged, whatever fromSchemaVersion is.
 */
internal fun CDMPrivarioProgramRelationship.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
        json
