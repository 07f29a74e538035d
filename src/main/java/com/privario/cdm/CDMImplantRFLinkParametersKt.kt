package com.privario.cdm

/**
 * Returns a new [CDMImplantRFLinkParameters] with the given values; omitted values are taken from this instance.
 */
fun CDMImplantRFLinkParameters.copy(
    linkConstantA: Int? = this.linkConstantA,
    linkConstantB: Int? = this.linkConstantB,
    linkConstantK: Int? = this.linkConstantK
): CDMImplantRFLinkParameters {
    // The argument order must match the constructor's A, B, K order, because the values are passed
    // by position.
    return CDMImplantRFLinkParameters(
        linkConstantA,
        linkConstantB,
        linkConstantK
    )
}

/**
 * Converts a [Map] representation of a [JSON](https://en.wikipedia.org/wiki/JSON) object
 * to a [CDMImplantRFLinkParameters].
 *
 * @return A [Recognised] instance of a [CDMImplantRFLinkParameters] if the [json] argument has the expected
 * schema and version field. Otherwise, a [Unrecognised] instance is returned.
 */
fun CDMImplantRFLinkParameters.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMImplantRFLinkParameters> =
    CDM.fromJson(json).flatMap {
        (it as? CDMImplantRFLinkParameters)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMImplantRFLinkParameters.SCHEMA))
    }

/**
 * Converts a [Map] representation of a [JSON](https://en.wikipedia.org/wiki/JSON) object
 * to a [CDMImplantRFLinkParameters] if such a conversion is possible.
 * If the schema matches and its major version is not newer than [SCHEMA], strict parsing will be
 * applied.
 *
 * @return A [Recognised] instance of a [CDMImplantRFLinkParameters] if the [json] argument has the expected
 * schema and version field, and can be represented as a [CDMImplantRFLinkParameters] by a strict
 * conversion. Otherwise, a [Unrecognised] instance is returned.
 */
fun CDMImplantRFLinkParameters.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMImplantRFLinkParameters> =
        json.tryGetSchema().flatMap { persistedSchema ->
            val currentVersion = CDMVersion.parse(SCHEMA.version)
            // If either version string fails to parse, the result is null and the payload is
            // treated as incompatible rather than guessed at.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val sameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
            // Only a schema and class that both match, with a major version no newer than SCHEMA,
            // are accepted, so an older or same-major payload parses while a newer major is
            // reported as IncompatibleSchema.
            if (persistedVersion != null && currentVersion != null && sameSchema &&
                    persistedVersion.major <= currentVersion.major) {
                Recognised(updateJson(json, persistedVersion))
            } else
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))

        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Each constant is optional, so a missing key leaves that field null instead of
                // failing the whole parse.
                CDMImplantRFLinkParameters(
                        linkConstantA = tryLookupOptionalElement("linkConstantA")?.let { Int.fromJson(it) },
                        linkConstantB = tryLookupOptionalElement("linkConstantB")?.let { Int.fromJson(it) },
                        linkConstantK = tryLookupOptionalElement("linkConstantK")?.let { Int.fromJson(it) }

                )
            }
        }

/**
 * This returns the given map unchanged for every accepted version, whatever fromSchemaVersion
 * holds.
 */
fun CDMImplantRFLinkParameters.Companion.updateJson(json: Map<String, Any>,
                                                     fromSchemaVersion: CDMVersion
): Map<String, Any> {
    return json
}
