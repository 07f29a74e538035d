/*
 * Maps the three availability-strategy wire strings to enum constants and back. When parsed, a
 * known string becomes RecognisedEnum, and anything else becomes UnrecognisedEnum holding the raw
 * string, so unknown values are kept rather than rejected. For Java serialisation, writeReplace
 * swaps the constant for its wire string plus the type name.
 */
package com.privario.cdm

enum class CDMAvailabilityStrategy(val value: String) : CDMToJsonPrimitive {
    UNAVAILABLE("unavailable"),

    GENERALLY_AVAILABLE("generallyAvailable"),

    AVAILABLE_BY_COUNTRY("availableByCountry");


    override fun toJson(): String {
        return value
    }


    override fun writeReplace(): Any {
        return CDMSerialised(this.toJson(), "CDMAvailabilityStrategy")
    }

    companion object {
        private const val serialVersionUID: Long = 1

        fun fromJson(json: Any): CDMEnumValue<CDMAvailabilityStrategy> {
            return parse(json.tryGetAsString())
        }

        /**
         * Has no stricter check than fromJson and gives the same result.
         */
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMAvailabilityStrategy> {
            return fromJson(json)
        }

        /**
         * Matching is exact and case-sensitive, so "Unavailable" or "unavailable " gives
         * UnrecognisedEnum.
         */
        fun parse(s: String): CDMEnumValue<CDMAvailabilityStrategy> {
            return when (s) {
                CDMAvailabilityStrategy.UNAVAILABLE.value -> RecognisedEnum(CDMAvailabilityStrategy.UNAVAILABLE)
                CDMAvailabilityStrategy.GENERALLY_AVAILABLE.value -> RecognisedEnum(CDMAvailabilityStrategy.GENERALLY_AVAILABLE)
                CDMAvailabilityStrategy.AVAILABLE_BY_COUNTRY.value -> RecognisedEnum(CDMAvailabilityStrategy.AVAILABLE_BY_COUNTRY)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
}
