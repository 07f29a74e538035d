/*
 * Converts employee roles to and from their JSON strings. Parsing never fails: a known string
 * becomes RecognisedEnum, and any other string is kept as UnrecognisedEnum. Java serialisation
 * swaps a constant for a CDMSerialised holding its string and type name.
 */
package com.privario.cdm

enum class CDMEmployeeRole(val value: String) : CDMToJsonPrimitive {

    AUDIOLOGIST("audiologist"),
    SURGEON("surgeon"),
    ADMIN("admin"),
    SPEECH_THERAPIST("speechTherapist"),
    ACOUSTICIAN("acoustician");

    override fun toJson(): String =
        value

    override fun writeReplace(): Any =
        CDMSerialised(toJson(), "CDMEmployeeRole")

    companion object {
        private const val serialVersionUID = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMEmployeeRole> =
            parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMEmployeeRole> =
            fromJson(json)

        // The match is exact and case-sensitive, so "Admin" or "speech_therapist" becomes
        // UnrecognisedEnum with the raw text kept.
        fun parse(s: String): CDMEnumValue<CDMEmployeeRole> =
            when (s) {
                "audiologist" -> RecognisedEnum(AUDIOLOGIST)
                "surgeon" -> RecognisedEnum(SURGEON)
                "admin" -> RecognisedEnum(ADMIN)
                "speechTherapist" -> RecognisedEnum(SPEECH_THERAPIST)
                "acoustician" -> RecognisedEnum(ACOUSTICIAN)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
    }
}
