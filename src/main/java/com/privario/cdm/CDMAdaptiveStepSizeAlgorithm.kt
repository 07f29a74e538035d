package com.privario.cdm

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
     * The constructor takes wildcard `out` types so callers can pass enum values of subtypes; the
     * cast to the invariant type is unchecked and is not verified at runtime because of erasure.
     */
    @Suppress("UNCHECKED_CAST")
    val loudnessUnits: CDMEnumValue<CDMAudiologicalUnitOfLoudness>? =
        loudnessUnits as CDMEnumValue<CDMAudiologicalUnitOfLoudness>?
    @Suppress("UNCHECKED_CAST")
    val probeType: CDMEnumValue<CDMAudiologicalTestToneType>? =
        probeType as CDMEnumValue<CDMAudiologicalTestToneType>?

    override val schema: CDMSchemaFor<CDMAdaptiveStepSizeAlgorithm> = SCHEMA

    companion object {

        /**
         * Kept at 1 because writeReplace substitutes a CDMSerialised, so this class's own field
         * layout never reaches the stream.
         */
        private const val serialVersionUID: Long = 1

        /**
         * The three strings identify this algorithm's schema in toJson output; changing any of
         * them changes both the JSON and the equality of every instance.
         */
        val SCHEMA = CDMSchemaFor<CDMAdaptiveStepSizeAlgorithm>(
            "Privario",
            "Audiogram Algorithm.Adaptive Step Size",
            "1.0"
        )
    }

    /**
     * These strings are the JSON field names; renaming one changes the serialised form that
     * readers of this JSON depend on.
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
     * Uses exact class equality, so an instance of a subclass never equals an instance of this
     * class even with identical fields. Any field added to the constructor must be compared here,
     * hashed in hashCode and written in toJson, or equal objects may hash or serialise
     * differently.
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
        if (orderedFrequenciesToTest_Hz != other.orderedFrequenciesToTest_Hz) return false
        if (probeType != other.probeType) return false
        if (minimumPositiveResponsesBeforeFirstZeroToken != other.minimumPositiveResponsesBeforeFirstZeroToken) return false
        if (initialStepSize_mB != other.initialStepSize_mB) return false
        if (minimumStepSize_mB != other.minimumStepSize_mB) return false
        // The schema is compared too, so a subclass that overrides schema differs from this class
        // even if the other fields match.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Fields are hashed in the same order as equals compares them; a null field contributes 0.
     * With only minimumLevel = 1 set and every other field null, result is 1 multiplied by 31 for
     * each following field, plus the schema hash at the end.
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
     * Every key is always present in the map, with null for an unset value, so a reader cannot
     * tell an explicit null from an absent field. Enum values and the schema are written as nested
     * JSON through their own toJson.
     */
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Key.MINIMUM_LEVEL] = minimumLevel?.toInt()
        json[Key.MAXIMUM_LEVEL] = maximumLevel?.toInt()
        json[Key.INITIAL_LEVEL] = initialLevel?.toInt()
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
        // The list keeps its order in the JSON; the ordering of frequencies is part of the value
        // and also counts in equals and hashCode.
        json[Key.ORDERED_FREQUENCIES_TO_TEST__HZ] = orderedFrequenciesToTest_Hz?.map { it.toInt() }
        json[Key.PROBE_TYPE] = probeType?.toJson()
        json[Key.MINIMUM_POSITIVE_RESPONSES_BEFORE_FIRST_ZERO_TOKEN] =
            minimumPositiveResponsesBeforeFirstZeroToken?.toInt()
        json[Key.INITIAL_STEP_SIZE_M_B] = initialStepSize_mB?.toInt()
        json[Key.MINIMUM_STEP_SIZE_M_B] = minimumStepSize_mB?.toInt()
        json[Key.SCHEMA] = schema.toJson()
        return json
    }

    /**
     * Java serialisation writes this CDMSerialised in place of the object, so the stream holds the
     * JSON from toJson plus the class name, not these fields. A field left out of toJson is lost
     * on serialisation.
     */
    override fun writeReplace(): Any =
        CDMSerialised(JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), "CDMAdaptiveStepSizeAlgorithm")
}
