/*
 * Extension functions for CDMMediaRepresentation: a copy that keeps the receiver's concrete
 * subtype, and readers that turn JSON maps into this type. fromJson accepts any entity the generic
 * CDM.fromJson decodes, as long as it casts to CDMMediaRepresentation. fromJsonStrict checks the
 * map's schema header against SCHEMA and passes the map through updateJson. It then builds a base
 * instance from the five shared fields.
 */
package com.privario.cdm

/**
 * The branch is chosen by runtime type so that payload, and invalidationReason on the invalidated
 * form, are carried over. Any other receiver comes back as a plain base instance with only the
 * five shared fields.
 */
public fun CDMMediaRepresentation.copy(
    format: CDMEnumValue<out CDMMediaFormat>? = this.format,
    codecs: List<String>? = this.codecs,
    variant: CDMEnumValue<out CDMMediaVariant>? = this.variant,
    language: CDMEnumValue<out CDMLanguage>? = this.language,
    tag: String? = this.tag
): CDMMediaRepresentation = when (this) {
    is CDMMediaRepresentationValidated -> copy(
        payload = payload,
        format = format,
        codecs = codecs,
        variant = variant,
        language = language,
        tag = tag
    )
    is CDMMediaRepresentationInvalidated -> copy(
        payload = payload,
        invalidationReason = invalidationReason,
        format = format,
        codecs = codecs,
        variant = variant,
        language = language,
        tag = tag
    )
    else -> CDMMediaRepresentation(
        format = format,
        codecs = codecs,
        variant = variant,
        language = language,
        tag = tag
    )
}

/**
 * The cast is to the base type, so an entity of a subtype such as CDMMediaRepresentationValidated
 * also passes and is returned as is.
 */
public fun CDMMediaRepresentation.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMMediaRepresentation> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMMediaRepresentation)
            ?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

/**
 * Unlike fromJson, this builds only the base class. Payload and other subtype fields in the map
 * are not read.
 */
public fun CDMMediaRepresentation.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMMediaRepresentation> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            val currentVersion = CDMVersion.parse(currentSchema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            val sameSchemaAndClass = persistedSchema.schema == currentSchema.schema
                    && persistedSchema.`class` == currentSchema.`class`

            // Schema and class must match exactly, and the persisted major version must not be
            // above the current one. For example, 2.3 against current 2.0 passes, while 3.0 is
            // rejected.
            if (persistedVersion != null && currentVersion != null && sameSchemaAndClass &&
                persistedVersion.major <= currentVersion.major
            ) {
                val compatibleJson = updateJson(json, persistedVersion)
                Recognised(compatibleJson)
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Each field is optional: a missing key gives null, and codecs is parsed element
                // by element.
                CDMMediaRepresentation(
                    format = tryLookupOptionalElement("format")?.let { CDMMediaFormat.fromJson(it) },
                    codecs = tryLookupOptionalElementArray("codecs")?.map { String.fromJson(it) },
                    variant = tryLookupOptionalElement("variant")?.let { CDMMediaVariant.fromJson(it) },
                    language = tryLookupOptionalElement("language")?.let { CDMLanguage.fromJson(it) },
                    tag = tryLookupOptionalElement("tag")?.let { String.fromJson(it) }
                )
            }
        }

// Returns the json unchanged; no schema migrations apply.
@Suppress("UNUSED_PARAMETER")
public fun CDMMediaRepresentation.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> = json
