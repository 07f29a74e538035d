package com.privario.cdm

/**
 * [CDMReferenceToRelationship] represents a Reference to a Relationship
 * These objects are often stored as 2 GUID values with an under score in between
 * eg 00000000-0000-0000-0000-000000000000_00000000-0000-0000-0000-000000000000
 */
data class CDMReferenceToRelationship(

    val rawString: String

): CDMToJsonPrimitive {

    companion object {

        private const val serialVersionUID = 1L

        /**
         * Like the owned-entity pattern but joined by an underscore; a period-joined string is
         * invalid here.
         */
        val pattern = "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}_[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\$".toRegex()

        fun fromJson(json: Any) =
            json
                .tryGetAsString()
                .let(::CDMReferenceToRelationship)

        protected fun fromJsonStrict(json: Any) =
            fromJson(json)
    }

    /**
     * Null whenever rawString fails the pattern; the validity flags and invalidValue follow from
     * this.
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
     * Exactly one callback runs, given the original text when invalid and the matched text when
     * valid.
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
     * Invalid text is written out unchanged, so the value round-trips as received.
     */
    override fun toJson() =
        rawString

    /**
     * Replaces this object with its serialised form.
     *
     * @return the serialised object.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toString(), CDMReferenceToRelationship::class.java.simpleName)
    }

}
