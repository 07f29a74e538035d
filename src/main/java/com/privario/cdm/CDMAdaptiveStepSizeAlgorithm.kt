/*
 * Models the settings of an adaptive step-size audiogram algorithm as a value object whose every
 * setting is nullable, with a null meaning the setting is absent. Equality, hashing and JSON
 * output all walk the same sixteen settings plus the shared schema. Java serialisation goes
 * through writeReplace, which stores the JSON text built by toJson rather than the object's
 * fields. Reading back has two routes. fromJson relies on the generic CDM parser and then
 * downcasts its result, while fromJsonStrict first checks the persisted schema, passes the map
 * through updateJson and then reads each setting by key.
 */
package com.privario.cdm

/**
 * Each constructor parameter defaults to null, so callers name only the settings they use. The two
 * enum parameters are taken with out-projection so callers can pass values typed with a subtype,
 * and they are re-exposed below as invariant properties.
 */
open class CDMAdaptiveStepSizeAlgorithm(
    val minimumLevel: Int? = null,
    val maximumLevel: Int? = null,
    val initialLevel: Int? = null,
    loudnessUnits: CDMEnumValue<out CDMAudiologicalUnitOfLoudness>? = null,
    val standardErrorCriterion_mB: Int? = null,
    val negativeResponsesAtMaxLevelCriterion: Int? = null,
    val positiveResponsesAtMinLevelCriterion: Int? = null,
    val positiveResponsesToZeroTokenCriterion: Int? = null,
    val minimumReversalsBeforeCalculatingStandardError: Int? = null,
    val minimumPositiveResponsesBeforeEnteringThresholdSeeking: Int? = null,
    val maxTrials: Int? = null,
    val orderedFrequenciesToTest_Hz: List<Int>? = null,
    probeType: CDMEnumValue<out CDMAudiologicalTestToneType>? = null,
    val minimumPositiveResponsesBeforeFirstZeroToken: Int? = null,
    val initialStepSize_mB: Int? = null,
    val minimumStepSize_mB: Int? = null
) : CDMAudiogramAlgorithm() {
    /**
     * The cast only widens the generic type. Generics are erased at runtime, so no check happens
     * here, and a null argument stays null.
     */
    @Suppress("UNCHECKED_CAST")
    val loudnessUnits: CDMEnumValue<CDMAudiologicalUnitOfLoudness>? =
        loudnessUnits as CDMEnumValue<CDMAudiologicalUnitOfLoudness>?
    @Suppress("UNCHECKED_CAST")
    val probeType: CDMEnumValue<CDMAudiologicalTestToneType>? =
        probeType as CDMEnumValue<CDMAudiologicalTestToneType>?

    override val schema: CDMSchemaFor<CDMAdaptiveStepSizeAlgorithm> = SCHEMA

    /**
     * SCHEMA is shared by every instance through the schema property, and the strict parser
     * compares persisted schemas against it.
     */
    companion object {

        /**
         * Because writeReplace substitutes a CDMSerialised object, this UID applies only to this
         * class and not to the form that is actually written.
         */
        private const val serialVersionUID: Long = 1

        /**
         * The version string is parsed in fromJsonStrict, where its major part is the highest
         * major a persisted entity may have and still be read.
         */
        val SCHEMA = CDMSchemaFor<CDMAdaptiveStepSizeAlgorithm>(
            "Privario",
            "Audiogram Algorithm.Adaptive Step Size",
            "1.0"
        )
    }

    /**
     * These names are the JSON keys used by toJson. fromJsonStrict repeats the same texts as
     * literals, so renaming a key means changing both places or saved data stops round-tripping.
     */
    object Key {
        const val MINIMUM_LEVEL = "minimumLevel"
        const val MAXIMUM_LEVEL = "maximumLevel"
        const val INITIAL_LEVEL = "initialLevel"
        const val LOUDNESS_UNITS = "loudnessUnits"
        const val STANDARD_ERROR_CRITERION_M_B = "standardErrorCriterion_mB"
        const val NEGATIVE_RESPONSES_AT_MAX_LEVEL_CRITERION =
            "negativeResponsesAtMaxLevelCriterion"
        const val POSITIVE_RESPONSES_AT_MIN_LEVEL_CRITERION =
            "positiveResponsesAtMinLevelCriterion"
        const val POSITIVE_RESPONSES_TO_ZERO_TOKEN_CRITERION =
            "positiveResponsesToZeroTokenCriterion"
        const val MINIMUM_REVERSALS_BEFORE_CALCULATING_STANDARD_ERROR =
            "minimumReversalsBeforeCalculatingStandardError"
        const val MINIMUM_POSITIVE_RESPONSES_BEFORE_ENTERING_THRESHOLD_SEEKING =
            "minimumPositiveResponsesBeforeEnteringThresholdSeeking"
        const val MAX_TRIALS = "maxTrials"
        const val ORDERED_FREQUENCIES_TO_TEST__HZ = "orderedFrequenciesToTest_Hz"
        const val PROBE_TYPE = "probeType"
        const val MINIMUM_POSITIVE_RESPONSES_BEFORE_FIRST_ZERO_TOKEN =
            "minimumPositiveResponsesBeforeFirstZeroToken"
        const val INITIAL_STEP_SIZE_M_B = "initialStepSize_mB"
        const val MINIMUM_STEP_SIZE_M_B = "minimumStepSize_mB"
        const val SCHEMA = "schema"
    }

    /**
     * The javaClass comparison means an instance of a subclass of this open class never equals a
     * base instance, even when every field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as CDMAdaptiveStepSizeAlgorithm

        if (minimumLevel != other.minimumLevel) return false
        if (maximumLevel != other.maximumLevel) return false
        if (initialLevel != other.initialLevel) return false
        if (loudnessUnits != other.loudnessUnits) return false
        if (standardErrorCriterion_mB != other.standardErrorCriterion_mB) return false
        if (negativeResponsesAtMaxLevelCriterion != other.negativeResponsesAtMaxLevelCriterion) return false
        if (positiveResponsesAtMinLevelCriterion != other.positiveResponsesAtMinLevelCriterion) return false
        if (positiveResponsesToZeroTokenCriterion != other.positiveResponsesToZeroTokenCriterion) return false
        if (minimumReversalsBeforeCalculatingStandardError != other.minimumReversalsBeforeCalculatingStandardError) return false
        if (minimumPositiveResponsesBeforeEnteringThresholdSeeking != other.minimumPositiveResponsesBeforeEnteringThresholdSeeking) return false
        if (maxTrials != other.maxTrials) return false
        // List equality is element-wise and order-sensitive, so the same frequencies in a
        // different order count as a different configuration.
        if (orderedFrequenciesToTest_Hz != other.orderedFrequenciesToTest_Hz) return false
        if (probeType != other.probeType) return false
        if (minimumPositiveResponsesBeforeFirstZeroToken != other.minimumPositiveResponsesBeforeFirstZeroToken) return false
        if (initialStepSize_mB != other.initialStepSize_mB) return false
        if (minimumStepSize_mB != other.minimumStepSize_mB) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Fields are folded in the same order equals compares them, and a null contributes 0. This
     * keeps equal objects at equal hashes. With every setting null, result stays 0 through each
     * step (31 * 0 + 0), and the final value is just schema.hashCode().
     */
    override fun hashCode(): Int {
        var result = minimumLevel?.hashCode() ?: 0
        result = 31 * result + (maximumLevel?.hashCode() ?: 0)
        result = 31 * result + (initialLevel?.hashCode() ?: 0)
        result = 31 * result + (loudnessUnits?.hashCode() ?: 0)
        result = 31 * result + (standardErrorCriterion_mB?.hashCode() ?: 0)
        result = 31 * result + (negativeResponsesAtMaxLevelCriterion?.hashCode() ?: 0)
        result = 31 * result + (positiveResponsesAtMinLevelCriterion?.hashCode() ?: 0)
        result = 31 * result + (positiveResponsesToZeroTokenCriterion?.hashCode() ?: 0)
        result = 31 * result + (minimumReversalsBeforeCalculatingStandardError?.hashCode() ?: 0)
        result =
            31 * result + (minimumPositiveResponsesBeforeEnteringThresholdSeeking?.hashCode() ?: 0)
        result = 31 * result + (maxTrials?.hashCode() ?: 0)
        result = 31 * result + (orderedFrequenciesToTest_Hz?.hashCode() ?: 0)
        result = 31 * result + (probeType?.hashCode() ?: 0)
        result = 31 * result + (minimumPositiveResponsesBeforeFirstZeroToken?.hashCode() ?: 0)
        result = 31 * result + (initialStepSize_mB?.hashCode() ?: 0)
        result = 31 * result + (minimumStepSize_mB?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Every key is written even when its value is null, so the map always has 17 entries: 16
     * settings plus the schema. A reader therefore sees an explicit null rather than a missing
     * key.
     */
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Key.MINIMUM_LEVEL] = minimumLevel?.toInt()
        json[Key.MAXIMUM_LEVEL] = maximumLevel?.toInt()
        json[Key.INITIAL_LEVEL] = initialLevel?.toInt()
        // Enum values and the schema serialise through their own toJson, so the nested form is
        // whatever those types produce.
        json[Key.LOUDNESS_UNITS] = loudnessUnits?.toJson()
        json[Key.STANDARD_ERROR_CRITERION_M_B] = standardErrorCriterion_mB?.toInt()
        json[Key.NEGATIVE_RESPONSES_AT_MAX_LEVEL_CRITERION] =
            negativeResponsesAtMaxLevelCriterion?.toInt()
        json[Key.POSITIVE_RESPONSES_AT_MIN_LEVEL_CRITERION] =
            positiveResponsesAtMinLevelCriterion?.toInt()
        json[Key.POSITIVE_RESPONSES_TO_ZERO_TOKEN_CRITERION] =
            positiveResponsesToZeroTokenCriterion?.toInt()
        json[Key.MINIMUM_REVERSALS_BEFORE_CALCULATING_STANDARD_ERROR] =
            minimumReversalsBeforeCalculatingStandardError?.toInt()
        json[Key.MINIMUM_POSITIVE_RESPONSES_BEFORE_ENTERING_THRESHOLD_SEEKING] =
            minimumPositiveResponsesBeforeEnteringThresholdSeeking?.toInt()
        json[Key.MAX_TRIALS] = maxTrials?.toInt()
        // map builds a new list in the same order, which keeps the order that equals depends on.
        json[Key.ORDERED_FREQUENCIES_TO_TEST__HZ] = orderedFrequenciesToTest_Hz?.map { it.toInt() }
        json[Key.PROBE_TYPE] = probeType?.toJson()
        json[Key.MINIMUM_POSITIVE_RESPONSES_BEFORE_FIRST_ZERO_TOKEN] =
            minimumPositiveResponsesBeforeFirstZeroToken?.toInt()
        json[Key.INITIAL_STEP_SIZE_M_B] = initialStepSize_mB?.toInt()
        json[Key.MINIMUM_STEP_SIZE_M_B] = minimumStepSize_mB?.toInt()
        // The schema entry is what fromJsonStrict reads back through tryGetSchema to decide
        // whether the map can be parsed at all.
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    /**
     * The serialised payload is the JSON text plus the class-name string, so changing toJson or
     * Key changes the stored form of already serialised objects.
     */
    override fun writeReplace(): Any =
        CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMAdaptiveStepSizeAlgorithm")
}

/**
 * Each parameter defaults to the receiver's current value, and passing null explicitly clears that
 * setting. The base constructor is called directly, so the copy is always a plain
 * CDMAdaptiveStepSizeAlgorithm, even when the receiver is a subclass.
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
 * The generic parser picks the concrete type. If it yields some other entity, the result is
 * Unrecognised with an IncompatibleSchema pairing that entity's schema and SCHEMA, and the
 * original json is kept in CDMUnrecognisedEntity.
 */
fun CDMAdaptiveStepSizeAlgorithm.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMAdaptiveStepSizeAlgorithm> =
    CDM.fromJson(json).flatMap { entity ->
        val dowcastValue: CDMAdaptiveStepSizeAlgorithm? = entity as? CDMAdaptiveStepSizeAlgorithm
        // The safe cast gives null for any other entity type, and that null makes the elvis below
        // choose the Unrecognised branch.
        val downcastEntity: CDMValue<CDMAdaptiveStepSizeAlgorithm>? = dowcastValue?.asCDMValue
        downcastEntity ?:
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, SCHEMA)
            )
    }

