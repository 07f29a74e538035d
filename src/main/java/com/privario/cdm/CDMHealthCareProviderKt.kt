package com.privario.cdm

fun CDMHealthCareProvider.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMHealthCareProvider> {
    // An entity that parses but is another type becomes Unrecognised with IncompatibleSchema, and
    // the original JSON is kept.
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMHealthCareProvider)?.let { it.asCDMValue }
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMHealthCareProvider.SCHEMA))
    }
}

/**
 * Migrates the incoming JSON from [fromSchemaVersion] to the current schema version.
 * No changes are needed for this schema yet, so the JSON is returned as is.
 */
internal fun CDMHealthCareProvider.Companion.updateJson(json: Map<String, Any?>,
                                                        fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

fun CDMHealthCareProvider.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMHealthCareProvider> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Only the same schema and class with a major version not newer than ours can be read
        val sameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // If either version fails to parse, the JSON is rejected. Only majors are compared:
        // persisted 1.4 is accepted under current 1.0, but 2.0 is not.
        if (persistedVersion != null && currentVersion != null && sameClass && persistedVersion.major <= currentVersion.major) {
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            CDMHealthCareProvider()
        }
    }
}

fun CDMHealthCareProvider.copy(): CDMHealthCareProvider {
    // This dispatches on the runtime type, so a CDMCIClinician is copied as that type rather than
    // a plain provider.
    return when (this) {
        is CDMCIClinician -> {
            this.copy()
        }
        else -> {
            CDMHealthCareProvider()
        }
    }
}
