/*
 * Immutable value type for one media representation that holds five optional attributes and the
 * shared SCHEMA descriptor. equals and hashCode compare every attribute and the schema, and they
 * need an exact runtime class match. toJson builds a map keyed by the Key constants. writeReplace,
 * the Java serialisation hook, sends that map as a raw JSON string together with the class name
 * inside a CDMSerialised.
 */
package com.privario.cdm

open class CDMMediaRepresentation(format: CDMEnumValue<CDMMediaFormat>? = null, codecs: List<String>? = null, variant: CDMEnumValue<CDMMediaVariant>? = null, language: CDMEnumValue<CDMLanguage>? = null, tag: String? = null): CDMTypedEntity() {
    companion object {
        private const val serialVersionUID: Long = 1L
        val SCHEMA: CDMSchemaFor<CDMMediaRepresentation> = CDMSchemaFor("Privario", "Media Representation", "1.0")    }

    @get:JvmName("getFormat") val format = format
    @get:JvmName("getCodecs") val codecs = codecs
    @get:JvmName("getVariant") val variant = variant
    @get:JvmName("getLanguage") val language = language
    @get:JvmName("getTag") val tag = tag
    /**
     * Every instance shares the companion SCHEMA. Subclasses override this property again, and the
     * base methods read it through the getter, so they see the subclass schema.
     */
    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match means a subclass instance never equals a base instance with the
        // same fields, so equality stays symmetric.
        if (javaClass != other?.javaClass) return false
        other as CDMMediaRepresentation
        if (this.format != other.format) return false
        if (this.codecs != other.codecs) return false
        if (this.variant != other.variant) return false
        if (this.language != other.language) return false
        if (this.tag != other.tag) return false
        return this.schema == other.schema
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the hash. If all five attributes are null, the result is 0 until
        // the last step, so the hash equals schema.hashCode().
        var result = this.format?.hashCode() ?: 0
        result = result * 31 + (this.codecs?.hashCode() ?: 0)
        result = result * 31 + (this.variant?.hashCode() ?: 0)
        result = result * 31 + (this.language?.hashCode() ?: 0)
        result = result * 31 + (this.tag?.hashCode() ?: 0)
        result = result * 31 + schema.hashCode()
        return result
    }

    object Key {
        const val FORMAT = "format"
        const val CODECS = "codecs"
        const val VARIANT = "variant"
        const val LANGUAGE = "language"
        const val TAG = "tag"
        const val SCHEMA = "schema"
    }

    /**
     * Every key is present even when its value is null. codecs?.map copies the list into a new
     * one, and a null list stays null.
     */
    override fun toJson(): Map<String, Any?> = mapOf(Key.FORMAT to format?.toJson(), Key.CODECS to codecs?.map { it }, Key.VARIANT to variant?.toJson(), Key.LANGUAGE to language?.toJson(), Key.TAG to tag, Key.SCHEMA to schema.toJson())

    /**
     * The class name goes with the JSON.
     */
    override fun writeReplace(): Any = CDMSerialised(this.toJson().toRawJson().toRawString(), "CDMMediaRepresentation")
}
