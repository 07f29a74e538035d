/*
 * Enumerates the outcomes of a recipient check clinical review, each paired with its JSON string.
 * toJson writes that string, fromJson reads one and hands it to parse, and writeReplace swaps each
 * constant for a CDMSerialised holding the string and the type name during Java serialisation.
 */
package com.privario.cdm

@Suppress("unused", "PrivatePropertyName")
enum class CDMRecipientCheckClinicalReviewOutcome(
    val value: String
) : CDMToJsonPrimitive {
    NO_ACTION("noAction"),
    CLINIC_VISIT_REQUIRED("clinicVisitRequired"),
    OTHER_ACTION("otherAction"),
    REMOTE_ASSIST_LIVE_SESSION_REQUIRED("remoteAssistLiveSessionRequired");

    override fun toJson(): String = value
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMRecipientCheckClinicalReviewOutcome")
    companion object {
        private const val serialVersionUID: Long = 1L
        // Matching is exact and case-sensitive, so "NoAction" comes back as UnrecognisedEnum
        // holding the raw text rather than failing.
        fun parse(s: String): CDMEnumValue<CDMRecipientCheckClinicalReviewOutcome> = when (s) {
            "noAction" -> RecognisedEnum(NO_ACTION)
            "clinicVisitRequired" -> RecognisedEnum(CLINIC_VISIT_REQUIRED)
            "otherAction" -> RecognisedEnum(OTHER_ACTION)
            "remoteAssistLiveSessionRequired" -> RecognisedEnum(REMOTE_ASSIST_LIVE_SESSION_REQUIRED)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }

        fun fromJson(json: Any): CDMEnumValue<CDMRecipientCheckClinicalReviewOutcome> =
            parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRecipientCheckClinicalReviewOutcome> =
            fromJson(json)
    }
}
