/*
 * Wraps a raw string as a chip identifier that is valid only as exactly eight lowercase hex
 * digits; invalid text is kept, not rejected, and is emitted unchanged by toJson and writeReplace.
 */
package com.privario.cdm

data class CDMImplantChipID(val rawString: String) : CDMToJsonPrimitive {

    companion object {

        private const val serialVersionUID = 1L

        val pattern = Regex("^[0-9a-f]{8}$")

        fun fromJson(json: Any) = CDMImplantChipID(JsonExtensions.tryGetAsString(json))

        protected fun fromJsonStrict(json: Any) = fromJson(json)
    }

    val value = rawString.takeIf { it.matches(pattern) }

    val isValid: Boolean = value != null
    val isInvalid: Boolean = value == null

    val invalidValue = if (value != null) null else rawString

    override fun toJson(): String = rawString

    override fun writeReplace(): Any = CDMSerialised(toJson().toString(), "CDMImplantChipID")

    /**
     * Exactly one callback runs: onInvalid gets rawString, onValid the matched value.
     */
    fun <T> reduce(onInvalid: (String) -> T, onValid: (String) -> T): T =
        value
            .let { if (it == null) onInvalid(rawString) else onValid(it) }
}
