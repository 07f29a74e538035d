/*
 * Wraps a string that may or may not be a lowercase UUID-shaped identifier and keeps the raw text
 * either way. Validity is decided once, at construction, against pattern. reduce, toJson and
 * writeReplace then read either that result or the raw string.
 */
package com.privario.cdm

data class CDMUIDString(val rawString: String) : CDMToJsonPrimitive {
    /**
     * An uppercase hex digit or a missing dash fails the match, which leaves value null and makes
     * invalidValue hold rawString.
     */
    val value : String? = if (rawString.matches(pattern)) {
        rawString
    } else {
        null
    }

    val isValid: Boolean = value != null
    val isInvalid: Boolean = value == null
    val invalidValue: String? = if (value == null) {
        rawString
    } else null

    fun <T> reduce(onInvalid: (String) -> T, onValid: (String) -> T): T {
        val value = this.value
        return if (value == null) onInvalid(rawString) else onValid(value)
    }

    override fun toJson(): String {
        return rawString
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toString(), "CDMUIDString")
    }

    companion object {
        private const val serialVersionUID = 1L

        val pattern = """^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$""".toRegex()

        fun fromJson(json: Any): CDMUIDString {
            return CDMUIDString(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: Any): CDMUIDString {
            return fromJson(json)
        }
    }
}
