/*
 * Maps the two document states to their JSON strings and back, and serialises each constant as a
 * CDMSerialised holding that string.
 */
package com.privario.cdm

enum class CDMDocumentState(val value: String) : CDMToJsonPrimitive {
    REQUESTED("requested"),
    TRANSIENT("transient");

    override fun toJson() = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMDocumentState")

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1

        fun fromJson(json: Any): CDMEnumValue<CDMDocumentState> = parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMDocumentState> = fromJson(json)

        // Matching is exact and case-sensitive, so "Requested" is kept as an UnrecognisedEnum
        // rather than rejected.
        fun parse(s: String): CDMEnumValue<CDMDocumentState> = when (s) {
            "requested" -> RecognisedEnum(CDMDocumentState.REQUESTED)
            "transient" -> RecognisedEnum(CDMDocumentState.TRANSIENT)
            else        -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
