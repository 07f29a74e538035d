/*
 * Wraps a serial-number string whether or not it is well formed. It keeps the raw text in every
 * case, and all of its validity views come from one regex match made at construction.
 */
package com.privario.cdm

/**
 * Serial number.
 *
 *  It supports:
 *   - 6 numbers (0 - 9)
 *   - 13 numbers (0 - 9)
 */
data class CDMSerialNumber(val rawString: String) : CDMToJsonPrimitive {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Only exactly 6 or exactly 13 digits match: "123456" matches, but "1234567" does not.
         */
        val pattern = Regex(pattern = """^[0-9]{6}$|^[0-9]{13}$""")

        fun fromJson(json: Any): CDMSerialNumber {
            return CDMSerialNumber(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: Any): CDMSerialNumber {
            return fromJson(json)
        }
    }

    /** The serial number if [rawString] matches [pattern], otherwise null. */
    val value : String? = rawString.takeIf { pattern.matches(it) }
    val isValid : Boolean = value != null
    val isInvalid : Boolean = value == null
    val invalidValue : String? = if (value != null) { null } else { rawString }

    fun <T> reduce(onInvalid: (String) -> T, onValid: (String) -> T): T {
        // For "12345" this calls onInvalid("12345"), and for "1234567890123" it calls onValid.
        return if (value == null) onInvalid(rawString) else onValid(value)
    }

    override fun toJson(): String {
        // The raw string is written even when it is invalid, so malformed input survives a round
        // trip through fromJson.
        return rawString
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toString(), "CDMSerialNumber")
    }
}
