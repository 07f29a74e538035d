/*
 * Copy and JSON decoding for the base media payload, following the external variant's helpers.
 * copy dispatches on the runtime type, so an external payload keeps its URI and expiry, while any
 * other payload becomes a fresh fieldless one. fromJsonStrict accepts only JSON whose schema and
 * class match, with a major version no newer than the current one, and then builds an empty
 * payload.
 */
@file:JvmName("CDMMediaPayloadKt")

package com.privario.cdm

@Suppress("unused")
fun CDMMediaPayload.copy(): CDMMediaPayload = when (this) {
    is CDMMediaPayloadExternal -> copy(uri, uriExpiry)
    else -> CDMMediaPayload()
}

@Suppress("unused")
fun CDMMediaPayload.Companion.fromJson(json: Json): CDMValue<CDMMediaPayload> = CDM
        .fromJson(json)
        .flatMap {
            (it as? CDMMediaPayload)?.asCDMValue ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                            it.schema,
                            CDMMediaPayload.SCHEMA
                    )
            )
        }

@Suppress("unused")
fun CDMMediaPayload.Companion.fromJsonStrict(json: Json): CDMValue<CDMMediaPayload> = json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // accept the same schema whose major version is not newer than ours
            when {
                persistedVersion != null && currentVersion != null
                        && persistedSchema.schema == SCHEMA.schema
                        && persistedSchema.`class` == SCHEMA.`class`
                        && persistedVersion.major <= currentVersion.major -> Recognised(updateJson(json, persistedVersion))
                else -> Unrecognised(
                        CDMUnrecognisedEntity(json),
                        IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { CDMMediaPayload() }
        }

@Suppress("unused")
fun CDMMediaPayload.Companion.updateJson(
        json: Json,
        fromSchemaVersion: CDMVersion
): Json = json
