/*
 * Defines the two recipient check request types and maps each one to and from its lowercase JSON
 * string.
 */
package com.privario.cdm

public enum class CDMRecipientCheckRequestType(val value: String) : CDMToJsonPrimitive {
    ADULT("adult"),
    PAEDIATRIC("paediatric"),
    ;

    override fun toJson(): String = value

    /**
     * Java serialisation stores only the JSON string and the enum's name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMRecipientCheckRequestType")

    public companion object {
        public fun fromJson(json: Any): CDMEnumValue<CDMRecipientCheckRequestType> = parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMRecipientCheckRequestType> = fromJson(json)

        // Matching is exact and case-sensitive, so "Adult" yields UnrecognisedEnum holding the raw
        // string.
        public fun parse(s: String): CDMEnumValue<CDMRecipientCheckRequestType> {
            return when (s) {
                "adult" -> RecognisedEnum(ADULT)
                "paediatric" -> RecognisedEnum(PAEDIATRIC)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }

        private const val serialVersionUID: Long = 1L
    }
}
