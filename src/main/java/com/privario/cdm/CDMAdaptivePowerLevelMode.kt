/*
 * Lists the adaptive power-level modes, each tied to a JSON string returned by toJson. Parsing
 * matches those strings exactly. Any other text becomes an UnrecognisedEnum that keeps the string
 * instead of failing.
 */
package com.privario.cdm

enum class CDMAdaptivePowerLevelMode(val value: String) : CDMToJsonPrimitive {
    UNKNOWN("unknown"),
    DISABLED("disabled"),
    LOGGING("logging"),
    AUTO_COMPLIANCE("autoCompliance"),
    BATTERY_SAVER("batterySaver");


    override fun toJson(): String = value

    companion object {
        private const val serialVersionUID = 1L

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMAdaptivePowerLevelMode> = fromJson(json)

        fun fromJson(json: Any): CDMEnumValue<CDMAdaptivePowerLevelMode> = parse(json.tryGetAsString())

        /**
         * "unknown" is a recognised mode (UNKNOWN), distinct from an unmatched string such as
         * "Logging", which gives UnrecognisedEnum.
         */
        fun parse(s: String): CDMEnumValue<CDMAdaptivePowerLevelMode> =
                when (s) {
                    "unknown" -> RecognisedEnum(UNKNOWN)
                    "disabled" -> RecognisedEnum(DISABLED)
                    "logging" -> RecognisedEnum(LOGGING)
                    "autoCompliance" -> RecognisedEnum(AUTO_COMPLIANCE)
                    "batterySaver" -> RecognisedEnum(BATTERY_SAVER)
                    else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
                }
    }

    /**
     * For Java serialization, the enum is swapped for a CDMSerialised that holds its JSON string
     * and type name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMAdaptivePowerLevelMode")

}
