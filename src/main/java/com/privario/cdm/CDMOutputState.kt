/*
 * CDMOutputState is a two-value enum with wire strings "CI" and "ACO". parse maps those exact
 * strings to the enum, and keeps any other string as an unrecognised value.
 */
package com.privario.cdm

enum class CDMOutputState(
    val value: String
) : CDMToJsonPrimitive {

    C_I("CI"),
    AC_O("ACO");

    override fun toJson(): String = value

    /**
     * Serialisation writes only the wire string.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMOutputState")

    companion object {

        private const val serialVersionUID = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMOutputState> =
            parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMOutputState> =
            fromJson(json)

        // Matching is exact and case-sensitive, so "ci" becomes UnrecognisedEnum rather than C_I.
        fun parse(s: String): CDMEnumValue<CDMOutputState> =
            when (s) {
                "CI" -> RecognisedEnum(C_I)
                "ACO" -> RecognisedEnum(AC_O)
                else -> UnrecognisedEnum(unrecognised = CDMUnrecognisedEnum(raw = s))
            }
    }
}
