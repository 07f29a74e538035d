/*
 * Wraps a raw string as an implant identifier that is valid only as four, six or seven decimal
 * digits, keeping invalid text rather than rejecting it.
 */
package com.privario.cdm

data class CDMImplantID(val rawString: String): CDMToJsonPrimitive {

    companion object {

        private const val serialVersionUID = 1L

        /**
         * Each alternative is anchored on its own, so "1234" and "123456" pass while "12345" and
         * "12345678" match neither and leave value null.
         */
        val pattern = Regex("^[0-9]{4}$|^[0-9]{6,7}$")

        fun fromJson(json: Any): CDMImplantID = CDMImplantID(JsonExtensions.tryGetAsString(json))

        protected fun fromJsonStrict(json: Any): CDMImplantID = fromJson(json)
    }

    val value: String? = rawString.takeIf { it.matches(pattern) }

    val isValid: Boolean = value != null
    val isInvalid: Boolean = value == null

    val invalidValue: String? = if (value != null) null else rawString

    override fun toJson(): String = rawString

    override fun writeReplace(): Any = CDMSerialised(toJson().toString(), "CDMImplantID")

    fun <T> reduce(onInvalid: (String) -> T, onValid: (String) -> T): T =
        value
            .let{ if (it == null) onInvalid(rawString) else onValid(it) }
}
