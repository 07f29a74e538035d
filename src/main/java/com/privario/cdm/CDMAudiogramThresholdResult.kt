/*
 * Lists the result codes of an audiogram threshold measurement, each tied to the string that is
 * written to JSON. toJson returns that string and parse maps it back to a constant. writeReplace
 * serialises the enum as that string together with the type name.
 */
package com.privario.cdm

enum class CDMAudiogramThresholdResult constructor(val value: String) : CDMToJsonPrimitive {

    SUCCESS("success"),
    UNSPECIFIED_FAILURE("unspecifiedFailure"),
    EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL("exceededNegativeResponsesAtMaxLevel"),
    EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL("exceededPositiveResponsesAtMinLevel"),
    EXCEEDED_POSITIVE_RESPONSES_TO_ZERO_TOKEN("exceededPositiveResponsesToZeroToken"),
    EXCEEDED_TOTAL_NUMBER_OF_TRIALS("exceededTotalNumberOfTrials");

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(
        json = toJson(),
        typeName = "CDMAudiogramThresholdResult"
    )

    companion object {

        private const val serialVersionUID = 1L

        // fromJson reads the value as a string through tryGetAsString and then hands it to parse.
        fun fromJson(json: Any): CDMEnumValue<CDMAudiogramThresholdResult> = parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any) = fromJson(json)

        // Matching is exact and case-sensitive. Any other string, such as "Success", becomes an
        // UnrecognisedEnum that carries the text instead of throwing.
        fun parse(s: String): CDMEnumValue<CDMAudiogramThresholdResult> = when (s){
            "success" -> RecognisedEnum(SUCCESS)
            "exceededPositiveResponsesToZeroToken" -> RecognisedEnum(EXCEEDED_POSITIVE_RESPONSES_TO_ZERO_TOKEN)
            "exceededNegativeResponsesAtMaxLevel" -> RecognisedEnum(EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL)
            "exceededTotalNumberOfTrials" -> RecognisedEnum(EXCEEDED_TOTAL_NUMBER_OF_TRIALS)
            "exceededPositiveResponsesAtMinLevel" -> RecognisedEnum(EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL)
            "unspecifiedFailure" -> RecognisedEnum(UNSPECIFIED_FAILURE)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
