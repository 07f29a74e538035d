package com.privario.cdm

/**
 * Parses [json] as a CDM entity and narrows it to [CDMAnswer]; any other entity becomes [Unrecognised].
 */
fun CDMAnswer.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAnswer> {
    // Parse failures from CDM.fromJson pass through flatMap unchanged; only a successfully parsed
    // entity of another type becomes Unrecognised.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAnswer)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMAnswer.SCHEMA))
    }
}

/**
 * Behaves the same as fromJson: an entity of another type also becomes Unrecognised.
 */
fun CDMAnswer.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAnswer> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAnswer)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMAnswer.SCHEMA))
    }
}

/**
 * The JSON is returned unchanged whatever [fromSchemaVersion] is.
 */
fun CDMAnswer.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> { return json }
