package com.privario.cdm

/**
 * Returns a copy of this CDMMediaRepresentationValidated with overridden properties
 *
 * @param payload new overriding value for property payload
 * @param format new overriding value for property format
 * @param codecs new overriding value for property codecs
 * @param variant new overriding value for property variant
 * @param language new overriding value for property language
 * @param tag new overriding value for property tag
 * @return a copy of this CDMMediaRepresentationValidated with overridden properties
 */
fun CDMMediaRepresentationValidated.copy(
        payload: CDMValue<CDMMediaPayload>? = this.payload,
        format: CDMEnumValue<CDMMediaFormat>? = this.format,
        codecs: List<String>? = this.codecs,
        variant: CDMEnumValue<CDMMediaVariant>? = this.variant,
        language: CDMEnumValue<CDMLanguage>? = this.language,
        tag: String? = this.tag
): CDMMediaRepresentationValidated {
    // Only the payload is set here; the other fields go to the base constructor, and the schema
    // comes from the companion.
    return CDMMediaRepresentationValidated(payload, format, codecs, variant, language, tag)
}

/**
 * Returns a value containing a CDMMediaRepresentationValidated after parsing the provided JSON object
 *
 * @param json A JSON object that can be converted to a CDMMediaRepresentationValidated
 */
fun CDMMediaRepresentationValidated.Companion.fromJson(json: Map<String , Any?>): CDMValue<CDMMediaRepresentationValidated> {
    // Parses through the generic CDM entry point, and then fails with IncompatibleSchema when the
    // JSON resolves to some other entity type.
    return CDM.fromJson(json).flatMap {
        when (it) {
            is CDMMediaRepresentationValidated -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMMediaRepresentationValidated.SCHEMA))
        }
    }
}

/**
 * Returns a value containing a CDMMediaRepresentationValidated after parsing the provided JSON object.
 * Note: a valid schema is required in the JSON object
 *
 * @param json A JSON object containing a schema that can be converted to a CDMMediaRepresentationValidated
 */
fun CDMMediaRepresentationValidated.Companion.fromJsonStrict(json: Map<String , Any?>): CDMValue<CDMMediaRepresentationValidated> {
    // A missing or unreadable schema fails here before any field is read.
    return json.tryGetSchema().flatMap { persistedSchema ->
        val requiredVersion = CDMVersion.parse(CDMMediaRepresentationValidated.SCHEMA.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Accepts the same schema and clazz with a major version no newer than the required one;
        // for example 1.x is accepted while 2.0 is rejected. A version that fails to parse is also
        // rejected.
        if (persistedSchema.schema == CDMMediaRepresentationValidated.SCHEMA.schema && persistedSchema.`class` == CDMMediaRepresentationValidated.SCHEMA.`class` && persistedVersion != null && requiredVersion != null && persistedVersion.major <= requiredVersion.major) {
            // Older accepted JSON is passed through updateJson so the field parsing below sees the
            // current layout.
            Recognised(CDMMediaRepresentationValidated.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, CDMMediaRepresentationValidated.SCHEMA))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Every field is optional, so absent keys become null and the constructor never fails
            // for missing data.
            CDMMediaRepresentationValidated(
                    payload = tryLookupOptionalObject(CDMMediaRepresentationValidated.Key.PAYLOAD)?.let(CDMMediaPayload.Companion::fromJson),
                    format = tryLookupOptionalElement(CDMMediaRepresentationValidated.Key.FORMAT)?.let(CDMMediaFormat.Companion::fromJson),
                    codecs = tryLookupOptionalElementArray(CDMMediaRepresentationValidated.Key.CODECS)?.map(String.Companion::fromJson),
                    variant = tryLookupOptionalElement(CDMMediaRepresentationValidated.Key.VARIANT)?.let(CDMMediaVariant.Companion::fromJson),
                    language = tryLookupOptionalElement(CDMMediaRepresentationValidated.Key.LANGUAGE)?.let(CDMLanguage.Companion::fromJson),
                    tag = tryLookupOptionalElement(CDMMediaRepresentationValidated.Key.TAG)?.let(String.Companion::fromJson)
            )
        }
    }
}

/**
 * Implemented to migrate the persisted JSON into the latest format
 *
 * @param fromSchemaVersion the version of the JSON object that is being migrated
 */
fun CDMMediaRepresentationValidated.Companion.updateJson(json: Map<String , Any?>, fromSchemaVersion: CDMVersion): Map<String , Any?> {
    // No migrations exist yet, so JSON from any accepted version is returned unchanged.
    return json
}
