package com.privario.cdm

/**
 * Returns a new instance in which any argument not passed keeps the receiver's value. Passing null
 * explicitly clears that field, because every parameter is nullable.
 */
fun CDMAdaptiveStepSizeAlgorithm.copy(
    minimumLevel: Int? = this.minimumLevel,
    maximumLevel: Int? = this.maximumLevel,
    initialLevel: Int? = this.initialLevel,
    loudnessUnits: CDMEnumValue<out CDMAudiologicalUnitOfLoudness>? = this.loudnessUnits,
    standardErrorCriterion_mB: Int? = this.standardErrorCriterion_mB,
    negativeResponsesAtMaxLevelCriterion: Int? = this.negativeResponsesAtMaxLevelCriterion,
    positiveResponsesAtMinLevelCriterion: Int? = this.positiveResponsesAtMinLevelCriterion,
    positiveResponsesToZeroTokenCriterion: Int? = this.positiveResponsesToZeroTokenCriterion,
    minimumReversalsBeforeCalculatingStandardError: Int? = this.minimumReversalsBeforeCalculatingStandardError,
    minimumPositiveResponsesBeforeEnteringThresholdSeeking: Int? = this.minimumPositiveResponsesBeforeEnteringThresholdSeeking,
    maxTrials: Int? = this.maxTrials,
    orderedFrequenciesToTest_Hz: kotlin.collections.List<Int>? = this.orderedFrequenciesToTest_Hz,
    probeType: CDMEnumValue<out CDMAudiologicalTestToneType>? = this.probeType,
    minimumPositiveResponsesBeforeFirstZeroToken: Int? = this.minimumPositiveResponsesBeforeFirstZeroToken,
    initialStepSize_mB: Int? = this.initialStepSize_mB,
    minimumStepSize_mB: Int? = this.minimumStepSize_mB
) : CDMAdaptiveStepSizeAlgorithm =
    CDMAdaptiveStepSizeAlgorithm(
        minimumLevel = minimumLevel,
        maximumLevel = maximumLevel,
        initialLevel = initialLevel,
        loudnessUnits = loudnessUnits,
        standardErrorCriterion_mB = standardErrorCriterion_mB,
        negativeResponsesAtMaxLevelCriterion = negativeResponsesAtMaxLevelCriterion,
        positiveResponsesAtMinLevelCriterion = positiveResponsesAtMinLevelCriterion,
        positiveResponsesToZeroTokenCriterion = positiveResponsesToZeroTokenCriterion,
        minimumReversalsBeforeCalculatingStandardError = minimumReversalsBeforeCalculatingStandardError,
        minimumPositiveResponsesBeforeEnteringThresholdSeeking = minimumPositiveResponsesBeforeEnteringThresholdSeeking,
        maxTrials = maxTrials,
        orderedFrequenciesToTest_Hz = orderedFrequenciesToTest_Hz,
        probeType = probeType,
        minimumPositiveResponsesBeforeFirstZeroToken = minimumPositiveResponsesBeforeFirstZeroToken,
        initialStepSize_mB = initialStepSize_mB,
        minimumStepSize_mB = minimumStepSize_mB
    )


/**
 * Lenient path: any entity CDM.fromJson can decode is accepted, and only its runtime type is
 * checked. It does no version comparison of its own, unlike fromJsonStrict.
 */
fun CDMAdaptiveStepSizeAlgorithm.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMAdaptiveStepSizeAlgorithm> =
    CDM.fromJson(json).flatMap { entity ->
        val dowcastValue: CDMAdaptiveStepSizeAlgorithm? = entity as? CDMAdaptiveStepSizeAlgorithm
        val downcastEntity: CDMValue<CDMAdaptiveStepSizeAlgorithm>? = dowcastValue?.asCDMValue
        // A decoded entity of another class becomes Unrecognised, keeping the raw JSON and both
        // schemas, rather than failing. Callers can then keep or report the data.
        downcastEntity ?:
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, SCHEMA)
            )
    }

/**
 * Strict path: checks the stored schema against SCHEMA before reading any field, then decodes each
 * field by name.
 */
