/*
 * Adds JSON decoding to CDMRecipientTaskResponse's companion: the map goes through the general
 * CDM.fromJson and is then narrowed to this type. A decoded entity of another type becomes
 * Unrecognised, holding the original map and an IncompatibleSchema that pairs the decoded and
 * expected schemas. fromJsonStrict has the same body as fromJson, and updateJson returns the map
 * unchanged for any version.
 */
package com.privario.cdm

/**
 * The safe cast gives null for any other entity type, and that null sends the result to the
 * Unrecognised branch.
 */
fun CDMRecipientTaskResponse.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMRecipientTaskResponse> =
    CDM.fromJson(json)
        .flatMap { typedEntity -> (typedEntity as? CDMRecipientTaskResponse)
                ?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(
                    typedEntity.schema,
                    CDMRecipientTaskResponse.SCHEMA
                )
            )
        }

fun CDMRecipientTaskResponse.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMRecipientTaskResponse> =
    CDM.fromJson(json)
        .flatMap { typedEntity -> (typedEntity as? CDMRecipientTaskResponse)
            ?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(
                    typedEntity.schema,
                    CDMRecipientTaskResponse.SCHEMA
                )
            )
        }

fun CDMRecipientTaskResponse.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    json
