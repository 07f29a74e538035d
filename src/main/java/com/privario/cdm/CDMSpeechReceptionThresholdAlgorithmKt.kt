/*
 * Copies speech-reception-threshold algorithm entities and reads them from JSON maps. copy chooses
 * its result by runtime type. fromJson relies on the generic CDM.fromJson and narrows its result.
 * fromJsonStrict checks the schema itself, passes the map through updateJson and then builds the
 * entity. Both readers return a CDMValue, and a schema mismatch gives an Unrecognised value that
 * carries the original map.
 */
package com.privario.cdm

/**
 * A CDMDigitTripletTestAlgorithm is rebuilt through its own copy with every field passed as is;
 * any other receiver yields a fresh no-argument instance rather than its own state.
 */
public fun CDMSpeechReceptionThresholdAlgorithm.copy(): CDMSpeechReceptionThresholdAlgorithm = when (this) {
    is CDMDigitTripletTestAlgorithm -> copy(
        tripletsPerBlock = tripletsPerBlock,
        numberOfBlocks = numberOfBlocks,
        initialSNR_dB = initialSNR_dB,
        stepSize_dB = stepSize_dB,
        loudnessUnits = loudnessUnits,
        presentationLevel = presentationLevel,
        digits = digits,
        maxSNRForRangingTripletTerminationCriterion = maxSNRForRangingTripletTerminationCriterion,
        reliableStandardDeviationCriterion_mB = reliableStandardDeviationCriterion_mB,
        practiceInitialSNR_dB = practiceInitialSNR_dB,
        practiceNumberOfFixedSNRTriplets = practiceNumberOfFixedSNRTriplets,
        practiceNumberOfAdaptiveSNRTriplets = practiceNumberOfAdaptiveSNRTriplets,
        practiceStepSize_dB = practiceStepSize_dB,
        corpusName = corpusName,
        corpusVersion = corpusVersion
    )
    else -> CDMSpeechReceptionThresholdAlgorithm()
}

/**
 * Migration hook that fromJsonStrict calls with the persisted version; it returns the map
 * untouched for every version.
 */
public fun CDMSpeechReceptionThresholdAlgorithm.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // No mutation required
    return json
}

/**
 * An entity that CDM.fromJson recognises but that is not this type becomes Unrecognised, naming
 * this type's SCHEMA and the schema actually found.
 */
public fun CDMSpeechReceptionThresholdAlgorithm.Companion.fromJson(
    json: Map<String, Any?>
): CDMValue<CDMSpeechReceptionThresholdAlgorithm> =
    CDM.fromJson(json)
        .flatMap { entity ->
            (entity as? CDMSpeechReceptionThresholdAlgorithm)?.asCDMValue
                ?: Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        expectedCompatibleWith = CDMSpeechReceptionThresholdAlgorithm.SCHEMA,
                        schema = entity.schema
                    )
                )
        }

public fun CDMSpeechReceptionThresholdAlgorithm.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMSpeechReceptionThresholdAlgorithm> =
    json.tryGetSchema()
        .flatMap { schema ->
            val requestedSchema = CDMSpeechReceptionThresholdAlgorithm.SCHEMA

            val persistedVersion = CDMVersion.parse(schema.version)
            val requestedVersion = CDMVersion.parse(requestedSchema.version)
            // Schema name and class must match exactly; the version check compares only major
            // numbers.
            val compatibleSchema = schema.schema == requestedSchema.schema &&
                schema.`class` == requestedSchema.`class`

            // Example: persisted major 2 against requested major 1 is rejected, while major 1
            // against 1, or 0 against 1, passes.
            if (persistedVersion == null ||
                requestedVersion == null ||
                !compatibleSchema ||
                persistedVersion.major > requestedVersion.major
            ) {
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        expectedCompatibleWith = requestedSchema,
                        schema = schema
                    )
                )
            } else {
                // Accepted maps go through updateJson first; the builder below reads no keys, so
                // parsing yields a default-constructed instance.
                Recognised(CDMSpeechReceptionThresholdAlgorithm.updateJson(json, persistedVersion))
            }
        }
        .flatMap { json: Map<String, Any?> ->
            json.parseJsonCdmValue { CDMSpeechReceptionThresholdAlgorithm() }
        }
