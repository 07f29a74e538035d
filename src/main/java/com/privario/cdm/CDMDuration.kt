package com.privario.cdm

/**
 * Models a duration value held as its raw string.
 */
data class CDMDuration internal constructor(val rawString: String) : CDMToJsonPrimitive {
    /**
     * The duration value; currently the raw string as is.
     */
    val value: String? = rawString

    /**
     * Returns the result of a function matching the underlying [value].
     */
    inline fun <T> reduce(crossinline onInvalid: (String) -> T, crossinline onValid: (String) -> T): T {
        // Copying to a local lets the null check smart-cast the property.
        val value = this.value
        // Because value is always set to rawString, onInvalid is never reached here; both branches
        // receive the same text.
        return if (value == null) onInvalid(rawString) else onValid(value)
    }

    /**
     * Returns `true` if the raw string holds a valid value.
     */
    val isValid: Boolean = value != null

    /**
     * Inverse predicate for [isValid].
     */
    val isInvalid: Boolean = value == null

    /**
     * The raw string when it is invalid, otherwise `null`.
     */
    val invalidValue: String? = if (value != null) null else rawString

    /**
     * Serialises the raw text unchanged, even when it does not hold a valid value, so parse then
     * serialise returns the original string.
     */
    override fun toJson(): String = rawString

    override fun writeReplace(): Any = CDMSerialised(toJson().toString(), "CDMDuration")

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1

        /**
         * Constructs an instance from a raw JSON string value.
         */
        fun fromJson(json: Any): CDMDuration = json.tryGetAsString().let(::CDMDuration)

        protected fun fromJsonStrict(json: Any): CDMDuration = fromJson(json)
    }
}
