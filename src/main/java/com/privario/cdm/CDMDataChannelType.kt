/*
 * Lists the two data channel types, each carrying the string it uses in JSON. toJson writes that
 * string, and the companion's parse maps it back.
 */
package com.privario.cdm

public enum class CDMDataChannelType(public val value: String) : CDMToJsonPrimitive {

    CLIENT("client"),
    USER("user");

    public override fun toJson(): String = value

    public override fun writeReplace(): Any = CDMSerialised(json = toJson(), typeName = "CDMDataChannelType")

    public companion object {

        private const val serialVersionUID: Long = 1

        public fun fromJson(json: Any): CDMEnumValue<CDMDataChannelType> =
                parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMDataChannelType> =
                fromJson(json)

        // Matching is exact and case-sensitive, so "Client" or any other text becomes an
        // UnrecognisedEnum holding the raw string instead of failing.
        public fun parse(s: String): CDMEnumValue<CDMDataChannelType> =
                when (s) {
                    "client" -> RecognisedEnum(CLIENT)
                    "user" -> RecognisedEnum(USER)
                    else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
                }
    }
}
