/*
 * Maps psychoacoustic response constants to and from their JSON strings, keeping an unknown string
 * as UnrecognisedEnum instead of rejecting it.
 */
package com.privario.cdm

enum class CDMPsychoacousticResponse(val value: String) : CDMToJsonPrimitive {
    NEGATIVE("negative"),
    POSITIVE("positive");
    override fun toJson(): String = value

    /**
     * Java serialisation writes the JSON string plus a type name instead of the constant.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMPsychoacousticResponse")

    companion object {
        @Suppress("UNUSED")
        private const val serialVersionUID: Long = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMPsychoacousticResponse> =
            parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMPsychoacousticResponse> =
            fromJson(json)

        // Matching is exact, so "Negative" is unrecognised.
        fun parse(s: String): CDMEnumValue<CDMPsychoacousticResponse> =
            when (s) {
                "negative" -> RecognisedEnum(CDMPsychoacousticResponse.NEGATIVE)
                "positive" -> RecognisedEnum(CDMPsychoacousticResponse.POSITIVE)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
    }
}
