/*
 * Both parsers run the generic CDM.fromJson and flatMap its result. A CDMRelationship is wrapped
 * as a value. Any other entity becomes Unrecognised, holding the input map and an
 * IncompatibleSchema from the parsed schema to SCHEMA.
 */
package com.privario.cdm

fun CDMRelationship.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRelationship> =
        CDM.fromJson(json).flatMap { cdm ->
            (cdm as? CDMRelationship)?.asCDMValue
                    ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdm.schema, SCHEMA))
        }

fun CDMRelationship.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRelationship> =
        CDM.fromJson(json).flatMap { cdm ->
            (cdm as? CDMRelationship)?.asCDMValue
                    ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdm.schema, SCHEMA))
        }

/**
 * Returns the map unchanged for every source schema version.
 */
fun CDMRelationship.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> = json
