/*
 * Turns a raw JSON map into a CDMAnswerNumeric. CDM.fromJson decodes the map into an entity, and
 * flatMap keeps that entity only if it is a CDMAnswerNumeric. Any other entity becomes
 * Unrecognised, which keeps the original json and carries an IncompatibleSchema cause.
 */
package com.privario.cdm

fun CDMAnswerNumeric.Companion.fromJson(
    json: Map<String, Any?>
    ): CDMValue<CDMAnswerNumeric> = CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMAnswerNumeric -> entity.asCDMValue
            else -> null
        } ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(entity.schema, SCHEMA)
        )
    }


fun CDMAnswerNumeric.Companion.fromJsonStrict(
    json: Map<String, Any?>
    ): CDMValue<CDMAnswerNumeric> = CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMAnswerNumeric -> entity.asCDMValue
            else -> null
        } ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(entity.schema, SCHEMA)
        )
    }

/**
 * Returns the map unchanged, whatever fromSchemaVersion is given.
 */
fun CDMAnswerNumeric.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion) = json
