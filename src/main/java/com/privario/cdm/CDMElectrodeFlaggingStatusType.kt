/*
 * Maps the three electrode flagging states to their JSON strings and back. parse wraps any unknown
 * string in UnrecognisedEnum instead of failing.
 */
package com.privario.cdm

enum class CDMElectrodeFlaggingStatusType(val value: String) : CDMToJsonPrimitive {
    UNFLAGGED("unflagged"),
    AUTOMATICALLY_FLAGGED("automaticallyFlagged"),
    MANUALLY_FLAGGED("manuallyFlagged");

    override fun toJson(): String = value

    /**
     * For serialisation, the constant is replaced by a CDMSerialised holding its JSON string and
     * the type name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMElectrodeFlaggingStatusType")

    companion object {
        fun fromJson(json: Any): CDMEnumValue<CDMElectrodeFlaggingStatusType> = parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMElectrodeFlaggingStatusType> = CDMElectrodeFlaggingStatusType.fromJson(json)

        private const val serialVersionUID = 1L

        // Matching is exact and case-sensitive, so "Unflagged" becomes UnrecognisedEnum.
        fun parse(s: String): CDMEnumValue<CDMElectrodeFlaggingStatusType> = when(s) {
            UNFLAGGED.value -> RecognisedEnum(UNFLAGGED)
            AUTOMATICALLY_FLAGGED.value -> RecognisedEnum(AUTOMATICALLY_FLAGGED)
            MANUALLY_FLAGGED.value -> RecognisedEnum(MANUALLY_FLAGGED)

            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
