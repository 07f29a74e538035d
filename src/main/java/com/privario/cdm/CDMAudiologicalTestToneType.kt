/*
 * Lists the test tone types, each with the lowercase string it has in JSON, and maps those strings
 * back to values.
 */
package com.privario.cdm

enum class CDMAudiologicalTestToneType(val value: String) : CDMToJsonPrimitive {
    PURE("pure"),
    PULSED("pulsed"),
    WARBLE("warble"),
    THIRD_OCTAVE_NOISE("thirdOctaveNoise");

    override fun toJson(): String {
        return value
    }

    /**
     * Java serialization writes the JSON string together with the type name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMAudiologicalTestToneType")

    companion object {
        fun fromJson(json: Any): CDMEnumValue<CDMAudiologicalTestToneType> {
            return parse(json.tryGetAsString())
        }
        private const val serialVersionUID: Long = 1

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMAudiologicalTestToneType> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMAudiologicalTestToneType> {
            // Matching is exact and case sensitive, so any other string, such as "Pure", is kept
            // inside UnrecognisedEnum instead of failing.
            return when (s) {
                PURE.value -> RecognisedEnum(PURE)
                PULSED.value -> RecognisedEnum(PULSED)
                WARBLE.value -> RecognisedEnum(WARBLE)
                THIRD_OCTAVE_NOISE.value -> RecognisedEnum(THIRD_OCTAVE_NOISE)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
}
