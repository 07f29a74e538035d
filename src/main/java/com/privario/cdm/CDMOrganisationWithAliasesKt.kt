/*
 * Extension functions that copy a CDMOrganisationWithAliases and decode one from a JSON map.
 * fromJson goes through the generic CDM decoder and then narrows the result to this type.
 * fromJsonStrict first checks the persisted schema against SCHEMA, then passes the map through
 * updateJson, and only then reads the fields. The JvmName annotation fixes the class name that
 * Java callers see for these functions.
 */
@file:JvmName("CDMOrganisationWithAliasesKt")

package com.privario.cdm

/**
 * The result is always built with the base constructor, so copying a subclass instance gives back
 * a plain CDMOrganisationWithAliases.
 */
fun CDMOrganisationWithAliases.copy(
    entity: CDMValue<CDMOrganisation>? = this.entity,
    refs: List<CDMValue<CDMOrganisationRef>>? = this.refs
): CDMOrganisationWithAliases =
    CDMOrganisationWithAliases(entity = entity, refs = refs)

/**
 * If the generic decoder returns some other entity type, the result is Unrecognised, holding the
 * raw map and the decoded entity's schema.
 */
fun CDMOrganisationWithAliases.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMOrganisationWithAliases> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMOrganisationWithAliases)?.asCDMValue
            ?: Unrecognised(
                unrecognised = CDMUnrecognisedEntity(raw = json),
                cause = IncompatibleSchema(
                    schema = entity.schema,
                    expectedCompatibleWith = CDMOrganisationWithAliases.SCHEMA
                )
            )
    }

fun CDMOrganisationWithAliases.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMOrganisationWithAliases> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->

        val allowedSchema = SCHEMA
        // parse can return null, so the check below counts any version that cannot be parsed as
        // incompatible.
        val allowedVersion = CDMVersion.parse(allowedSchema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Same schema and class, and a major version no newer than the one supported here
        val compatibleSchema =
            persistedSchema.schema == allowedSchema.schema &&
                persistedSchema.`class` == allowedSchema.`class` &&
                persistedVersion != null &&
                allowedVersion != null &&
                persistedVersion.major <= allowedVersion.major

        if (compatibleSchema) {
            // The `!!` cannot fail here because compatibleSchema already required persistedVersion
            // to be non-null.
            Recognised(updateJson(json = json, fromSchemaVersion = persistedVersion!!))
        } else {
            Unrecognised(
                unrecognised = CDMUnrecognisedEntity(raw = json),
                cause = IncompatibleSchema(
                    schema = persistedSchema,
                    expectedCompatibleWith = allowedSchema
                )
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Both fields are optional. A null element inside the refs array becomes
            // Recognised(null) rather than an error.
            CDMOrganisationWithAliases(
                entity = tryLookupOptionalObject(
                    key = CDMOrganisationWithAliases.Key.ENTITY
                )?.let { CDMOrganisation.fromJson(it) },
                refs = tryLookupOptionalObjectArray(
                    key = CDMOrganisationWithAliases.Key.REFS
                )?.map { it?.let { ref -> CDMOrganisationRef.fromJson(ref) } ?: Recognised(null) }
            )
        }
    }

/**
 * Every accepted version comes back unchanged, so older 1.x maps are parsed exactly as stored.
 */
fun CDMOrganisationWithAliases.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
