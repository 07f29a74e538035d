/*
 * Extension functions for CDMMediaRepresentationInvalidated that copy it with changed fields and
 * read it from a JSON map. fromJson hands the map to the generic CDM.fromJson and then narrows the
 * result to this type. fromJsonStrict reads the map's schema header and checks it against SCHEMA.
 * It then passes the map through updateJson and reads each field by name. Each step returns a
 * CDMValue, Recognised or Unrecognised, and the steps are chained with flatMap.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields they
 * change; all seven fields, payload included, go into a new instance.
 */
public fun CDMMediaRepresentationInvalidated.copy(
    payload: CDMValue<out CDMMediaPayload>? = this.payload,
    invalidationReason: String? = this.invalidationReason,
    format: CDMEnumValue<out CDMMediaFormat>? = this.format,
    codecs: List<String>? = this.codecs,
    variant: CDMEnumValue<out CDMMediaVariant>? = this.variant,
    language: CDMEnumValue<out CDMLanguage>? = this.language,
    tag: String? = this.tag
): CDMMediaRepresentationInvalidated = CDMMediaRepresentationInvalidated(
    payload = payload,
    invalidationReason = invalidationReason,
    format = format,
    codecs = codecs,
    variant = variant,
    language = language,
    tag = tag
)

/**
 * If CDM.fromJson yields an entity of some other class, the cast gives null and the result is
 * Unrecognised, holding the raw JSON and both the entity's schema and this SCHEMA.
 */
public fun CDMMediaRepresentationInvalidated.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMMediaRepresentationInvalidated> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMMediaRepresentationInvalidated)
            ?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

public fun CDMMediaRepresentationInvalidated.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMMediaRepresentationInvalidated> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            // If a version string cannot be parsed, parse gives null and the map is rejected
            // below.
            val currentVersion = CDMVersion.parse(currentSchema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)

            val sameSchemaAndClass = persistedSchema.schema == currentSchema.schema
                    && persistedSchema.`class` == currentSchema.`class`

            // Only the major version is compared. A persisted 1.4 under a current 2.0 passes, and
            // so does 2.9 under 2.1, but 3.0 under 2.1 is rejected.
            if (persistedVersion != null && currentVersion != null && sameSchemaAndClass &&
                persistedVersion.major <= currentVersion.major
            ) {
                // The persisted version is passed in so that migrations can choose by source
                // version; at present it has no effect.
                val compatibleJson = updateJson(json, persistedVersion)
                Recognised(compatibleJson)
            } else {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                CDMMediaRepresentationInvalidated(
                    payload = tryLookupOptionalObject("payload")?.let {
                        CDMMediaPayload.fromJson(it)
                    },
                    invalidationReason = tryLookupOptionalElement("invalidationReason")?.let { String.fromJson(it) },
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
public fun CDMMediaRepresentationInvalidated.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> = json
