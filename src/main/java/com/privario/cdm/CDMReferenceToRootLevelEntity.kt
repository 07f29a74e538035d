package com.privario.cdm

/**
 * [CDMReferenceToRootLevelEntity] represents a Reference to a Root Level Entity that does not have an owner.
 */
data class CDMReferenceToRootLevelEntity(

    val rawString: String

): CDMToJsonPrimitive {

    companion object {

        private const val serialVersionUID = 1L

        /**
         * A single lowercase identifier with anchors, so a compound reference with a period or
         * underscore is invalid here.
         */
        val pattern = "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\$".toRegex()

        fun fromJson(json: Any) =
            json
                .tryGetAsString()
                .let(::CDMReferenceToRootLevelEntity)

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
     * Invalid text is still written out, so the stored value is preserved as received.
     */
    override fun toJson() =
        rawString

    /**
     * Replaces this object with its serialised form.
     *
     * @return the serialised object.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toString(), CDMReferenceToRootLevelEntity::class.java.simpleName)
    }

}