/**
 * Works in two stages chained by flatMap: the first decides from the persisted schema whether the
 * map is compatible, and the second reads the settings from the possibly updated map.
 */
fun CDMAdaptiveStepSizeAlgorithm.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMAdaptiveStepSizeAlgorithm> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val expectedSchema = SCHEMA
        // Either parse may return null, and the check below treats an unparsable version on either
        // side as incompatible.
        val expectedVersion = CDMVersion.parse(expectedSchema.version)
        val version= CDMVersion.parse(persistedSchema.version)
        // Rejects the map when either version fails to parse, when the schema name or class
        // differs, or when the persisted major is above the expected major. Minor parts are not
        // compared, so any version with the same or a lower major passes this check.
        if (version == null || expectedVersion == null || persistedSchema.schema != expectedSchema.schema ||
            persistedSchema.`class` != expectedSchema.`class` || version.major > expectedVersion.major) {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, expectedSchema)
            )
        } else {
            // The parsed persisted version is handed to updateJson so the map can be brought to
            // the current layout before the settings are read.
            Recognised(updateJson(json, version))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // An absent key gives null for that setting rather than a failure. Only present values
            // go through Int.fromJson.
            val minimumLevel  = tryLookupOptionalElement("minimumLevel")?.let { Int.fromJson(it) }
            val maximumLevel  = tryLookupOptionalElement("maximumLevel")?.let { Int.fromJson(it) }
            val initialLevel  = tryLookupOptionalElement("initialLevel")?.let { Int.fromJson(it) }
            // The enum settings are read through their enum type's fromJson, and the result feeds
            // the out-projected constructor parameter.
            val loudnessUnits  = tryLookupOptionalElement("loudnessUnits")?.let { CDMAudiologicalUnitOfLoudness.fromJson(it) }
            val standardErrorCriterion_mB  = tryLookupOptionalElement("standardErrorCriterion_mB")?.let { Int.fromJson(it) }
            val negativeResponsesAtMaxLevelCriterion  = tryLookupOptionalElement("negativeResponsesAtMaxLevelCriterion")?.let { Int.fromJson(it) }
            val positiveResponsesAtMinLevelCriterion  = tryLookupOptionalElement("positiveResponsesAtMinLevelCriterion")?.let { Int.fromJson(it) }
            val positiveResponsesToZeroTokenCriterion  = tryLookupOptionalElement("positiveResponsesToZeroTokenCriterion")?.let { Int.fromJson(it) }
            val minimumReversalsBeforeCalculatingStandardError  = tryLookupOptionalElement("minimumReversalsBeforeCalculatingStandardError")?.let { Int.fromJson(it) }
            val minimumPositiveResponsesBeforeEnteringThresholdSeeking  = tryLookupOptionalElement("minimumPositiveResponsesBeforeEnteringThresholdSeeking")?.let { Int.fromJson(it) }
            val maxTrials  = tryLookupOptionalElement("maxTrials")?.let { Int.fromJson(it) }
            // The array lookup reads the list element by element in stored order, matching the
            // order toJson wrote.
            val orderedFrequenciesToTest_Hz  = tryLookupOptionalElementArray("orderedFrequenciesToTest_Hz")?.map { Int.fromJson(it) }
            val probeType  = tryLookupOptionalElement("probeType")?.let { CDMAudiologicalTestToneType.fromJson(it) }
            val minimumPositiveResponsesBeforeFirstZeroToken  = tryLookupOptionalElement("minimumPositiveResponsesBeforeFirstZeroToken")?.let { Int.fromJson(it) }
            val initialStepSize_mB  = tryLookupOptionalElement("initialStepSize_mB")?.let { Int.fromJson(it) }
            val minimumStepSize_mB  = tryLookupOptionalElement("minimumStepSize_mB")?.let { Int.fromJson(it) }
            // No schema is passed in because every instance takes SCHEMA, so the persisted schema
            // is not carried into the result.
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
 * Returns the map it receives unchanged for every version, so fromJsonStrict reads any accepted
 * JSON with the current key names as written.
 */
fun CDMAdaptiveStepSizeAlgorithm.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
