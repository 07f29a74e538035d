/*
 * Lists the units of loudness, each with the string it uses in JSON, and parses those strings back
 * to values.
 */
package com.privario.cdm

enum class CDMAudiologicalUnitOfLoudness(val value: String) : CDMToJsonPrimitive {
    MBH_L("mBHL"),
    MBSP_L("mBSPL"),
    MB_A("mBA"),
    MB_N("mBN");

    override fun toJson(): String {
        return value
    }

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMAudiologicalUnitOfLoudness")

    companion object {
        fun fromJson(json: Any): CDMEnumValue<CDMAudiologicalUnitOfLoudness> {
            // The value is first read as a string and then matched by parse.
            return parse(json.tryGetAsString())
        }
        private const val serialVersionUID: Long = 1

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMAudiologicalUnitOfLoudness> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMAudiologicalUnitOfLoudness> {
            // Only the four exact strings are recognised, so "mbhl" differs from "mBHL" and comes
            // back as UnrecognisedEnum carrying the text.
            return when (s) {
                MBH_L.value -> RecognisedEnum(MBH_L)
                MBSP_L.value -> RecognisedEnum(MBSP_L)
                MB_A.value -> RecognisedEnum(MB_A)
                MB_N.value -> RecognisedEnum(MB_N)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
}
