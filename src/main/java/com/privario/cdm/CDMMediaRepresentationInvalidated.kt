/*
 * Extends a media representation with a payload and an invalidation reason, and reports its own
 * schema. equals, hashCode and toJson list the base attributes again instead of calling super, so
 * a change to the base attributes must be repeated here. Serialisation follows the base pattern
 * but tags the JSON with this class name.
 */
package com.privario.cdm

/**
 * The five shared attributes go to the base constructor, and this class keeps only payload and
 * invalidationReason.
 */
open class CDMMediaRepresentationInvalidated(payload: CDMValue<CDMMediaPayload>? = null, invalidationReason: String? = null, format: CDMEnumValue<CDMMediaFormat>? = null, codecs: List<String>? = null, variant: CDMEnumValue<CDMMediaVariant>? = null, language: CDMEnumValue<CDMLanguage>? = null, tag: String? = null): CDMMediaRepresentation(format, codecs, variant, language, tag) {
    companion object {
        private const val serialVersionUID: Long = 1L
        val SCHEMA: CDMSchemaFor<CDMMediaRepresentationInvalidated> = CDMSchemaFor("Privario", "Media Representation.Invalidated", "1.0")    }

    @get:JvmName("getPayload") val payload = payload
    @get:JvmName("getInvalidationReason") val invalidationReason = invalidationReason
    /**
     * The base class reads schema through this overridden getter, so its methods report the
     * Invalidated schema too.
     */
    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check stops this type from equalling a plain CDMMediaRepresentation or
        // any further subclass.
        if (javaClass != other?.javaClass) return false
        other as CDMMediaRepresentationInvalidated
        if (this.payload != other.payload) return false
        if (this.invalidationReason != other.invalidationReason) return false
        if (this.format != other.format) return false
        if (this.codecs != other.codecs) return false
        if (this.variant != other.variant) return false
        if (this.language != other.language) return false
        if (this.tag != other.tag) return false
        return this.schema == other.schema
    }

    override fun hashCode(): Int {
        // If only invalidationReason is set, the hash is reason.hashCode() * 31^6 +
        // schema.hashCode(). Int arithmetic wraps on overflow.
        var result = this.payload?.hashCode() ?: 0
        result = result * 31 + (this.invalidationReason?.hashCode() ?: 0)
        result = result * 31 + (this.format?.hashCode() ?: 0)
        result = result * 31 + (this.codecs?.hashCode() ?: 0)
        result = result * 31 + (this.variant?.hashCode() ?: 0)
        result = result * 31 + (this.language?.hashCode() ?: 0)
        result = result * 31 + (this.tag?.hashCode() ?: 0)
        result = result * 31 + schema.hashCode()
        return result
    }

    /**
     * Inside this class, this nested Key hides the base Key, so it repeats the base key names.
     */
    object Key {
        const val PAYLOAD = "payload"
        const val INVALIDATION_REASON = "invalidationReason"
        const val FORMAT = "format"
        const val CODECS = "codecs"
        const val VARIANT = "variant"
        const val LANGUAGE = "language"
        const val TAG = "tag"
        const val SCHEMA = "schema"
    }

    /**
     * The payload is serialised through its own toJson, and the reason is stored as a plain
     * string.
     */
    override fun toJson(): Map<String, Any?> = mapOf(Key.PAYLOAD to payload?.toJson(), Key.INVALIDATION_REASON to invalidationReason, Key.FORMAT to format?.toJson(), Key.CODECS to codecs?.map { it }, Key.VARIANT to variant?.toJson(), Key.LANGUAGE to language?.toJson(), Key.TAG to tag, Key.SCHEMA to schema.toJson())

    /**
     * The class name here is what separates this JSON from the base type's.
     */
    override fun writeReplace(): Any = CDMSerialised(this.toJson().toRawJson().toRawString(), "CDMMediaRepresentationInvalidated")
}
