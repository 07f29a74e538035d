/*
 * Lists the three notification types, each carrying the exact string it is written as in JSON.
 * parse maps a string back to its constant. Any other string is kept inside UnrecognisedEnum, so
 * unknown values survive a round trip. fromJson extracts the string before parsing.
 */
package com.privario.cdm

/**
 * An enum representing the expected notification type
 */
@SerialVersionUID(1L)
public enum class CDMRemoteCareStateChangeNotificationType(public val value: kotlin.String) : CDMToJsonPrimitive {
    /**
     * Notifications are disabled
     */
    DISABLED("disabled"),
    /**
     * Notifications are generated for the clinic
     */
    FOR_CLINIC("forClinic"),
    /**
     * Notifications are generated for the clinician only
     */
    FOR_CLINICIAN_ONLY("forClinicianOnly");

    override fun toJson(): kotlin.String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMRemoteCareStateChangeNotificationType")

    public companion object {
        // Behaves the same as fromJson, because this enum has no stricter check.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRemoteCareStateChangeNotificationType> = fromJson(json)

        public fun fromJson(json: Any): CDMEnumValue<CDMRemoteCareStateChangeNotificationType> =
            parse(json.tryGetAsString())

        // Matching is exact and case-sensitive, so "ForClinic" becomes UnrecognisedEnum.
        public fun parse(s: String): CDMEnumValue<CDMRemoteCareStateChangeNotificationType> =
            when (s) {
                "forClinicianOnly" -> RecognisedEnum(FOR_CLINICIAN_ONLY)
                "forClinic" -> RecognisedEnum(FOR_CLINIC)
                "disabled" -> RecognisedEnum(DISABLED)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
    }
}
