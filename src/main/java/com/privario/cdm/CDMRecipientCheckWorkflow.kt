/*
 * Converts the two recipient-check workflows to and from their JSON string form. fromJson reads
 * the input as a string through tryGetAsString and hands it to parse, which wraps known strings in
 * RecognisedEnum and any other string in UnrecognisedEnum instead of rejecting it.
 */
package com.privario.cdm

/**
 * The workflow for a recipient check
 */
enum class CDMRecipientCheckWorkflow(
    val value: String
) : CDMToJsonPrimitive {
    BASELINE("baseline"),
    REGULAR("regular");

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMRecipientCheckWorkflow")

    companion object {
        private const val serialVersionUID = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMRecipientCheckWorkflow> {
            val s = json.tryGetAsString()
            return parse(s)
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRecipientCheckWorkflow> {
            return fromJson(json)
        }

        // Matching is exact and case-sensitive, so "Baseline" yields an UnrecognisedEnum holding
        // "Baseline".
        fun parse(s: String): CDMEnumValue<CDMRecipientCheckWorkflow> = when (s) {
            "baseline" -> RecognisedEnum(BASELINE)
            "regular" -> RecognisedEnum(REGULAR)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
