package com.privario.cdm

enum class CDMElectrodeComplianceObservationResult(val value: String) : CDMToJsonPrimitive {

    /**
     * Indicates that an Electrode Compliance check was successfully performed
     */
    SUCCESS("success"),

    /**
     * Indicates that an Electrode Compliance check was attempted but failed for some reason
     */
    FAILURE("failure"),

    /**
     * Indicates that a check was not attempted because the implant ID feature is not enabled for the implant
     */
    NOT_ATTEMPTED_IMPLANT_ID_NOT_ENABLED("notAttemptedImplantIdNotEnabled"),

    /**
     * Indicates that a check was not attempted because the implant is not supported
     */
    NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED("notAttemptedImplantNotSupported");

    companion object {

        private const val serialVersionUID = 1L

        fun fromJson(json: JsonElement): CDMEnumValue<CDMElectrodeComplianceObservationResult> =
            parse(json.tryGetAsString())

        /**
         * Strict parsing adds no checks beyond fromJson, since the string either matches a known
         * value or is kept as unrecognised.
         */
        protected fun fromJsonStrict(
            json: JsonElement
        ): CDMEnumValue<CDMElectrodeComplianceObservationResult> =
            fromJson(json)

        /**
         * Unknown strings become UnrecognisedEnum holding the raw text instead of throwing, so
         * values written by a newer schema survive a read and can be written back unchanged.
         */
        fun parse(s: String): CDMEnumValue<CDMElectrodeComplianceObservationResult> = when (s) {
            SUCCESS.value -> RecognisedEnum(SUCCESS)
            FAILURE.value -> RecognisedEnum(FAILURE)
            NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED.value -> RecognisedEnum(NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED)
            NOT_ATTEMPTED_IMPLANT_ID_NOT_ENABLED.value -> RecognisedEnum(NOT_ATTEMPTED_IMPLANT_ID_NOT_ENABLED)

            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }

    /**
     * The JSON form is the lowercase-camel value string, not the enum constant name; parse must
     * map each value back.
     */
    override fun toJson(): String = value
    override fun writeReplace(): Any = CDMSerialised(toJson(), CDMElectrodeComplianceObservationResult::class.java.simpleName)
}
