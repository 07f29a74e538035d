package com.privario.cdm

/**
 * [CDMReferenceToOwnedEntity] represents a Reference to another object that has an owner.
 * These objects are often stored as 2 GUID values with a period in between
 * eg 00000000-0000-0000-0000-000000000000.00000000-0000-0000-0000-000000000000
 */
data class CDMReferenceToOwnedEntity(

    val rawString: String

): CDMToJsonPrimitive {

    companion object {

        private const val serialVersionUID = 1L

        /**
         * Lowercase hex only, so an uppercase identifier is kept but treated as invalid. Example:
         * two 36-character identifiers joined by a period, 73 characters in all.
         */
        val pattern = "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\.[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\$".toRegex()

        fun fromJson(json: Any) =
            json
                .tryGetAsString()
                .let(::CDMReferenceToOwnedEntity)

        protected fun fromJsonStrict(json: Any) =
            fromJson(json)
    }

    /**
     * Null whenever rawString fails the pattern; isValid, isInvalid and invalidValue all follow
     * from this one check.
     */
    val value =
        rawString
            .takeIf(pattern::matches)

    val isValid =
        value != null

    val isInvalid =
        value == null

    val invalidValue =
        rawString
            .takeIf { value == null }

    /**
     * Exactly one callback runs: the original text when invalid, the matched text when valid.
     */
    fun <T> reduce(
        onInvalid: (String) -> T,
        onValid: (String) -> T,
    ) =
        if (value == null) {
            onInvalid(rawString)
        } else {
            onValid(value)
        }

    /**
     * The raw text is written back even when invalid, so a bad reference round-trips unchanged.
     */
    override fun toJson() =
        rawString

    /**
     * Replaces this object with its serialised form.
     *
     * @return the serialised object.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toString(), CDMReferenceToOwnedEntity::class.java.simpleName)
    }

}
