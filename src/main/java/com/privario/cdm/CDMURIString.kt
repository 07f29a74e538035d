/*
 * Wraps a string checked against a URI-splitting pattern and always keeps the raw text, so toJson
 * and serialisation return even invalid input unchanged. value, isValid and invalidValue are fixed
 * once, in the constructor.
 */
package com.privario.cdm

data class CDMURIString(val rawString: String) : CDMToJsonPrimitive {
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
        return CDMSerialised(toJson().toString(), "CDMURIString")
    }

    companion object {
        private const val serialVersionUID = 1L

        val pattern = """^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\?([^#]*))?(#(.*))?""".toRegex()

        fun fromJson(json: Any): CDMURIString {
            return CDMURIString(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: Any): CDMURIString {
            return fromJson(json)
        }
    }
}
