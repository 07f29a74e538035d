/*
 * Wraps a date-time kept as its raw string, which goes to and from JSON unchanged. fromJson reads
 * the string from a JSON primitive, toJson returns it as is, and writeReplace swaps in a
 * CDMSerialised carrying that JSON text tagged "CDMDateTime".
 */
package com.privario.cdm

data class CDMDateTime(
    public val rawString: String
): CDMToJsonPrimitive {
    public companion object {
        private const val serialVersionUID: Long = 1L

        public fun fromJson(json: JsonTypePrimitive): CDMDateTime {
            return CDMDateTime(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: JsonTypePrimitive): CDMDateTime {
            return fromJson(json)
        }
    }

    public val value: String? = rawString

    public val isValid: Boolean = value != null
    public val isInvalid: Boolean = value == null
    public val invalidValue: String? = if (value == null) rawString else null

    /**
     * Calls onInvalid with rawString when value is null, otherwise calls onValid with value.
     */
    public inline fun <T> reduce(onInvalid: (String) -> T,
                                 onValid: (String) -> T): T {
        val value = this.value
        return if (value == null) onInvalid(rawString) else onValid(value)
    }

    override fun toJson(): JsonString {
        return rawString
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toString(), "CDMDateTime")
    }
}
