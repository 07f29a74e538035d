/*
 * Copy and JSON decoders for the external media payload. fromJson delegates to the generic CDM
 * decoder and narrows the result, reporting an incompatible schema if another entity comes back.
 * fromJsonStrict checks the stored schema itself, passes the JSON through updateJson, then reads
 * the uri and uriExpiry keys.
 */
@file:JvmName("CDMMediaPayloadExternalKt")

package com.privario.cdm

@Suppress("unused")
fun CDMMediaPayloadExternal.copy(
        uri: CDMURIString? = this.uri,
        uriExpiry: CDMDateTime? = this.uriExpiry
): CDMMediaPayloadExternal = CDMMediaPayloadExternal(uri, uriExpiry)

@Suppress("unused")
fun CDMMediaPayloadExternal.Companion.fromJson(json: Json): CDMValue<CDMMediaPayloadExternal> = CDM
        .fromJson(json)
        .flatMap {
            (it as? CDMMediaPayloadExternal)?.asCDMValue ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                            it.schema,
                            CDMMediaPayloadExternal.SCHEMA
                    )
            )
        }

@Suppress("unused")
fun CDMMediaPayloadExternal.Companion.fromJsonStrict(json: Json): CDMValue<CDMMediaPayloadExternal> = json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // accept the same schema whose major version is not newer than ours
            when {
                // For example, with a current version of 1.0, a stored 0.x or 1.x of the same
                // schema and class is accepted. A stored 2.0, or a version that fails to parse, is
                // rejected as incompatible.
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
            compatibleJson.parseJsonCdmValue {
                // When a key lookup returns null, that field stays null instead of failing the
                // parse.
                CDMMediaPayloadExternal(
                    uri = (tryLookupOptionalElement(CDMMediaPayloadExternal.Key.URI)
                        ?.let { q -> CDMURIString.fromJson(q) }),
                    uriExpiry = (tryLookupOptionalElement(CDMMediaPayloadExternal.Key.URI_EXPIRY)
                        ?.let { q -> CDMDateTime.fromJson(q) })
                )
            }
        }

/**
 * This is the migration hook called with the stored version before the fields are parsed. It
 * currently returns the JSON unchanged for every version.
 */
@Suppress("unused")
fun CDMMediaPayloadExternal.Companion.updateJson(
        json: Json,
        fromSchemaVersion: CDMVersion
): Json = json
