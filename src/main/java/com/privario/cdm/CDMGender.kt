/*
 * Lists the gender values and maps each one to and from its JSON string. Java serialisation
 * replaces a constant with a CDMSerialised that holds that string. Parsing returns an unrecognised
 * value for an unknown string instead of failing.
 */
package com.privario.cdm

enum class CDMGender(val value: String) : CDMToJsonPrimitive {
    MALE("male"),
    FEMALE("female"),
    UNSPECIFIED("unspecified")
    ;

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMGender")

    companion object {
        private const val serialVersionUID = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMGender> {
            return parse(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMGender> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMGender> {
            // Matching is exact and case-sensitive, so "Male" gives UnrecognisedEnum("Male").
            return values().find { it.value == s }?.let { RecognisedEnum(it) } ?: UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
