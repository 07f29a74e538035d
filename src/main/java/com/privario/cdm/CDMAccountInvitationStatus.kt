/*
 * Maps the four invitation states to their lowercase JSON strings and back. Parsing wraps a known
 * string as RecognisedEnum and keeps any other string inside UnrecognisedEnum instead of failing.
 * writeReplace hands back a CDMSerialised holding the JSON string and the type name.
 */
package com.privario.cdm

enum class CDMAccountInvitationStatus(val value: String) : CDMToJsonPrimitive  {
    NEW("new"),
    EXPIRED("expired"),
    RENEWED("renewed"),
    COMPLETED("completed");

    companion object {
        private const val serialVersionUID = 1L
        fun fromJson(json: Any): CDMEnumValue<CDMAccountInvitationStatus> = parse(json.tryGetAsString())
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMAccountInvitationStatus> = fromJson(json)
        /**
         * Matching is exact and case-sensitive, so "New" or " new" ends up as UnrecognisedEnum
         * carrying that text.
         */
        fun parse(s: String): CDMEnumValue<CDMAccountInvitationStatus> = when(s) {
            "new" -> RecognisedEnum(NEW)
            "expired" -> RecognisedEnum(EXPIRED)
            "renewed" -> RecognisedEnum(RENEWED)
            "completed" -> RecognisedEnum(COMPLETED)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }

    override fun toJson() = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMAccountInvitationStatus")
}
