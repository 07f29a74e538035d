package com.privario.cdm

/**
 * Defines the possible results for the SRT Measurement
 *
 * @property [SUCCESS] The measurement completed successfully
 * @property [PRACTICE_FAILED] The measurement failed during it's practice stage
 * @property [TEST_FAILED] The measure failed during it's test stage
 * @property [UNRELIABLE] The measurement completed with an unreliable result
 */
enum class CDMSpeechReceptionThresholdMeasurementResult(public val value: String) : CDMToJsonPrimitive {
    /**
     * The JSON strings are persisted, so they must stay in step with parse below.
     */
    SUCCESS("success"),
    PRACTICE_FAILED("practiceFailed"),
    TEST_FAILED("testFailed"),
    UNRELIABLE("unreliable");

    /**
     * Returns the string value in Json string form
     */
    override fun toJson(): String = value

    /**
     * Serialises as the JSON string, so renaming a constant keeps stored data readable while
     * changing a string does not.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson(),
        "CDMSpeechReceptionThresholdMeasurementResult"
    )

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Returns  SpeechReceptionThresholdMeasurementResult matching the Json provided
         * or [UnrecognisedEnum] containing the string value provided.
         */
        fun fromJson(json: Any): CDMEnumValue<CDMSpeechReceptionThresholdMeasurementResult> =
            parse(json.tryGetAsString())

        // Matching is exact and case sensitive; any other string, including an empty one, is kept
        // in UnrecognisedEnum so it is not lost.
        fun parse(s: String): CDMEnumValue<CDMSpeechReceptionThresholdMeasurementResult> =
            when (s) {
                "success" -> RecognisedEnum(SUCCESS)
                "practiceFailed" -> RecognisedEnum(PRACTICE_FAILED)
                "testFailed" -> RecognisedEnum(TEST_FAILED)
                "unreliable" -> RecognisedEnum(UNRELIABLE)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }

        // Enum values need no schema check, so strict parsing is the same as fromJson.
        @Suppress("unused")
        protected inline fun  fromJsonStrict(json: Any): CDMEnumValue<CDMSpeechReceptionThresholdMeasurementResult> = fromJson(json)
    }

}
