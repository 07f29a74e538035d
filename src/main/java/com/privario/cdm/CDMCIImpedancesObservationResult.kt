/*
 * Lists the outcomes an impedances observation can record and maps each to its JSON string in both
 * directions. Decoding reads a string and passes it to parse; encoding returns the constant's
 * value.
 */
package com.privario.cdm

enum class CDMCIImpedancesObservationResult(val value: String): CDMToJsonPrimitive {
    SUCCESS("success"),
    FAILURE("failure"),
    NOT_ATTEMPTED_IMPLANT_ID_NOT_ENABLED("notAttemptedImplantIdNotEnabled"),
    NOT_ATTEMPTED_PREVIOUS_IMPEDANCE_FAILED("notAttemptedPreviousImpedanceFailed"),
    NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED("notAttemptedImplantNotSupported");

    companion object {
        private const val serialVersionUID: Long = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMCIImpedancesObservationResult> =
            json.tryGetAsString().let(::parse)

        /**
         * Strict decoding adds no checks and gives the same result as fromJson.
         */
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMCIImpedancesObservationResult> =
                fromJson(json)

        /**
         * Matching is exact and case-sensitive. Any other string, such as "Success", becomes an
         * UnrecognisedEnum holding the raw text.
         */
        fun parse(s: String): CDMEnumValue<CDMCIImpedancesObservationResult> =
            when(s) {
                SUCCESS.value -> RecognisedEnum(SUCCESS)
                FAILURE.value -> RecognisedEnum(FAILURE)
                NOT_ATTEMPTED_PREVIOUS_IMPEDANCE_FAILED.value -> RecognisedEnum(NOT_ATTEMPTED_PREVIOUS_IMPEDANCE_FAILED)
                NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED.value -> RecognisedEnum(NOT_ATTEMPTED_IMPLANT_NOT_SUPPORTED)
                NOT_ATTEMPTED_IMPLANT_ID_NOT_ENABLED.value -> RecognisedEnum(NOT_ATTEMPTED_IMPLANT_ID_NOT_ENABLED)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
    }

    override fun toJson(): String =
        this.value

    /**
     * Java serialization writes a CDMSerialised holding the wire string and type name in place of
     * the constant.
     */
    @Suppress("RedundantVisibilityModifier")
    override fun writeReplace(): Any = CDMSerialised(json = this.toJson(), typeName = "CDMCIImpedancesObservationResult")
}
