/*
 * Adds an optional payload to the format, codecs, variant, language and tag held by the base media
 * representation. Equality, hashing and the JSON map all cover these six fields plus the schema,
 * and Java serialisation writes the JSON text in place of the object. The strict parser reads back
 * the keys listed in Key, and it accepts input only when the schema matches SCHEMA.
 */
package com.privario.cdm

/**
 * A representation of media that has been validated
 *
 * @property payload Media Payload
 * @property format Media Format
 * @property codecs Media Codecs
 * @property variant Media Variant
 * @property language Language
 * @property tag Media Tag
 */
open class CDMMediaRepresentationValidated(
        val payload: CDMValue<CDMMediaPayload>? = null,
        format: CDMEnumValue<CDMMediaFormat>? = null,
        codecs: List<String>? = null,
        variant: CDMEnumValue<CDMMediaVariant>? = null,
        language: CDMEnumValue<CDMLanguage>? = null,
        tag: String? = null
) : CDMMediaRepresentation(format, codecs, variant, language, tag) {

    /**
     * Subclasses of this open class may override schema, which is why equals and hashCode still
     * compare it.
     */
    override val schema: CDMSchemaFor<CDMMediaRepresentationValidated> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using an is-check means a subclass instance never
        // equals a base instance, so equals stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMMediaRepresentationValidated

        if (payload != other.payload) return false
        if (format != other.format) return false
        if (codecs != other.codecs) return false
        if (variant != other.variant) return false
        if (language != other.language) return false
        if (tag != other.tag) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Nulls count as 0, so with every field null each step gives 31*0+0=0 and the result is just
     * schema.hashCode().
     */
    override fun hashCode(): Int {
        var result = payload?.hashCode() ?: 0
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (codecs?.hashCode() ?: 0)
        result = 31 * result + (variant?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Absent fields stay in the map as keys with null values rather than being dropped, and codecs
     * is copied into a new list.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf<String, Any?>(
                Key.PAYLOAD to payload?.toJson(),
                Key.FORMAT to format?.toJson(),
                Key.CODECS to codecs?.map { it },
                Key.VARIANT to variant?.toJson(),
                Key.LANGUAGE to language?.toJson(),
                Key.TAG to tag,
                Key.SCHEMA to schema.toJson()
        )
    }

    /**
     * The object is serialised as a CDMSerialised that carries the raw JSON string and this type
     * name.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(json = this.toJson().toRawJson().toRawString(), typeName = "CDMMediaRepresentationValidated")
    }

    object Key {
        const val PAYLOAD = "payload"
        const val FORMAT = "format"
        const val CODECS = "codecs"
        const val VARIANT = "variant"
        const val LANGUAGE = "language"
        const val TAG = "tag"
        const val SCHEMA = "schema"
    }

    companion object {
        private const val serialVersionUID: Long = 1L
        /**
         * The strict parser accepts JSON only if its schema and class equal these and its major
         * version is at most that of "1.0".
         */
        val SCHEMA: CDMSchemaFor<CDMMediaRepresentationValidated> = CDMSchemaFor("Privario", "Media Representation.Validated", "1.0")
    }
}
