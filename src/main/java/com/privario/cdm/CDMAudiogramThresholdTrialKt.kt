/*
 * Reads a trial back from a JSON map, and copies a trial with some fields changed. fromJson hands
 * the map to the general CDM decoder and keeps the result only if it is a trial. fromJsonStrict
 * checks the stored schema itself, passes the map through updateJson, and then reads each field as
 * optional.
 */
@file:JvmName("CDMAudiogramThresholdTrialKt")

package com.privario.cdm

fun CDMAudiogramThresholdTrial.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAudiogramThresholdTrial> {
    return CDM.fromJson(json).flatMap() {
        when (it) {
            is CDMAudiogramThresholdTrial -> it.asCDMValue
            else -> null
        } ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }
}

fun CDMAudiogramThresholdTrial.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAudiogramThresholdTrial> {
    return (json.tryGetSchema().flatMap() { schema ->
        val receiverSchema = SCHEMA
        val receiverVersion = CDMVersion.parse(receiverSchema.version)
        val persistedVersion = CDMVersion.parse(schema.version)
        val sameSchema = schema.schema == receiverSchema.schema && schema.`class` == receiverSchema.`class`
        // Only the same schema with a major version no newer than ours can be read
        if (persistedVersion != null && receiverVersion != null && sameSchema
            && persistedVersion.major <= receiverVersion.major) {
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, receiverSchema))
        }
    }).flatMap() { jsonObj ->
        jsonObj.parseJsonCdmValue {
            CDMAudiogramThresholdTrial(
                probeLoudness = tryLookupOptionalElement(CDMAudiogramThresholdTrial.Key.PROBE_LOUDNESS)?.let { js -> Int.fromJson(js) },
                response = tryLookupOptionalElement(CDMAudiogramThresholdTrial.Key.RESPONSE)?.let { js -> CDMPsychoacousticResponse.fromJson(js) },
                responseDateTime = tryLookupOptionalElement(CDMAudiogramThresholdTrial.Key.RESPONSE_DATE_TIME)?.let { js -> CDMDateTime.fromJson(js) }
            )
        }
    }
}

@Suppress("UNUSED_PARAMETER")
fun CDMAudiogramThresholdTrial.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

/**
 * The schema is not a parameter, so a copy always carries the class SCHEMA and is always a plain
 * trial, even when called on a subclass.
 */
fun CDMAudiogramThresholdTrial.copy(
    probeLoudness: Int? = this.probeLoudness,
    response: CDMEnumValue<CDMPsychoacousticResponse>? = this.response,
    responseDateTime: CDMDateTime? = this.responseDateTime,
): CDMAudiogramThresholdTrial {
    return CDMAudiogramThresholdTrial(
        probeLoudness = probeLoudness,
        response = response,
        responseDateTime = responseDateTime
    )
}
