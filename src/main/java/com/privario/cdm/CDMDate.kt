/*
 * Wraps a date string read from JSON and keeps the raw text so that toJson writes it back
 * unchanged.
 */
package com.privario.cdm

public data class CDMDate(
        public val rawString: String
) : CDMToJsonPrimitive {

    /**
     * rawString is non-null, so value is never null here: isValid is true, invalidValue is null,
     * and reduce always calls onValid.
     */
    public val value: String? = rawString

    public val isValid: Boolean = value != null

    public val isInvalid: Boolean = value == null

    public val invalidValue: String? = if (value == null) rawString else null

    public fun <T> reduce(onInvalid: (String) -> T, onValid: (String) -> T): T {
        // Copying the property into a local lets the null check smart-cast it for onValid.
        val value = this.value
        return if (value == null) onInvalid(rawString) else onValid(value)
    }

    public override fun toJson(): String = rawString

    public override fun writeReplace(): Any = CDMSerialised(json = toJson().toString(), typeName = "CDMDate")

    public companion object {

        private const val serialVersionUID: Long = 1

        public fun fromJson(json: Any): CDMDate =
                CDMDate(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMDate =
                fromJson(json)
    }
}
