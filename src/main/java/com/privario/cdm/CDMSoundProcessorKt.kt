package com.privario.cdm

/**
 * Create a new CDMSoundProcessor object with the same properties as this one; individual property values can be overridden.
 */
fun CDMSoundProcessor.copy(
    soundProcessorFamily: CDMEnumValue<out CDMSoundProcessorFamily>? = this.soundProcessorFamily,
    soundProcessorType: CDMEnumValue<out CDMSoundProcessorType>? = this.soundProcessorType
) = CDMSoundProcessor(soundProcessorFamily, soundProcessorType)

/**
 * Invert method [CDMSoundProcessor.toJson] to parse and map a CDM(c) SoundProcessor object
 */
fun CDMSoundProcessor.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMSoundProcessor> =
    CDM.fromJson(json).flatMap {
        ( it as? CDMSoundProcessor )?.asCDMValue ?:
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

/**
 * Strictly parses the JSON representation of a CDM(c) SoundProcessor object, returning an error in
 * the case of any compatibility or parsing problems.
 */
fun CDMSoundProcessor.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMSoundProcessor> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val currentVersion = CDMVersion.parse(SCHEMA.version)
        // parse can return null for an unreadable version string, and a null on either side makes
        // the JSON unrecognised rather than failing.
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Schema name and class must both match; matching only the version is not enough, since
        // another entity type could share the same version string.
        val sameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
        // Compatible when schema and class match and the persisted major version is not newer than the current one
        if (persistedVersion != null && currentVersion != null && sameSchema && persistedVersion.major <= currentVersion.major)
            // Persisted versions with an older or equal major version are migrated to the current
            // shape before parsing, so field lookups below only ever see current-schema JSON.
            Recognised(updateJson(json, persistedVersion))
        else
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Both properties are optional: a missing key yields null rather than a parse error.
            CDMSoundProcessor (
                soundProcessorFamily = tryLookupOptionalElement("soundProcessorFamily")?.let { CDMSoundProcessorFamily.fromJson(it) },
                soundProcessorType = tryLookupOptionalElement("soundProcessorType")?.let { CDMSoundProcessorType.fromJson(it) }
            )
        }
    }

/**
 * Returns the JSON unchanged when no migration is required, so the input map may be passed through
 * as is.
 */
fun CDMSoundProcessor.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    run {
        // Perform any updates to migrate the input JSON details in `json`
        // from the schema version of `fromSchemaVersion` to the current
        // version of this schema.
        // If nothing is required, simply return `json` verbatim.
        json
    }