fun CDMAdaptiveStepSizeAlgorithm.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAdaptiveStepSizeAlgorithm> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val expectedSchema = SCHEMA
        val expectedVersion = CDMVersion.parse(expectedSchema.version)
        val version= CDMVersion.parse(persistedSchema.version)
        // Rejects when either version string fails to parse, when the schema or class name
        // differs, or when the stored major version is newer than this code's. A lower major
        // version, or any minor difference, is still accepted and passed on to updateJson.
        if (version == null || expectedVersion == null || persistedSchema.schema != expectedSchema.schema ||
            persistedSchema.`class` != expectedSchema.`class` || version.major > expectedVersion.major) {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, expectedSchema)
            )
        } else {
            // Migration gets the parsed stored version so it can tell which upgrade steps apply.
            // Right now updateJson returns its input unchanged, so older documents are read as
            // they are.
            Recognised(updateJson(json, version))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Every field is optional, so a missing key gives null instead of an error. A present
            // key with a bad value is left to Int.fromJson and parseJsonCdmValue to report.
            val minimumLevel  = tryLookupOptionalElement("minimumLevel")?.let { Int.fromJson(it) }
            val maximumLevel  = tryLookupOptionalElement("maximumLevel")?.let { Int.fromJson(it) }
            val initialLevel  = tryLookupOptionalElement("initialLevel")?.let { Int.fromJson(it) }
            val loudnessUnits  = tryLookupOptionalElement("loudnessUnits")?.let { CDMAudiologicalUnitOfLoudness.fromJson(it) }
            val standardErrorCriterion_mB  = tryLookupOptionalElement("standardErrorCriterion_mB")?.let { Int.fromJson(it) }
            val negativeResponsesAtMaxLevelCriterion  = tryLookupOptionalElement("negativeResponsesAtMaxLevelCriterion")?.let { Int.fromJson(it) }
            val positiveResponsesAtMinLevelCriterion  = tryLookupOptionalElement("positiveResponsesAtMinLevelCriterion")?.let { Int.fromJson(it) }
            val positiveResponsesToZeroTokenCriterion  = tryLookupOptionalElement("positiveResponsesToZeroTokenCriterion")?.let { Int.fromJson(it) }
            val minimumReversalsBeforeCalculatingStandardError  = tryLookupOptionalElement("minimumReversalsBeforeCalculatingStandardError")?.let { Int.fromJson(it) }
            val minimumPositiveResponsesBeforeEnteringThresholdSeeking  = tryLookupOptionalElement("minimumPositiveResponsesBeforeEnteringThresholdSeeking")?.let { Int.fromJson(it) }
            val maxTrials  = tryLookupOptionalElement("maxTrials")?.let { Int.fromJson(it) }
            // The array is looked up as a whole and each element is decoded separately, keeping
            // its order. A missing array gives null, and an empty array gives an empty list.
            val orderedFrequenciesToTest_Hz  = tryLookupOptionalElementArray("orderedFrequenciesToTest_Hz")?.map { Int.fromJson(it) }
            val probeType  = tryLookupOptionalElement("probeType")?.let { CDMAudiologicalTestToneType.fromJson(it) }
            val minimumPositiveResponsesBeforeFirstZeroToken  = tryLookupOptionalElement("minimumPositiveResponsesBeforeFirstZeroToken")?.let { Int.fromJson(it) }
            val initialStepSize_mB  = tryLookupOptionalElement("initialStepSize_mB")?.let { Int.fromJson(it) }
            val minimumStepSize_mB  = tryLookupOptionalElement("minimumStepSize_mB")?.let { Int.fromJson(it) }
            CDMAdaptiveStepSizeAlgorithm(
                minimumLevel = minimumLevel,
                maximumLevel = maximumLevel,
                initialLevel = initialLevel,
                loudnessUnits = loudnessUnits,
                standardErrorCriterion_mB = standardErrorCriterion_mB,
                negativeResponsesAtMaxLevelCriterion = negativeResponsesAtMaxLevelCriterion,
                positiveResponsesAtMinLevelCriterion = positiveResponsesAtMinLevelCriterion,
                positiveResponsesToZeroTokenCriterion = positiveResponsesToZeroTokenCriterion,
                minimumReversalsBeforeCalculatingStandardError = minimumReversalsBeforeCalculatingStandardError,
                minimumPositiveResponsesBeforeEnteringThresholdSeeking = minimumPositiveResponsesBeforeEnteringThresholdSeeking,
                maxTrials = maxTrials,
                orderedFrequenciesToTest_Hz = orderedFrequenciesToTest_Hz,
                probeType = probeType,
                minimumPositiveResponsesBeforeFirstZeroToken = minimumPositiveResponsesBeforeFirstZeroToken,
                initialStepSize_mB = initialStepSize_mB,
                minimumStepSize_mB = minimumStepSize_mB
            )
        }
    }

/**
 * Hook for rewriting JSON written under an earlier schema version into the current shape. It is
 * called only after fromJsonStrict has accepted the schema and class and checked that the major
 * version is not newer. It currently returns the map it was given.
 */
fun CDMAdaptiveStepSizeAlgorithm.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    var updatedJson = json
    return updatedJson
}
