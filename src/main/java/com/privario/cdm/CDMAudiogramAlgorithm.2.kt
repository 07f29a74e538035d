package com.privario.cdm

/**
 * For a CDMAdaptiveStepSizeAlgorithm, this rebuilds it with every field passed through unchanged.
 * Any other runtime type falls back to a bare CDMAudiogramAlgorithm, so subtype data is not
 * carried over.
 */
fun CDMAudiogramAlgorithm.copy() = when (this) {
    is CDMAdaptiveStepSizeAlgorithm -> copy(
        minimumLevel,
        maximumLevel,
        initialLevel,
        loudnessUnits,
        standardErrorCriterion_mB,
        negativeResponsesAtMaxLevelCriterion,
        positiveResponsesAtMinLevelCriterion,
        positiveResponsesToZeroTokenCriterion,
        minimumReversalsBeforeCalculatingStandardError,
        minimumPositiveResponsesBeforeEnteringThresholdSeeking,
        maxTrials,
        orderedFrequenciesToTest_Hz,
        probeType,
        minimumPositiveResponsesBeforeFirstZeroToken,
        initialStepSize_mB,
        minimumStepSize_mB
    )
    else -> CDMAudiogramAlgorithm()
}

fun CDMAudiogramAlgorithm.Companion.fromJson(json: JsonObject) =
    CDM.fromJson(json).flatMap {
        // A decoded entity of another class is reported as Unrecognised with the incompatible
        // schema, rather than failing.
        when (it) {
            is CDMAudiogramAlgorithm -> it.asCDMValue
            else -> null
        } ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

fun CDMAudiogramAlgorithm.Companion.fromJsonStrict(json: JsonObject) =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val currentVersion = CDMVersion.parse(SCHEMA.version)

            // Accepts only the same schema and class, with a persisted major version no newer than
            // the current one. An unparsable version on either side is rejected.
            if (persistedVersion != null &&
                currentVersion != null &&
                persistedSchema.schema == SCHEMA.schema &&
                persistedSchema.`class` == SCHEMA.`class` &&
                persistedVersion.major <= currentVersion.major
            ) {
                Recognised(
                    updateJson(json, persistedVersion)
                )
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, SCHEMA)
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue { CDMAudiogramAlgorithm() }
        }

/**
 * No migration yet: JSON from any accepted older version is passed on unchanged.
 */
fun CDMAudiogramAlgorithm.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject = json
