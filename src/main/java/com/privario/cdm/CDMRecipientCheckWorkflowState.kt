/*
 * Converts the seven recipient-check workflow states to and from their JSON strings. Each
 * constant's value is both what toJson emits and the name under which writeReplace serialises it.
 * fromJson reads a string through tryGetAsString and passes it to parse. parse returns
 * RecognisedEnum for a known state and keeps any other string inside UnrecognisedEnum.
 */
package com.privario.cdm

/**
 * The workflow state for a recipient check
 */
enum class CDMRecipientCheckWorkflowState(
    val value: String
) : CDMToJsonPrimitive {
    /**
     * Each value string must match its literal in parse, because parse compares against literals
     * and not against value.
     */
    PENDING_RESPONSE("pendingResponse"),
    RESPONSE_STARTED("responseStarted"),
    PENDING_REVIEW("pendingReview"),
    REVIEW_STARTED("reviewStarted"),
    PENDING_ACKNOWLEDGEMENT("pendingAcknowledgement"),
    DONE("done"),
    CANCELLED("cancelled");

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMRecipientCheckWorkflowState")

    companion object {
        private const val serialVersionUID = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMRecipientCheckWorkflowState> {
            val s = json.tryGetAsString()
            return parse(s)
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRecipientCheckWorkflowState> {
            return fromJson(json)
        }

        // Branch order differs from declaration order, but each of the seven strings has one
        // branch. The match is case-sensitive, so "Done" becomes UnrecognisedEnum("Done").
        fun parse(s: String): CDMEnumValue<CDMRecipientCheckWorkflowState> = when (s) {
            "pendingResponse" -> RecognisedEnum(PENDING_RESPONSE)
            "responseStarted" -> RecognisedEnum(RESPONSE_STARTED)
            "reviewStarted" -> RecognisedEnum(REVIEW_STARTED)
            "pendingAcknowledgement" -> RecognisedEnum(PENDING_ACKNOWLEDGEMENT)
            "done" -> RecognisedEnum(DONE)
            "pendingReview" -> RecognisedEnum(PENDING_REVIEW)
            "cancelled" -> RecognisedEnum(CANCELLED)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
