/*
 * Maps consent status strings to enum constants and back: toJson yields the lower-case value,
 * while parse matches a string exactly and wraps unknown text rather than failing.
 */
package com.privario.cdm

enum class CDMConsentStatus(val value: String) : CDMToJsonPrimitive {
    UNKNOWN("unknown"),
    DECLINED("declined"),
    GRANTED("granted");

    override fun toJson() = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMConsentStatus")

    companion object {
        fun fromJson(json: Any): CDMEnumValue<CDMConsentStatus> {
            val s = json.tryGetAsString()
            return parse(s)
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMConsentStatus> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMConsentStatus> {
            // Matching is case-sensitive, so "Granted" becomes an unrecognised value that keeps
            // the original text.
            return when (s) {
                "unknown" -> RecognisedEnum(UNKNOWN)
                "granted" -> RecognisedEnum(GRANTED)
                "declined" -> RecognisedEnum(DECLINED)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }

        private const val serialVersionUID = 1L
    }
}
