/*
 * Lists the states of a remote care enrolment transaction and maps each one to and from its JSON
 * string. toJson writes the constant's value. parse turns a string back into a RecognisedEnum, and
 * an unknown string becomes an UnrecognisedEnum that keeps the raw text. Java serialisation writes
 * a CDMSerialised that holds the JSON string and the type name.
 */
package com.privario.cdm

// Indicates the state of a Remote Care enrolment transaction.
enum class CDMRemoteCareEnrolmentTransactionRequestState(
    val value: String
) : CDMToJsonPrimitive {
    /**
     * Each value string must also appear as a branch in parse. Otherwise the constant serialises
     * but decodes back as unrecognised.
     */
    PENDING_ENROLMENT("pendingEnrolment"),
    PENDING_ACCOUNT("pendingAccount"),
    PENDING_ACCOUNT_VERIFICATION("pendingAccountVerification"),
    // The transaction has been completed.
    DONE("done"),
    // The transaction has been cancelled.
    CANCELLED("cancelled"),
    INVALID("invalid"),
    // The transaction has expired.
    EXPIRED("expired");

    /**
     * For example, PENDING_ACCOUNT is written as "pendingAccount".
     */
    public override fun toJson(): String = value

    /**
     * Java serialisation stores this replacement object instead of the enum constant itself.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson(),
        "CDMRemoteCareEnrolmentTransactionRequestState"
    )

    companion object {
        private const val serialVersionUID: Long = 1

        // The input is first read as a string, then matched by parse.
        public fun fromJson(json: Any): CDMEnumValue<CDMRemoteCareEnrolmentTransactionRequestState> =
            parse(json.tryGetAsString())

        // Behaves exactly like fromJson.
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRemoteCareEnrolmentTransactionRequestState> =
            fromJson(json)

        // Matching is exact and case-sensitive. For example, "Done" gives UnrecognisedEnum holding
        // "Done" rather than DONE.
        fun parse(s: String): CDMEnumValue<CDMRemoteCareEnrolmentTransactionRequestState> =
            when (s)
            {
                "pendingEnrolment" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.PENDING_ENROLMENT)
                "pendingAccount" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.PENDING_ACCOUNT)
                "pendingAccountVerification" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.PENDING_ACCOUNT_VERIFICATION)
                "done" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.DONE)
                "cancelled" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.CANCELLED)
                "invalid" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.INVALID)
                "expired" -> RecognisedEnum(CDMRemoteCareEnrolmentTransactionRequestState.EXPIRED)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
    }
}
