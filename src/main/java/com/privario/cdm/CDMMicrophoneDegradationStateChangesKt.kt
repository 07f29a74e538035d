package com.privario.cdm

/**
 * Returns a copy of this CDMMicrophoneDegradationStateChanges with the provided properties having been modified.
 *
 * @param noDegradation the count for the no degradation state
 * @param gradualDegradation the count for the gradual degradation state
 * @param catastrophicDegradation the count for the catastrophic degradation state
 *
 */
fun CDMMicrophoneDegradationStateChanges.copy(
    noDegradation: UInt? = this.noDegradation,
    gradualDegradation: UInt? = this.gradualDegradation,
    catastrophicDegradation: UInt? = this.catastrophicDegradation
): CDMMicrophoneDegradationStateChanges = CDMMicrophoneDegradationStateChanges(noDegradation, gradualDegradation, catastrophicDegradation)

/**
 * Decodes through the generic entity lookup, so any JSON that resolves to another entity type
 * yields Unrecognised with the found and expected schemas instead of a failed cast.
 */
fun CDMMicrophoneDegradationStateChanges.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMMicrophoneDegradationStateChanges> =
    CDM.fromJson(json).flatMap { entity ->
        entity.let { it as? CDMMicrophoneDegradationStateChanges }
            ?.asCDMValue
    .let { it ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMMicrophoneDegradationStateChanges.SCHEMA)) } }

/**
 * Unlike fromJson, this checks the schema header itself and only ever builds this type, migrating
 * older versions first.
 */
fun CDMMicrophoneDegradationStateChanges.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMMicrophoneDegradationStateChanges> =
    JsonExtensions.tryGetSchema(json).let { maybeSchema ->
        maybeSchema.flatMap success@ { persistedSchema ->
            val currentVersion = SCHEMA.version.let(CDMVersion::parse)
            val persistedVersion = persistedSchema.version.let(CDMVersion::parse)
            // Package and class must both match; the version alone is not enough to accept the
            // JSON.
            val schemasMatch = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`

            // Only the same schema with a major version not newer than the current one is accepted
            (if (persistedVersion == null || currentVersion == null || !schemasMatch || persistedVersion.major > currentVersion.major) {
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, SCHEMA))
            } else {
                // A persisted major version at or below the current one is accepted, e.g. "1.3"
                // when the current version is "1.0".
                Recognised(updateJson(json, persistedVersion))
            })
        }
    }.flatMap { compatibleJson ->
        JsonExtensions.parseJsonCdmValue(compatibleJson) {

            // Each count is optional, so a missing key yields null rather than a failure.
            CDMMicrophoneDegradationStateChanges(
                noDegradation = JsonExtensions.tryLookupOptionalElement(this, "noDegradation")?.let { JsonExtensions.fromJson(UInt, it) },
                gradualDegradation = JsonExtensions.tryLookupOptionalElement(this, "gradualDegradation")?.let { JsonExtensions.fromJson(UInt, it) },
                catastrophicDegradation = JsonExtensions.tryLookupOptionalElement(this, "catastrophicDegradation")?.let { JsonExtensions.fromJson(UInt, it) }
            )
        }
    }

/**
 * No migration steps exist yet, so JSON from any accepted version is returned unchanged.
 */
internal fun CDMMicrophoneDegradationStateChanges.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> {
    return json
}
