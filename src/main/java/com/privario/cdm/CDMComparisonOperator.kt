/*
 * Maps the six comparison operators to and from their json strings. toJson emits the stored value,
 * and parse turns a string back into a RecognisedEnum. Any other string is kept as an
 * UnrecognisedEnum rather than rejected.
 */
package com.privario.cdm

enum class CDMComparisonOperator(val value: String) : CDMToJsonPrimitive {

    GREATER_THAN("greaterThan"),
    LESS_THAN("lessThan"),
    EQUAL_TO("equalTo"),
    GREATER_THAN_OR_EQUAL_TO("greaterThanOrEqualTo"),
    LESS_THAN_OR_EQUAL_TO("lessThanOrEqualTo"),
    NOT_EQUAL_TO("notEqualTo");

    override fun toJson(): String {
        return value
    }

    /**
     * Serialisation stores the json string with the type name "CDMComparisonOperator" in place of
     * the enum constant.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson(), "CDMComparisonOperator")
    }

    companion object {

        fun fromJson(json: Any): CDMEnumValue<CDMComparisonOperator> {
            val jsonAsString = json.tryGetAsString()
            return parse(jsonAsString)
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMComparisonOperator> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMComparisonOperator> {
            // Matching is exact and case sensitive, so "GreaterThan" or " lessThan" falls to the
            // else branch and keeps its raw text.
            return when (s) {
                "greaterThan" -> RecognisedEnum(CDMComparisonOperator.GREATER_THAN)
                "lessThan" -> RecognisedEnum(CDMComparisonOperator.LESS_THAN)
                "equalTo" -> RecognisedEnum(CDMComparisonOperator.EQUAL_TO)
                "greaterThanOrEqualTo" -> RecognisedEnum(CDMComparisonOperator.GREATER_THAN_OR_EQUAL_TO)
                "lessThanOrEqualTo" -> RecognisedEnum(CDMComparisonOperator.LESS_THAN_OR_EQUAL_TO)
                "notEqualTo" -> RecognisedEnum(CDMComparisonOperator.NOT_EQUAL_TO)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }

        private const val serialVersionUID: Long = 1L
    }

}
